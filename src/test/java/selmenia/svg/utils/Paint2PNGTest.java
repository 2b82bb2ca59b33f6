/*
 * Tests Paint2PNG by putting a small painter class name and an output path on its command line,
 * then reading back the PNG it writes. The painter reports a 4x2 original size and fills that area
 * red, so the tests can check image size, pixel colours and option handling. The bad-argument
 * checks run Paint2PNG in a child JVM, expect exit status 1, and inspect its standard error.
 */
package selmenia.svg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class Paint2PNGTest
{

	public static class Painter
	{
		public static int getOrigWidth()
		{
			return 4;
		}

		public static int getOrigHeight()
		{
			return 2;
		}

		/**
		 * Fills the whole 4x2 original area, so every pixel should be red whether the image is
		 * left at that size or stretched.
		 */
		public static void paint(final Graphics2D g)
		{
			g.setColor(Color.RED);
			g.fillRect(0, 0, 4, 2);
		}
	}

	private static final int RED = Color.RED.getRGB();

	private static BufferedImage paint(final String... options) throws Exception
	{
		File out = File.createTempFile("painter", ".png");
		out.deleteOnExit();
		// Options come first, then the painter class name and the temp output path.
		List<String> args = new ArrayList<>(Arrays.asList(options));
		args.add(Painter.class.getName());
		args.add(out.getPath());
		Paint2PNG.main(args.toArray(new String[0]));
		return ImageIO.read(out);
	}

	private static String failingRun(final String... args) throws Exception
	{
		File err = File.createTempFile("stderr", ".txt");
		err.deleteOnExit();
		// Launches the same Java runtime with the same classpath, so Paint2PNG's exit ends only
		// the child process.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), Paint2PNG.class.getName()));
		command.addAll(Arrays.asList(args));
		// Standard error goes to the temp file, which is read only after waitFor returns.
		assertEquals(1, new ProcessBuilder(command).redirectError(err).start().waitFor());
		return new String(Files.readAllBytes(err.toPath()));
	}

	@Test
	public void paintsAtOriginalSize() throws Exception
	{
		BufferedImage img = paint();
		assertEquals(4, img.getWidth());
		assertEquals(2, img.getHeight());
		assertEquals(RED, img.getRGB(3, 1));
	}

	@Test
	public void stretchesToGivenSize() throws Exception
	{
		BufferedImage img = paint("-s", "8x8");
		assertEquals(8, img.getWidth());
		assertEquals(8, img.getHeight());
		assertEquals(RED, img.getRGB(7, 7));
	}

	@Test
	public void keepsAspectRatio() throws Exception
	{
		// With -m the 4x2 ratio is kept: at 8 wide the painted area is 4 high, so row 3 is red
		// while row 4 reads 0 (fully transparent), though the image is 8 high.
		BufferedImage img = paint("-m", "-s", "8x8");
		assertEquals(8, img.getHeight());
		assertEquals(RED, img.getRGB(7, 3));
		assertEquals(0, img.getRGB(7, 4));
	}

	@Test
	public void showsUsageAndExitsOnBadArguments() throws Exception
	{
		// Running with no arguments at all must also print the usage text.
		assertTrue(failingRun().contains("-s size"));
		String err = failingRun("-x", Painter.class.getName(), "out.png");
		assertTrue(err.contains("unsupported command line option"));
		assertTrue(err.contains("-s size"));
	}

}
