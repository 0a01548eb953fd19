package fr.jalnenex.seenshare.models.tests;

import fr.jalnenex.seenshare.models.Photo;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import junit.framework.TestCase;

/**
 * JUnit Test pour la classe Photo.
 *
 */
public class PhotoTest extends TestCase {

	/**
	 * Print: page 0 is drawn and exists, there is no page after it.
	 */
	public void testPrint() throws Exception {
		Photo photo = new Photo("photo1.jpg", "data/tests/testPhotos/photo1.jpg");
		PageFormat page = new PageFormat();
		BufferedImage paper = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = paper.getGraphics();

		assertEquals(Printable.PAGE_EXISTS, photo.print(g, page, 0));
		// photo1 is red at its top
		assertTrue(((paper.getRGB(10, 2) >> 16) & 0xff) > 200);
		assertEquals(Printable.NO_SUCH_PAGE, photo.print(g, page, 1));
	}
}
