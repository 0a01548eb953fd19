package fr.jalnenex.seenshare.models.tests;

import com.google.gdata.data.photos.AlbumEntry;
import com.google.gdata.data.photos.AlbumFeed;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.photos.TagEntry;
import com.google.gdata.data.photos.UserFeed;
import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.controlers.AlbumDetailsSave;
import fr.jalnenex.seenshare.controlers.ConnectionListener;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.GoogleService;
import fr.jalnenex.seenshare.models.LoadOnlineAlbumsDataThread;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.models.ResourceStatus;
import fr.jalnenex.seenshare.models.SaveTagsThread;
import fr.jalnenex.seenshare.tests.DialogAnswer;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.ProjectFiles;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import junit.framework.TestCase;

import org.jdesktop.swingx.JXMapKit;

/**
 * JUnit Test des travaux en ligne, contre le stand-in des services Google (stubs/stand-in.sh).
 *
 */
public class OnlineTest extends TestCase {
	/**
	 * Typed into the connection dialog by start() and connect(); connect() also takes a wrong
	 * password to test the refusal.
	 */
	static final String ACCOUNT = "alice@picasa.example";
	static final String PASSWORD = "stand-in-secret";
	/**
	 * Base of every feed URL built below: album feeds add /albumid/<id>, the album list adds
	 * ?kind=album.
	 */
	static final String FEED = "https://picasaweb.google.com/data/feed/api/user/default";

	Albums albums;
	/**
	 * Read when the test object is built, before setUp changes them, so tearDown can put back the
	 * normal paths.
	 */
	String data = Constants.DATA, dataPersons = Constants.DATA_PERSONS;

	@Override
	public void setUp() throws Exception {
		Constants.setJUNIT(true);
		// Each test gets its own empty data folder, so albums saved by one test never load in
		// another.
		Constants.DATA = Files.createTempDirectory("start") + "/albums.data";
		Constants.DATA_PERSONS = Constants.DATA.replace("albums", "persons");
		GoogleService.setNull();
		start();
	}

	@Override
	public void tearDown() {
		Constants.DATA = data;
		Constants.DATA_PERSONS = dataPersons;
	}

	/** The program's start: its albums and persons are loaded, the connection dialog answered */
	private void start() throws Exception {
		start(DialogAnswer.answerAll("Connection", "OK", ACCOUNT, PASSWORD));
	}

	/** The program's start, with the connection dialogs answered by the given answerer */
	private void start(DialogAnswer answer) throws Exception {
		try {
			albums = Albums.getNewInstance();
			albums.loadAlbums();
		} finally {
			// Interrupted whether or not a dialog showed, so this answerAll thread never outlives
			// the start and answers a later dialog.
			answer.interrupt();
		}
	}

	/** Connect from the toolbar; the connection dialogs are answered while it runs */
	private void connect(String password) {
		// Started before the press, since connecting opens modal dialogs and waits until they are
		// answered.
		DialogAnswer answer = DialogAnswer.answerAll("Connection", "OK", ACCOUNT, password);
		try {
			press("connect");
		} finally {
			answer.interrupt();
		}
	}

	private void press(String command) {
		// Stands in for a toolbar press without building the window.
		JButton button = new JButton();
		button.setActionCommand(command);
		new ConnectionListener().actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command));
	}

	/** A local album made from a new folder that holds copies of the test photos */
	private Album localAlbum() throws Exception {
		// A new temp folder gives a title of its own, the folder name, so calls and runs never
		// clash on the account.
		File folder = Files.createTempDirectory("album").toFile();
		for (String name : new String[] { "photo1.jpg", "photo2.jpg", "photo3.jpg" })
			Files.copy(new File("data/tests/testPhotos/" + name).toPath(), new File(folder, name).toPath());
		albums.addFolder(folder.getPath());
		return albums.getAlbums().get(folder.getName());
	}

	/** What the account holds for an album: its photos, or its tags */
	private AlbumFeed online(Album a, String query) throws Exception {
		// An empty query gives the album's photos; a "/photoid/<id>?kind=tag" query gives one
		// photo's tags.
		return GoogleService.getGoogleService().getFeed(new URL(FEED + "/albumid/" + a.getId() + query), AlbumFeed.class);
	}

	private PhotoEntry online(Album a, Media m) throws Exception {
		// Matched by gphoto id; null when the photo is no longer on the account.
		for (PhotoEntry p : online(a, "").getPhotoEntries())
			if (p.getGphotoId().equals(m.getId()))
				return p;
		return null;
	}

	private AlbumEntry onlineAlbum(Album a) throws Exception {
		for (AlbumEntry e : GoogleService.getGoogleService().getFeed(new URL(FEED + "?kind=album"), UserFeed.class).getAlbumEntries())
			if (e.getGphotoId().equals(a.getId()))
				return e;
		return null;
	}

	/** Saves run in threads of their own: waits until the check holds */
	private void eventually(Callable<Boolean> check) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 s, then asserts once more so a late success
		// still passes.
		for (int i = 0; i < 100 && !check.call(); i++)
			Thread.sleep(100);
		assertTrue(check.call());
	}

	/**
	 * Connect: a wrong password is reported and gives no album; the right account brings the
	 * online albums, which load their photos.
	 */
	public void testConnect() throws Exception {
		connect(PASSWORD);
		Album up = localAlbum();
		up.synchronizeNewAlbum();

		GoogleService.setNull();
		start();
		DialogAnswer error = DialogAnswer.answer("Account error", "OK");
		connect("wrong password");
		assertTrue(error.texts().contains("Account error"));
		assertFalse(albums.isConnected());
		// The login failed, so none of the account's albums were added.
		assertEquals(0, albums.size());

		connect(PASSWORD);
		assertTrue(albums.isConnected());
		final Album online = albums.getAlbums().get(up.getTitle());
		assertEquals(ResourceStatus.ONLINE, online.getStatus());
		// Photos of an online album load in a thread of their own after connecting, so the count
		// is polled.
		eventually(() -> online.size() == 3);
	}

	/**
	 * Disconnect: the online albums go, the local ones stay.
	 */
	public void testDisconnect() throws Exception {
		connect(PASSWORD);
		Album up = localAlbum();
		up.synchronizeNewAlbum();
		start();
		Album local = localAlbum();
		// Threads alive before the connect, so that only the loads started by it are waited for
		// below.
		Set<Thread> earlier = Thread.getAllStackTraces().keySet();
		connect(PASSWORD);
		assertEquals(ResourceStatus.ONLINE, albums.getAlbums().get(up.getTitle()).getStatus());
		// As a user would, disconnect once the online albums have loaded: Disconnect stops the
		// loads with Thread.stop, which can leave what they were using (TLS state) broken
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof LoadOnlineAlbumsDataThread && !earlier.contains(t))
				t.join(10000);

		press("disconnect");
		assertTrue(GoogleService.isNull());
		assertNull(albums.getAlbums().get(up.getTitle()));
		assertSame(local, albums.getAlbums().get(local.getTitle()));
	}

	/**
	 * Sync a local album kept over a restart, and an empty one made by hand: uploaded, then
	 * Synchronized.
	 */
	public void testSyncLocalAlbum() throws Exception {
		String title = localAlbum().getTitle();
		// Saved so the restart below reloads this album as a local one.
		albums.saveAlbums();
		start();
		connect(PASSWORD);
		Album a = albums.getAlbums().get(title);
		a.synchronizeNewAlbum();
		assertEquals(ResourceStatus.SYNCHRONIZED, a.getStatus());
		assertEquals(ResourceStatus.SYNCHRONIZED, a.getMedias().get(0).getStatus());
		assertEquals(3, online(a, "").getPhotoEntries().size());
		assertNotNull(a.getEntry().getHtmlLink());

		// The nanoTime suffix keeps the title unique on the account across runs.
		Album empty = new Album("Empty " + System.nanoTime());
		albums.addAlbum(empty);
		empty.synchronizeNewAlbum();
		assertEquals(ResourceStatus.SYNCHRONIZED, empty.getStatus());
		assertEquals(0, online(empty, "").getPhotoEntries().size());

		// The albums as saved before that sync: an album of the account has its title, so it is
		// not synchronized, and the user is told
		start();
		Album same = albums.getAlbums().get(title);
		DialogAnswer message = DialogAnswer.answer("Error", "OK");
		same.synchronizeNewAlbum();
		assertTrue(message.texts().toString().contains("already exists"));
		assertEquals(ResourceStatus.LOCAL, same.getStatus());
	}

	/**
	 * Sync an online album, and an empty one: downloaded to ~/See-N-Share/album/, then
	 * Synchronized.
	 */
	public void testSyncOnlineAlbum() throws Exception {
		String home = System.getProperty("user.home");
		// The download folder is under the home folder, so home points at a temp folder until
		// finally puts it back.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		try {
			connect(PASSWORD);
			Album up = localAlbum();
			up.synchronizeNewAlbum();
			Album emptyUp = new Album("Empty " + System.nanoTime());
			albums.addAlbum(emptyUp);
			emptyUp.synchronizeNewAlbum();

			start();
			connect(PASSWORD);
			final Album down = albums.getAlbums().get(up.getTitle());
			eventually(() -> down.size() == 3);
			down.synchronizeNewAlbum();
			assertEquals(ResourceStatus.SYNCHRONIZED, down.getStatus());
			File folder = new File(ProjectFiles.getProjectFolderName(), up.getTitle());
			assertEquals(3, folder.list().length);
			assertEquals(48, ImageIO.read(new File(folder, "photo1.jpg")).getHeight());

			Album emptyDown = albums.getAlbums().get(emptyUp.getTitle());
			emptyDown.synchronizeNewAlbum();
			assertEquals(ResourceStatus.SYNCHRONIZED, emptyDown.getStatus());
		} finally {
			System.setProperty("user.home", home);
		}
	}

	/**
	 * Changes to a synchronized album and its media reach the account: title, description, tags,
	 * location, visibility, edited photo, added and deleted media, deleted album.
	 */
	public void testChangesReachAccount() throws Exception {
		connect(PASSWORD);
		final Album a = localAlbum();
		a.synchronizeNewAlbum();
		albums.setSelected(a.getTitle());
		final Media m = a.getMediaByTitle("photo1.jpg");

		m.setTitle("Sunrise");
		eventually(() -> online(a, m).getTitle().getPlainText().equals("Sunrise"));
		m.setDescription("Morning light");
		eventually(() -> online(a, m).getDescription().getPlainText().equals("Morning light"));
		m.setGeoLocation(48.85, 2.35);
		eventually(() -> online(a, m).getGeoLocation() != null && online(a, m).getGeoLocation().getLatitude() == 48.85);
		// Called with run(), not start(), so the tags are on the account before they are read
		// back.
		new SaveTagsThread(m.getId(), "beach sea").run();
		ArrayList<String> tags = new ArrayList<String>();
		for (TagEntry t : online(a, "/photoid/" + m.getId() + "?kind=tag").getTagEntries())
			tags.add(t.getTitle().getPlainText());
		// The tags must come back in the order they were given.
		assertEquals("[beach, sea]", tags.toString());

		a.setAccess("public");
		eventually(() -> onlineAlbum(a).getAccess().equals("public"));

		final Photo edited = (Photo) a.getMediaByTitle("photo2.jpg");
		edited.rotate(Photo.CLOCKWISE);
		edited.saveBufImage();
		eventually(() -> ImageIO.read(new URL(online(a, edited).getMediaContents().get(0).getUrl())).getHeight() == 48);

		File added = File.createTempFile("added", ".jpg");
		// Copied into a temp file of its own, so the added media has its own path.
		Files.copy(new File("data/tests/testPhotos/photo3.jpg").toPath(), Files.newOutputStream(added.toPath()));
		a.addMedia(new Photo("added.jpg", added.getPath()), true);
		// Added and deleted media reach the account at once, so these counts are checked without
		// polling.
		assertEquals(4, online(a, "").getPhotoEntries().size());
		a.getMediaByTitle("photo3.jpg").delete(false);
		assertEquals(3, online(a, "").getPhotoEntries().size());

		albums.removeAlbum(a.getTitle(), false);
		assertNull(onlineAlbum(a));
	}

	/** The service is free for a next call: its permit comes back, once the loads running drop it */
	private static void assertFree(Semaphore service) throws InterruptedException {
		// Waits up to 10 s for the permit, then gives it back for the next call.
		assertTrue(service.tryAcquire(10, TimeUnit.SECONDS));
		service.release();
	}

	/**
	 * A call to the account that fails (a file gone from the disk, a photo or an album gone from
	 * the account) leaves the service free for the next calls.
	 */
	public void testFailedCallsReleaseService() throws Exception {
		connect(PASSWORD);
		Album a = localAlbum();
		a.synchronizeNewAlbum();
		albums.setSelected(a.getTitle());
		Semaphore service = albums.getSemaphore();

		// No file exists at this path: the upload fails, and the permit must still come back.
		a.addMedia(new Photo("gone.jpg", "/gone/gone.jpg"), true);
		assertFree(service);

		Album b = new Album("Gone " + System.nanoTime());
		albums.addAlbum(b);
		b.addMedia(new Photo("gone.jpg", "/gone/gone.jpg"), false);
		try {
			// Syncing a new album with a missing file must throw IOException; reaching fail() is
			// an error.
			b.synchronizeNewAlbum();
			fail();
		} catch (IOException e) {
			assertFree(service);
		}

		Media m = a.getMediaByTitle("photo1.jpg");
		// The photo is removed on the account only, so saving its tags fails and shows an error
		// dialog.
		online(a, m).delete();
		DialogAnswer error = DialogAnswer.answer("Error", "OK");
		m.setTags("sea");
		assertTrue(error.texts().toString().contains("Picasa Web Albums service"));
		assertFree(service);

		// The album is removed on the account only, so the sync below must throw ServiceException.
		onlineAlbum(a).delete();
		try {
			a.synchronizeWithPicasa();
			fail();
		} catch (ServiceException e) {
			assertFree(service);
		}
	}

	/**
	 * At a connection after a restart, a synchronized album is brought in step with the account:
	 * a photo added online meanwhile comes into the album and its folder, a title changed locally
	 * reaches the account.
	 */
	public void testSyncAtConnectionAfterRestart() throws Exception {
		connect(PASSWORD);
		Album a = localAlbum();
		a.synchronizeNewAlbum();
		String title = a.getTitle();
		File other = File.createTempFile("other", ".jpg");
		Files.copy(new File("data/tests/testPhotos/photo3.jpg").toPath(), Files.newOutputStream(other.toPath()));
		// Inserted straight into the account, so the program learns of it only at the next
		// connection.
		GoogleService.getGoogleService().insert(new URL(FEED + "/albumid/" + a.getId()), new Photo("other.jpg", other.getPath()).getEntry());

		albums.saveAlbums();
		GoogleService.setNull();
		// A restart where the connection dialog is closed: the albums load after one dialog at most
		GoogleService.setUsername(null);
		GoogleService.setPassword(null);
		// The dialog has no "Close" button, so the answerer closes each dialog as its X does
		DialogAnswer closed = DialogAnswer.answerAll("Connection", "Close");
		start(closed);
		assertEquals(ResourceStatus.SYNCHRONIZED, albums.getAlbums().get(title).getStatus());
		// Reads the field, not texts(): texts() joins for up to 25 s, and this answerAll thread
		// has already been interrupted.
		assertTrue(Collections.frequency(closed.texts, "See&Share - Connection") <= 1);
		start();
		connect(PASSWORD);
		final Album back = albums.getAlbums().get(title);
		assertEquals(ResourceStatus.SYNCHRONIZED, back.getStatus());
		assertEquals(4, back.size());
		// The photo added online must also be written into the album's folder.
		assertTrue(new File(back.getResourcePath().getPath(), "other.jpg").exists());

		albums.setSelected(title);
		final Media m = back.getMediaByTitle("photo1.jpg");
		m.setTitle("Renamed");
		eventually(() -> online(back, m).getTitle().getPlainText().equals("Renamed"));
	}

	/**
	 * Details panel, location: a click on the map sets the place, shows its address and saves it,
	 * also after a theme change.
	 */
	public void testLocationFromMap() throws Exception {
		connect(PASSWORD);
		final Album a = localAlbum();
		a.synchronizeNewAlbum();
		albums.setSelected(a.getTitle());
		final Media m = a.getMedias().get(0);
		final JPanel win = new JPanel();
		final JTextField field = new JTextField();
		field.setName("geoloc");
		final JLabel address = new JLabel();
		final AlbumDetailsSave save = new AlbumDetailsSave(m, win, address);
		field.addFocusListener(save);
		win.add(field);

		// Runs on the event thread and waits, so the field and the label are filled before the
		// checks below.
		SwingUtilities.invokeAndWait(() -> {
			try {
				// A theme change before the map is shown; the click must still set the place
				// afterwards.
				UIManager.setLookAndFeel("com.jtattoo.plaf.mint.MintLookAndFeel");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			SwingUtilities.updateComponentTreeUI(field);
			save.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
			// The map is the second child of win: the field went in first, and focusGained adds
			// the map after it.
			JXMapKit map = (JXMapKit) win.getComponent(1);
			map.getMainMap().dispatchEvent(new MouseEvent(map.getMainMap(), MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
		});

		// After the click the field holds "latitude,longitude". The value goes through text, so it
		// is compared within 1e-9.
		final double latitude = Double.parseDouble(field.getText().split(",")[0]);
		assertEquals(latitude, m.getGeoLocation().getLatitude(), 1e-9);
		assertTrue(address.getText().contains("Meridian Street"));
		eventually(() -> online(a, m).getGeoLocation() != null && online(a, m).getGeoLocation().getLatitude() == latitude);
	}
}
