package fr.jalnenex.seenshare.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Turns any loaded Image into an RGB BufferedImage, which ImageIO can write whatever the format
 *
 */
public class ImageToBufferedImage {

	/**
	 * Draws the image into a new RGB BufferedImage (an RGB image is already one)
	 * @param image The image to convert
	 * @return The RGB BufferedImage
	 */
	public static BufferedImage toBufferedImage(Image image) {
		// Only a TYPE_INT_RGB image is returned as is. Any other BufferedImage, one with alpha for
		// example, is redrawn.
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_RGB)
			return (BufferedImage) image;
		// ImageIcon waits until a Toolkit image is fully loaded, so its size is known
		image = new ImageIcon(image).getImage();
		// TYPE_INT_RGB has no alpha channel, so transparent pixels come out black.
		BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = buffered.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();
		return buffered;
	}
}
