package fr.jalnenex.seenshare.views.tests;

import fr.jalnenex.seenshare.controlers.AddMediaListener;
import fr.jalnenex.seenshare.controlers.ThemeListener;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.models.Video;
import fr.jalnenex.seenshare.tests.DialogAnswer;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.views.DialogAbout;
import fr.jalnenex.seenshare.views.Diaporama;
import fr.jalnenex.seenshare.views.MainView;
import fr.jalnenex.seenshare.views.PhotoPanel;
import fr.jalnenex.seenshare.views.VideoPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import junit.framework.TestCase;

/**
 * JUnit Test of the main window, as the program starts it (under a display).
 */
public class MainViewTest extends TestCase {
	MainView win;

	@Override
	public void setUp() {
		// Each test starts from a new Albums instance, and the window is built after it, over that
		// instance.
		Constants.setJUNIT(true);
		Albums.getNewInstance();
		win = new MainView();
	}

	@Override
	public void tearDown() {
		// Each test builds its own window, so it is disposed here to keep windows from piling up
		// across tests.
		win.dispose();
	}

	/** The right side of the split pane holds the tabs */
	private JTabbedPane tabs() {
		// Gives null when no split pane is found, and callers then fail with a
		// NullPointerException.
		for (Component c : win.getContentPane().getComponents())
			if (c instanceof JSplitPane)
				return (JTabbedPane) ((JSplitPane) c).getRightComponent();
		return null;
	}

	/**
	 * Start: the window with its title and the Album tab.
	 */
	public void testStart() {
		assertEquals(Constants.TITLE, win.getTitle());
		assertTrue(win.isShowing());
		assertEquals(0, tabs().indexOfTab(Constants.TAB_ALBUM));
	}

	/**
	 * Theme: a JTattoo theme restyles the window; Quaqua cannot load, is reported and the theme
	 * stays.
	 */
	public void testTheme() throws Exception {
		String mint = "com.jtattoo.plaf.mint.MintLookAndFeel";
		choose(new ThemeListener(win, mint));
		assertEquals(mint, UIManager.getLookAndFeel().getClass().getName());
		// The tab's UI class is checked too: it shows that the components already on screen were
		// restyled, not only that the look and feel was set.
		assertEquals("com.jtattoo.plaf.mint.MintTabbedPaneUI", tabs().getUI().getClass().getName());

		DialogAnswer error = DialogAnswer.answer("Error", "OK");
		// The error dialog is answered with OK, and the Mint look checked above must still be in
		// place afterwards.
		choose(new ThemeListener(win, "ch.randelshofer.quaqua.QuaquaLookAndFeel"));
		assertTrue(error.texts().toString().contains("cannot be loaded"));
		assertEquals(mint, UIManager.getLookAndFeel().getClass().getName());
	}

	/**
	 * Slideshow: a full-screen window over the album's photos; Escape quits it.
	 */
	public void testSlideshow() throws Exception {
		Albums.getInstance().addFolder("data/tests/testPhotos");
		// A one-element array lets the lambda hand the window back, since a lambda can only
		// capture effectively final locals.
		final Diaporama[] slideshow = new Diaporama[1];
		onEventThread(() -> slideshow[0] = new Diaporama(Albums.getInstance().getAlbums().get("testPhotos").getMedias(), "testPhotos"));
		assertTrue(slideshow[0].isShowing());
		assertTrue(slideshow[0].isUndecorated());
		onEventThread(() -> slideshow[0].dispatchEvent(new KeyEvent(slideshow[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		// Not displayable means the window was disposed, not only hidden.
		assertFalse(slideshow[0].isDisplayable());
	}

	/**
	 * Drag and drop onto an album in the list, named with a space: files from outside, a photo and
	 * a video, join it.
	 */
	public void testDropFiles() throws Exception {
		Albums.getInstance().addAlbum(new Album("Dropped here"));
		File video = File.createTempFile("clip", ".mp4");
		video.deleteOnExit();
		// Four bytes with a .mp4 name, not a playable video.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24 });
		// A StringSelection offers text flavors only, so the drop gets one URI per line rather
		// than a Java file list.
		final StringSelection files = new StringSelection(new File("data/tests/testPhotos/photo1.jpg").toURI() + "\n" + video.toURI());
		onEventThread(() -> {
			// Index 1 of the content pane is expected to be the split pane.
			JSplitPane split = (JSplitPane) win.getContentPane().getComponent(1);
			JTree tree = (JTree) ((JScrollPane) split.getLeftComponent()).getViewport().getView();
			// Row 0 is the only album, "Dropped here"; the point 5 pixels in falls inside that
			// row.
			Rectangle row = tree.getRowBounds(0);
			DropTarget target = tree.getDropTarget();
			Point at = new Point(row.x + 5, row.y + 5);
			target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
			// What a file manager's drop hands over: the files as a list of URIs
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				private static final long serialVersionUID = 1L;

				@Override
				public Transferable getTransferable() {
					return files;
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return files.isDataFlavorSupported(flavor);
				}
			});
		});
		// Both files, the photo and the video, must have joined the album.
		assertEquals(2, Albums.getInstance().getAlbums().get("Dropped here").size());
	}

	/** The texts of the labels inside a component */
	private static ArrayList<String> texts(Container c) {
		ArrayList<String> texts = new ArrayList<String>();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				texts.add(((JLabel) child).getText());
			if (child instanceof Container)
				texts.addAll(texts((Container) child));
		}
		return texts;
	}

	/** The Content area of the Album tab, once it holds the given number of components */
	private Container content(int count) throws InterruptedException {
		JPanel albumTab = (JPanel) tabs().getComponentAt(0);
		Container content = (Container) ((JScrollPane) albumTab.getComponent(1)).getViewport().getView();
		// Polls for up to 50 × 100 ms = 5 s. When the count is never reached, the container comes
		// back anyway and the caller's assertion fails.
		for (int i = 0; i < 50 && content.getComponentCount() != count; i++)
			Thread.sleep(100);
		return content;
	}

	/**
	 * Select an album: its informations and its previews.
	 */
	public void testSelectAlbum() throws Exception {
		Albums.getInstance().addFolder("data/tests/testPhotos");
		Albums.getInstance().setSelected("testPhotos");
		JPanel albumTab = (JPanel) tabs().getComponentAt(0);
		assertEquals(3, content(3).getComponentCount());
		ArrayList<String> infos = texts((Container) albumTab.getComponent(0));
		// The leading spaces are part of the label texts.
		assertTrue(infos.contains(" testPhotos"));
		assertTrue(infos.contains("  Status: Local"));
	}

	/**
	 * Album list, preview and Content menus: they open also where the platform signals the popup
	 * trigger when the right button is released.
	 */
	public void testMenusOnRelease() throws Exception {
		Albums.getInstance().addFolder("data/tests/testPhotos");
		Albums.getInstance().setSelected("testPhotos");
		final Container content = content(3);
		final ArrayList<String> menus = new ArrayList<String>();
		onEventThread(() -> {
			JSplitPane split = (JSplitPane) win.getContentPane().getComponent(1);
			Component tree = ((JScrollPane) split.getLeftComponent()).getViewport().getView();
			for (Component c : new Component[] { tree, content.getComponent(0), content }) {
				// A release of button 3, one click at (5, 5), with popupTrigger set to true.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				// An empty selected path means no menu opened and is recorded as "". Otherwise the
				// first item's text tells which menu it was.
				menus.add(path.length == 0 ? "" : ((JMenuItem) ((JPopupMenu) path[0]).getComponent(0)).getText());
				// Closes the menu before the next component is tried.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		assertEquals("[Delete, Delete, Add media]", menus.toString());
	}

	/**
	 * Search before any album is selected, then after an empty album is: the results come with the
	 * Slideshow button.
	 */
	public void testSearchResults() throws Exception {
		Albums.getInstance().addFolder("data/tests/testPhotos");
		Albums.getInstance().addAlbum(new Album("Empty"));
		final JPanel albumTab = (JPanel) tabs().getComponentAt(0);
		final ArrayList<String> slideshow = new ArrayList<String>();
		// null comes first: the search with no album selected.
		for (final String selected : new String[] { null, "Empty" }) {
			Albums.getInstance().setSelected(selected);
			Albums.getInstance().search("photo", "Title", "All albums");
			content(3);
			onEventThread(() -> {
				ArrayList<Component> all = new ArrayList<Component>();
				DialogAnswer.collect(albumTab, all);
				for (Component b : all)
					if (b instanceof JButton && "Slideshow".equals(((JButton) b).getText()))
						slideshow.add(b.isShowing() + " " + b.isEnabled());
			});
		}
		assertEquals("[true true, true true]", slideshow.toString());
	}

	/**
	 * Add media (Add button): the file chosen joins the selected album.
	 */
	public void testAddMedia() throws Exception {
		Albums.getInstance().addAlbum(new Album("Added"));
		Albums.getInstance().setSelected("Added");
		DialogAnswer chooser = DialogAnswer.answer("Select a file to add", "Open", new File("data/tests/testPhotos/photo2.jpg").getAbsolutePath());
		onEventThread(() -> new AddMediaListener().actionPerformed(null));
		chooser.texts();
		assertEquals("photo2.jpg", Albums.getInstance().getAlbums().get("Added").getMedias().get(0).getTitle());
	}

	/**
	 * Photo tab, zoom: the buttons zoom in and out, the zoom factor is shown below the photo.
	 */
	public void testZoom() throws Exception {
		final Photo photo = new Photo("photo3.jpg", "data/tests/testPhotos/photo3.jpg");
		final PhotoPanel[] panels = new PhotoPanel[1];
		onEventThread(() -> panels[0] = new PhotoPanel(photo, win));
		final PhotoPanel panel = panels[0];
		// A 300 ms pause before the first zoom reading.
		Thread.sleep(300);
		final ArrayList<Integer> zooms = new ArrayList<Integer>();
		onEventThread(() -> {
			// A button with no tooltip has null, which never equals "", so the first pass clicks
			// nothing and reads the zoom as opened.
			for (String button : new String[] { "", "Zoom in", "Zoom in", "Zoom out" }) {
				for (Component c : ((Container) panel.buttonTopPanel.getComponent(0)).getComponents())
					if (c instanceof JButton && button.equals(((JButton) c).getToolTipText()))
						((JButton) c).doClick();
				String text = panel.bottomInfos.getText();
				// The last word without its last character, e.g. "Zoom 150%" gives 150.
				zooms.add(Integer.valueOf(text.substring(text.lastIndexOf(' ') + 1, text.length() - 1)));
			}
		});
		assertTrue(zooms.get(1) > zooms.get(0));
		assertTrue(zooms.get(3) < zooms.get(2));
	}

	/**
	 * Video tab: a video opens in its own tab with its details.
	 */
	public void testVideoTab() throws Exception {
		File clip = File.createTempFile("clip", ".mp4");
		clip.deleteOnExit();
		final Video video = new Video("clip.mp4", clip.getPath());
		final VideoPanel[] panel = new VideoPanel[1];
		onEventThread(() -> panel[0] = new VideoPanel(video, win));
		// The tab must hold this very panel, not a copy.
		assertSame(panel[0], tabs().getComponentAt(tabs().indexOfTab("clip.mp4")));
		assertTrue(panel[0].detailsPanel.isVisible());
	}

	/**
	 * About: the dialog; typing the hidden word swaps its icon.
	 */
	public void testAbout() throws Exception {
		final ArrayList<String> icons = new ArrayList<String>();
		// If the dialog is modal, the invokeAndWait below returns only once it is closed. This
		// thread therefore types the word and disposes the dialog, checking every 100 ms for up to
		// 10 s.
		Thread typist = new Thread(() -> {
			try {
				for (int i = 0; i < 100 && icons.isEmpty(); i++) {
					Thread.sleep(100);
					for (final Window w : Window.getWindows())
						if (w instanceof DialogAbout && w.isShowing())
							onEventThread(() -> {
								for (char c : "jalnenex".toCharArray())
									for (KeyListener l : w.getKeyListeners())
										l.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
								for (Component c : ((DialogAbout) w).getContentPane().getComponents())
									if (c instanceof JLabel && ((JLabel) c).getIcon() != null)
										icons.add(((ImageIcon) ((JLabel) c).getIcon()).getDescription());
								// Disposing also lets the dialog call below return.
								w.dispose();
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		typist.start();
		onEventThread(() -> new DialogAbout());
		typist.join();
		// Throws IndexOutOfBoundsException if no icon was recorded within the 10 s.
		assertTrue(icons.get(0).endsWith(Constants.IMAGE_EGG));
	}

	/** The program builds and changes its views on the event thread, from its listeners */
	private static void onEventThread(Runnable r) throws Exception {
		// Exceptions in r come back wrapped in InvocationTargetException. This must not be called
		// from the event thread itself, where invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(r);
	}

	/** A menu item is chosen on the event thread */
	private void choose(final ThemeListener item) throws Exception {
		onEventThread(() -> item.actionPerformed(null));
	}

	/**
	 * Photo tab: an edited photo is written to its file when its tab closes, also when it was
	 * renamed in its details panel meanwhile.
	 */
	public void testCloseTabSavesEditedPhoto() throws Exception {
		File f = File.createTempFile("edited", ".jpg");
		f.deleteOnExit();
		// Works on a copy so the shared test photo is never overwritten.
		Files.copy(new File("data/tests/testPhotos/photo1.jpg").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Photo photo = new Photo(f.getName(), f.getAbsolutePath());
		final PhotoPanel[] panel = new PhotoPanel[1];
		onEventThread(() -> panel[0] = new PhotoPanel(photo, win));
		// Index 1: the Album tab stays at 0.
		assertEquals(1, tabs().indexOfTab(f.getName()));

		onEventThread(() -> {
			photo.rotate(Photo.CLOCKWISE);
			photo.setTitle("Woods");
			// The first button of the second top panel is the close button.
			Container right = (Container) panel[0].buttonTopPanel.getComponent(1);
			((JButton) right.getComponent(0)).doClick();
		});
		assertEquals(-1, tabs().indexOfTab(f.getName()));
		// A clockwise turn swaps width and height, so the saved height is the source's width.
		assertEquals(64, ImageIO.read(f).getHeight());
		// Saving clears the modified flag.
		assertFalse(photo.isModified());

		// Ctrl+W closes a tab too: with Ctrl held, W types the control code 0x17
		onEventThread(() -> panel[0] = new PhotoPanel(photo, win));
		onEventThread(() -> {
			for (KeyListener l : panel[0].getKeyListeners()) {
				// Both the press and the typed event are sent, since a listener may react to
				// either.
				l.keyPressed(new KeyEvent(panel[0], KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_W, '\u0017'));
				l.keyTyped(new KeyEvent(panel[0], KeyEvent.KEY_TYPED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, '\u0017'));
			}
		});
		// The tab now bears the new title, so it is looked up as "Woods".
		assertEquals(-1, tabs().indexOfTab("Woods"));
	}
}
