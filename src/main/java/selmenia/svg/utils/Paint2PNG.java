/*
 * Renders a painter class, named on the command line, into a PNG file. main reads the -m and -s
 * options with Getopt, then loads the class by name and calls its static getOrigWidth,
 * getOrigHeight and paint(Graphics2D) methods by reflection. Drawing is scaled from the original
 * size to the requested size on an ARGB image, which is written to the path that follows the class
 * name.
 */
package selmenia.svg.utils;

import gnu.getopt.Getopt;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

public class Paint2PNG
{

	/**
	 * Prints the usage text and always ends the JVM with status 1, so no caller resumes after it.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "DM_EXIT", justification = "We want the JVM to exit with an error return code so we ignore FindBugs telling us not to")
	public static void showUsageMessage(final String problem, final PrintStream out)
	{
		out.println("Paint2PNG: Paints a Java2D Image into a PNG file");

		if (problem != null)
			out.println("\n\t" + problem);

		out.println("  -m       maintain aspect ration when scaling image");
		out.println("  -s size  sets the size of the PNG file, format is wxh");
		out.println("           defaults to original image size");
		System.exit(1);
	}

	public static void main(final String[] args) throws Exception
	{
		if (args.length == 0)
			showUsageMessage(null, System.err);

		Getopt g = new Getopt("Print2PNG", args, "ms:");

		int width  = -1;
		int height = -1;
		boolean maintainAspectRatio = false;
		int c;

		while ((c = g.getopt()) != -1)
		{
			switch (c)
			{
				case 'm' :
				{
					maintainAspectRatio = true;
					break;
				}
				
				case 's' :
				{
					// Splits at the first x only, so "640x480" gives width 640 and height 480.
					String[] data = g.getOptarg().split("x", 2);
					width  = Integer.parseInt(data[0]);
					height = Integer.parseInt(data[1]);
					break;
				}

				default :
				{
					showUsageMessage("unsupported command line option: " + c, System.err);
					break;
				}
			}
		}
		
		// the painter class is expected to provide static getOrigWidth, getOrigHeight and paint(Graphics2D) methods
		Class<?> clazz = Paint2PNG.class.getClassLoader().loadClass(args[g.getOptind()]);

		Method method = clazz.getMethod("getOrigWidth");
		int origWidth = (Integer) method.invoke(null);
		method = clazz.getMethod("getOrigHeight");
		int origHeight = (Integer) method.invoke(null);

		// A value of -1 means -s was not given, so the painter's own size is used.
		if ((width == -1) || (height == -1))
		{
			width  = origWidth;
			height = origHeight;
		}

		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		method = clazz.getMethod("paint", Graphics2D.class);
		Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setClip(new Rectangle(0, 0, width, height));
		final double widthCoef  = ((double)width) / origWidth;
		final double heightCoef = ((double)height) / origHeight;
		// With an original size of 100x50 and a target of 200x200, the factors are 2 and 4, so
		// coef is 2. With -m the drawing fills 200x100 and the remaining pixels stay transparent.
		final double coef       = Math.min(widthCoef, heightCoef);
		if (maintainAspectRatio)
			g2d.scale(coef, coef);
		else
			g2d.scale(widthCoef, heightCoef);

		method.invoke(null, g2d);
		g2d.dispose();

		// The output file is the argument right after the class name.
		ImageIO.write(img, "png", new File(args[g.getOptind() + 1]));
	}

}
