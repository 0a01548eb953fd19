package fr.jalnenex.seenshare.models;

import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.data.photos.AlbumEntry;
import com.google.gdata.data.photos.GphotoEntry;
import com.google.gdata.data.photos.TagEntry;
import com.google.gdata.data.photos.UserFeed;
import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.ProjectFiles;
import fr.jalnenex.seenshare.views.ErrorPopup;

import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Albums model class
 *
 */
public class Albums extends Observable
{
	// This HashMap contains every Album
	private static HashMap<String, Album> albums;

	private ArrayList<Media> mediaSearched = null;
	// Contains full paths to each local folder where medias are
	private ArrayList<String> folders;
	private String selected;
	private boolean connected;
	// The persons tagged in the medias are saved in this HashMap : String = path (album title / photo title)
	private HashMap<String, HashMap<String, Point[]>> personsBase;

	// The only instance of this class!
	private static Albums singleton = null;
	// A list to keep track of currently running threads
	private static ArrayList<Thread> threads = new ArrayList<Thread>();

	// A semaphore for Google API synchronization
	private Semaphore mutexGoogleAPI = new Semaphore(1, true);

	private Albums()
	{
		super();
		albums = new HashMap<String, Album>();
		selected = null;
		folders = new ArrayList<String>();
		connected = false;
	}

	/**
	 * Get the semaphore for Google API synchronizaiton
	 * @return
	 */
	public Semaphore getSemaphore() {
		return mutexGoogleAPI;
	}

	/**
	 * Always returns the same instance of the Albums model
	 * @return Albums
	 */
	public synchronized static Albums getInstance()
	{
		// Lazily creates the single model; synchronized so two threads calling at once cannot each
		// build their own instance.
		if (singleton == null)
			singleton = new Albums();
		return singleton;
	}

	/**
	 * Resets current local data
	 * @return
	 */
	public static Albums getNewInstance()
	{
		// Replaces the singleton unconditionally and is not synchronized; the constructor also
		// replaces the static albums map, so every caller holding the old instance now sees an
		// empty album set.
		singleton = new Albums();
		return singleton;
	}

	/**
	 * Returns the live map without a copy; it is null until loadAlbums has run.
	 */
	public HashMap<String, HashMap<String, Point[]>> getPersonsBase()
	{
		return personsBase;
	}

	/**
	 * This method searches the media matching a particular search term in every album
	 * @param txt The search term
	 * @param type The search type ("tag", "description", "person", or anything else for the title)
	 * @param where The album to search in ("All albums" means all the albums)
	 */
	public void search(String txt, String type, String where)
	{
		// The search term is used as a regular expression, so characters like "." or "(" in txt
		// keep their regex meaning, and a malformed pattern throws from matches.
		ArrayList<Media> medias = new ArrayList<Media>();
		Set<String> albumsNames = albums.keySet(); // Get all the albums names

		for (String albumName : albumsNames)
		{
			// Search only for the required album(s)
			if (albumName.equalsIgnoreCase(where) || where.equalsIgnoreCase("All albums"))
			{
				Album album = albums.get(albumName);

				for (Media m : album.getMedias())
				{
					// Stays empty for non-photo media in a "person" search; an empty string only
					// matches a term that the regex ".*" pair alone can satisfy, such as an empty
					// term.
					String compareTo = "";

					if (type.equalsIgnoreCase("tag"))
					{
						StringBuilder tags = new StringBuilder();

						for (TagEntry tag : m.getTags())
							tags.append(tag.getTitle().getPlainText()+" ");
						compareTo = tags.toString();
					} else if (type.equalsIgnoreCase("description"))
					{
						// A media without description (null) does not match.
						compareTo = m.getDescription();
					} else if (type.equalsIgnoreCase("person"))
					{
						// Get the list of persons in each photo and compare
						if (m instanceof Photo)
						{
							Photo p = (Photo)m;
							StringBuilder persons = new StringBuilder();

							for (String name : p.getPersons().keySet())
								persons.append(name+" ");
							compareTo = persons.toString();
						}
					} else
					{
						compareTo = m.getTitle();
					}

					if (compareTo != null && compareTo.toLowerCase().matches(".*"+txt.toLowerCase()+".*"))
						medias.add(m);
				}
			}
		}

		// Replaces the previous result list wholesale; setSelected clears it back to null, which
		// the preview thread reads as "show the selected album, not a search".
		mediaSearched = medias;
		refreshObservers(AlbumsMessage.SEARCH);
	}

	/**
	 * Returns the search result
	 * @return
	 */
	public ArrayList<Media> getMediaSearched()
	{
		return mediaSearched;
	}

	public HashMap<String, Album> getAlbums()
	{
		return albums;
	}

	/**
	 * Albums are keyed by title, so a second album with an existing title is rejected rather than
	 * overwriting the first.
	 */
	public void addAlbum(Album album)
	{
		if (albums.get(album.getTitle()) == null)
		{
			albums.put(album.getTitle(), album);
			refreshObservers(AlbumsMessage.ALBUMS);
		} else
		{
			ErrorPopup.showAlbumExists();
		}
	}

	public void removeAlbum(String albumName, boolean confirm)
	{
		// The album is only dropped from the map when its own delete reports success, yet
		// observers are notified either way.
		if (albums.get(albumName).delete(confirm))
			albums.remove(albumName);
		refreshObservers(AlbumsMessage.ALBUMS);
	}

	/**
	 * Returns the number of albums
	 * @return The number of albums
	 */
	public int size()
	{
		return albums.size();
	}

	public Album getSelected()
	{
		if (selected != null)
			return albums.get(selected);
		else
			return null;
	}

	public String getSelectedName()
	{
		return selected;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void setSelected(String selected)
	{
		this.selected = selected;
		mediaSearched = null;
		refreshObservers(AlbumsMessage.SELECTION);
	}

	/**
	 * Builds a tree of the album names, sorted alphabetically
	 * @return The root node
	 */
	public DefaultMutableTreeNode getTree()
	{
		// The TreeSet orders names by natural String order, which is case-sensitive: "Zoo" sorts
		// before "apple".
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Albums");
		SortedSet<String> sortedNames = new TreeSet<String>(albums.keySet());

		for (String name : sortedNames)
			root.add(new DefaultMutableTreeNode(name));
		return root;
	}

	/**
	 * Tries to load locally-saved data
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public synchronized void loadAlbums() throws IOException, ClassNotFoundException
	{
		if (new File(Constants.DATA).exists())
		{
	    	FileInputStream fis = new FileInputStream(Constants.DATA);
	    	ObjectInputStream ois = new ObjectInputStream(fis);
	    	try {
	    		albums = (HashMap<String, Album>) ois.readObject();
	    	} finally {
	    		ois.close();
	    	}

			// Entries of non-online albums are rebuilt from their serialized copies before
			// anything else touches them.
			if (albums != null && !albums.isEmpty())
				restoreEntries();
		} else
		{
			// Instancie une nouvelle liste d'albums
			albums = new HashMap<String, Album>();
		}

		if (new File(Constants.DATA_PERSONS).exists())
		{
			// Load the saved persons
	    	FileInputStream fis = new FileInputStream(Constants.DATA_PERSONS);
	    	ObjectInputStream ois = new ObjectInputStream(fis);
	    	// The persons file must be read after the albums, because its entries are attached to
	    	// the photos of the albums just loaded.
	    	try {
	    		personsBase = (HashMap<String, HashMap<String, Point[]>>) ois.readObject();
	    	} finally {
	    		ois.close();
	    	}

			if (personsBase == null)
				personsBase = new HashMap<String, HashMap<String, Point[]>>();
			else {
				// Add the persons to the loaded albums
				for (String a : albums.keySet()) {
					for (Media m : albums.get(a).getMedias()) {
						if (m instanceof Photo)
							loadSavedPersons(albums.get(a), (Photo)m);
					}
				}
			}
		} else {
			// Instancie une nouvelle liste de personnes
			personsBase = new HashMap<String, HashMap<String, Point[]>>();
		}

		// Selection is reset after loading because the previously selected title may no longer
		// exist in the reloaded map.
		refreshObservers(AlbumsMessage.ALBUMS);
		selected = null;
		refreshObservers(AlbumsMessage.SELECTION);
	}

	/**
	 * Restores the entries of the locally saved albums and medias from their serialized form
	 */
	private void restoreEntries() {
		// Online albums are skipped because saveAlbums never writes them, so they have no
		// serialized entry to restore.
		Iterator<Map.Entry<String, Album>> iter = albums.entrySet().iterator();

		while (iter.hasNext())
		{
			Map.Entry<String, Album> pair = iter.next();
			Album a = pair.getValue();
			if (a.getStatus() != ResourceStatus.ONLINE) {
				a.getSerialEntry().setEntry(a);
				for (Media m : a.getMedias())
					m.getSerialEntry().setEntry(m);
			}
		}
	}

	/**
	 * Saves the data locally
	 * @throws IOException
	 */
    public void saveAlbums() throws IOException
	{
    	// Backup de la liste ; car elle sera modifiée
    	HashMap<String, Album> albumsDump = (HashMap<String, Album>) albums.clone();
		// Only the map is cloned, not the albums, so the changes below (entry set to null, tags
		// emptied, image buffer dropped) apply to the live Album and Media objects too: each gets
		// back its entry, tags and image once the file is written.
		HashMap<Resource, Object[]> live = new HashMap<Resource, Object[]>();
		Iterator<Map.Entry<String, Album>> iter = albumsDump.entrySet().iterator();

		// Conserve les métadonnées contenues dans les entrées, puisqu'elles ne sont pas sérialisées par défaut
		while (iter.hasNext())
		{
			Map.Entry<String, Album> pair = iter.next();
			Album a = pair.getValue();
			// The serializable copy is taken before the entry is cleared, otherwise the metadata
			// would be lost from the file.
			a.setSerialEntry(new SerializableEntry(a));
			live.put(a, new Object[] { a.getEntry(), new ArrayList<TagEntry>(a.getTags()), null });
			a.setEntry(null);
			a.getTags().clear();

			// Supprime les données en ligne de la sauvegarde
			if (a.getStatus() == ResourceStatus.ONLINE) {
				// Removing through the iterator is required; removing from the map directly would
				// throw a ConcurrentModificationException.
				iter.remove();
				continue;
			}

			for (Media m : a.getMedias()) {
				// A media copied into two albums is met twice: the entry saved on its first visit
				// stays.
				if (m.getEntry() != null) {
					m.setSerialEntry(new SerializableEntry(m));
					live.put(m, new Object[] { m.getEntry(), new ArrayList<TagEntry>(m.getTags()), m.bufImage });
				}
				// Efface le buffer de l'image avant le backup (cela évite de grands fichiers inutiles)
				m.bufImage = null;
				m.setEntry(null);
				m.getTags().clear();
			}
		}

        // Crée et écrit le Backup
		FileOutputStream fos;
		ObjectOutputStream oos;
		try {
			fos = new FileOutputStream(Constants.DATA);
			oos = new ObjectOutputStream(fos);
			try {
				oos.writeObject(albumsDump);
			} finally {
				oos.close();
			}
		} finally {
			for (Map.Entry<Resource, Object[]> r : live.entrySet()) {
				r.getKey().setEntry((GphotoEntry) r.getValue()[0]);
				r.getKey().getTags().addAll((ArrayList<TagEntry>) r.getValue()[1]);
				if (r.getKey() instanceof Media)
					((Media) r.getKey()).bufImage = (Image) r.getValue()[2];
			}
		}

		// Backup des personnes
		for (String albumName : albums.keySet())
		{
			// Iterates the full map, including online albums, so persons tagged in online photos
			// are still saved keyed as "album title/photo title".
			for (Media m : albums.get(albumName).getMedias())
			{
				if (m instanceof Photo && !((Photo)m).getPersons().isEmpty())
					personsBase.put(albumName+"/"+m.getTitle(), ((Photo)m).getPersons());
			}
		}

		// Créé et écrit le backup des personnes
		fos = new FileOutputStream(Constants.DATA_PERSONS);
		oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(personsBase);
		} finally {
			oos.close();
		}
	}

	/**
	 * This method loads online resources from Google where the connected user is
	 * @throws IOException
	 * @throws ServiceException
	 * @throws URISyntaxException
	 */
	public synchronized void loadOnlineAlbums() throws IOException, ServiceException, URISyntaxException
	{
		PicasawebService myService = GoogleService.getGoogleService();

	    if (myService != null) {
		    // Récupère les albums en ligne
		    URL feedUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default?kind=album");
		    // The "default" user in the feed URL is the account whose credentials the service
		    // holds.
		    UserFeed myUserFeed = myService.getFeed(feedUrl, UserFeed.class);

		    CurrentProgressStatus status = CurrentProgressStatus.getInstance();
            status.setProgress(0);
		    status.setMessage("Loading online albums…");

		    List<AlbumEntry> albumEntries = myUserFeed.getAlbumEntries();

		    // A share of 100 per album, not rounded down: with 3 albums the increment is 33.3.
		    if (!albumEntries.isEmpty())
		    	status.setIncrement(100.0/albumEntries.size());

		    for (AlbumEntry myAlbum : albumEntries)
		    {
		        Album a = new Album();
		        a.setEntry(myAlbum);

		        // An album with the same title as a local one is not loaded from the feed, so
		        // local albums take precedence.
		        if (!albums.containsKey(a.getTitle()))
		        {
                    a.setStatus(ResourceStatus.ONLINE);
		        	// The data thread starts before addAlbum, so it may run while the album is not
		        	// yet in the map.
		        	new LoadOnlineAlbumsDataThread(a).start();
		        	addAlbum(a);
		            status.increment();
		        }
		    }

		    // Si l'objet GoogleService est null, alors le compte utilisateur n'a pas été renseigné
		    if (!GoogleService.isNull()) {
		    	connected = true;
				refreshObservers(AlbumsMessage.CONNECTION);
		    }

            status.clearWork();
	    }
	}

	/**
	 * Loads the persons locally saved in a photo
	 * @param album
	 * @param photo
	 */
	public void loadSavedPersons(Album album, Photo photo)
	{
		HashMap<String, Point[]> persons;

		// The key has the form "album title/photo title", matching how saveAlbums stores it; a
		// title containing "/" can collide with another key.
		if ((persons = personsBase.get(album.getTitle()+"/"+photo.getTitle())) != null)
		{
			photo.setPersons(persons);
			// La personne est ajoutée, inutile de la conserver localement
			personsBase.remove(album.getTitle()+"/"+photo.getTitle());
		}
	}

	/**
	 * This method adds a local folder containing medias to the Albums model, and its subfolders recursively
	 * @param folderPath The path to the folder
	 */
	public void addFolder(String folderPath)
	{
		// listFiles returns null for a path that is not a readable directory: such a folder holds
		// no media.
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		if (files == null)
			return;
		try
		{
			Album album = new Album(folder.getName());
			boolean containsMedias = false;
			// Walks inside the folder
			for (File file : files)
			{
				if (ProjectFiles.isValidPhotoFile(file))
				{
					Photo photo = new Photo(file.getName(), file.getAbsolutePath());
					album.addMedia(photo, false);
					containsMedias = true;
				} else if (ProjectFiles.isValidVideoFile(file))
				{
					Video video = new Video(file.getName(), file.getAbsolutePath());
					album.addMedia(video, false);
					containsMedias = true;
				} else if (file.isDirectory()) {
					// Each subfolder becomes its own album named after the folder, so two
					// subfolders with the same name clash and the later one is rejected.
					addFolder(file.getAbsolutePath());
				}
			}

			if (containsMedias) {
				folders.add(folderPath);
				album.setResourcePath(folder.getAbsolutePath());
				addAlbum(album);
			}
		} catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}

	public void syncAlbums() throws IOException, ServiceException, URISyntaxException
	{
		for (Album a : albums.values())
		{
			if (a.getStatus() == ResourceStatus.SYNCHRONIZED)
				a.synchronizeWithPicasa();
		}
	}

	/**
	 * Rename an album
	 * @param oldName The former album's name
	 * @param newName The new name for the album
	 */
	public void renameAlbum(String oldName, String newName)
	{
		// Throws a NullPointerException if oldName is absent; a newName already used by another
		// album is refused, as addAlbum does.
		Album a = albums.get(oldName);

		if (albums.get(newName) != null && albums.get(newName) != a) {
			ErrorPopup.showAlbumExists();
			return;
		}
		a.setTitle(newName);
		albums.remove(oldName);
        albums.put(newName, a);
		if (oldName.equals(selected))
			selected = newName;
        refreshObservers(AlbumsMessage.ALBUMS);
	}

	/**
	 * This method updates the tags in the specified photo
	 * @param photoId The photo's ID
	 * @param tags The tags to set
	 */
	public void updateTags(String photoId, String tags)
	{
		Set<String> albumsNames = albums.keySet(); // Get all the albums names

		for (String name : albumsNames)
		{
			Album album = albums.get(name);

			// Every media with that ID is updated, across all albums, not only the first match.
			for (Media m : album.getMedias())
				if (m.getId() != null && m.getId().compareTo(photoId) == 0)
					m.setTags(tags);
		}
	}

	public void removeOnlineAlbums()
	{
		ArrayList<String> keysToRemove = new ArrayList<String>();
		Set<String> albumsNames = albums.keySet(); // Get all the albums names

		for (String name : albumsNames)
		{
			Album album = albums.get(name);

			if (album.getStatus() == ResourceStatus.ONLINE)
				keysToRemove.add(name);
		}

		for (String key : keysToRemove)
		{
			// Stops every registered thread, not only those for the album being removed, and does
			// it once per removed key.
			stopThreads();
			albums.remove(key);
		}

		refreshObservers(AlbumsMessage.ALBUMS);
	}

	/**
	 * This method stops every thread we created
	 */
	public static void stopThreads()
	{
		// A copy is walked, as threads still starting add themselves to the list meanwhile
		for (Thread t : threads.toArray(new Thread[0]))
		{
			// Thread.stop is deprecated and can leave shared objects half-updated; the list is
			// never cleared, so already finished threads stay in it.
			t.stop();
		}
	}

	/**
	 * Adds a thread in the thread list (allowing it to be stopped later)
	 * @param t The thread to add
	 */
	public static void addThread(Thread t)
	{
		threads.add(t);
	}

	/**
	 * Notifies the observers of a change in the Albums
	 * @param msg The reason for the change
	 */
	public void refreshObservers(AlbumsMessage msg)
	{
		// Observable only notifies when the changed flag is set, so setChanged must come first.
		setChanged();
		notifyObservers(msg);
	}
}
