package fr.jalnenex.seenshare.models.tests;

import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.tests.DialogAnswer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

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
		// An image the size of the default page, so what print draws can be read back.
		BufferedImage paper = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = paper.getGraphics();

		// Page 0 is the only page: index 0 gives PAGE_EXISTS, and any later index gives
		// NO_SUCH_PAGE.
		assertEquals(Printable.PAGE_EXISTS, photo.print(g, page, 0));
		// photo1 is red at its top
		assertTrue(((paper.getRGB(10, 2) >> 16) & 0xff) > 200);
		assertEquals(Printable.NO_SUCH_PAGE, photo.print(g, page, 1));
	}

	/**
	 * An edited photo that cannot be written (its folder is gone) is reported, and its edit stays
	 * unsaved.
	 */
	public void testSaveEditFails() throws Exception {
		File folder = Files.createTempDirectory("gone").toFile();
		File f = new File(folder, "photo1.jpg");
		Files.copy(new File("data/tests/testPhotos/photo1.jpg").toPath(), f.toPath());
		Photo photo = new Photo("photo1.jpg", f.getPath());
		photo.rotate(Photo.CLOCKWISE);
		// The file and its folder are removed after the rotate, so the write in saveBufImage
		// fails.
		f.delete();
		folder.delete();

		DialogAnswer error = DialogAnswer.answer("Error", "OK");
		photo.saveBufImage();
		assertTrue(error.texts().toString().contains("Input/output error"));
		// A failed save leaves the photo marked modified, so the edit is not lost.
		assertTrue(photo.isModified());
	}
}
