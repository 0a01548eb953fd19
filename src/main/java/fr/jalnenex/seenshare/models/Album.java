package fr.jalnenex.seenshare.models;

import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.data.photos.AlbumEntry;
import com.google.gdata.data.photos.AlbumFeed;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.photos.UserFeed;
import com.google.gdata.util.NotImplementedException;
import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.utils.ProjectFiles;
import fr.jalnenex.seenshare.views.ErrorPopup;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This model represent an album.
 * 
 * It is also possible to read a Google Picasa user account by download and synchronize every album corresponding to this account.
 * 
 * @see GoogleService
 * @see Resource
 * @see Media
 *
 */
public class Album extends Resource<AlbumEntry> implements Serializable {

	/** Number of photos online in this album (for this user and the others) */
	private int onlineSize = 0;

	/** List of every medias contained in this album */
	private ArrayList<Media> medias;

	/** Constructor */
	public Album() throws URISyntaxException {
		super();
		this.medias = new ArrayList<Media>();
		this.entry = new AlbumEntry();
		this.entry.setAccess("private");
	}

	/** Constructor with a name for the album */
	public Album(String name) throws URISyntaxException {
		this();
		this.setTitle(name);
	}

	/**
	 * Gets the corresponding media based on a title
	 * @param name Name of the media to get
	 * @return Corresponding Media
	 */
	public Media getMediaByTitle(String name) {
		for (Media m : this.medias) {
			if (m.getTitle().equals(name)) return m;
		}
		return null;
	}

	/**
	 * Adds a media to the album
	 * @param e Media
	 * @param singleAdd If false the upload to Google doesn't occur. See synchronizeNewAlbum()
	 */
	public void addMedia(Media e, boolean singleAdd) {
		// Observers are notified even when nothing was added, but setChanged runs only on a real
		// change, so in that case no update is delivered.
		if (this.medias.add(e)) {
			if (this.status != ResourceStatus.LOCAL && singleAdd) {
				try {
					PicasawebService myService = GoogleService.getGoogleService();
					// Clears any If-Match header left on the shared service so the insert is not
					// rejected as a conditional request.
					myService.getRequestFactory().setHeader("If-Match", null);

					try {
						// Calls to the shared Picasa service are serialized through this
						// semaphore, which is released also when insert throws.
						Albums.getInstance().getSemaphore().acquire();
					} catch (InterruptedException e1) {e1.printStackTrace();}
					try {
						URL albumPostUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/" + this.getId());
						PhotoEntry returnedPhoto = myService.insert(albumPostUrl, e.getEntry());
						e.setEntry(returnedPhoto);
					} finally {
						Albums.getInstance().getSemaphore().release();
					}
				} catch (UnknownHostException ex) {
					ErrorPopup.showNetworkError();
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (NotImplementedException e1) {
				} catch (ServiceException ex) {
					ErrorPopup.showServiceError();
					ex.printStackTrace();
				}
			}
			// Keeps medias ordered by title.
			sort();
			setChanged();
		}
		notifyObservers();
	}

	/**
	 * Removes a media from the album
	 * @param e Media
	 */
	public void removeMedia(Media e) {
		if (this.medias.remove(e)) {
			if (this.status != ResourceStatus.LOCAL) {
				try {
					e.getEntry().setService(GoogleService.getGoogleService());
					e.getEntry().delete();
				} catch (UnknownHostException ex) {
					ErrorPopup.showNetworkError();
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (ServiceException ex) {
					ErrorPopup.showServiceError();
				}
			}
			setChanged();
		}
		notifyObservers();
	}

	/**
	 * Returns the number of local medias indexed into this Album
	 * @return Size
	 */
	public int size() {
		return this.medias.size();
	}

	/** Get the list of medias */
	public ArrayList<Media> getMedias() {
		// This is the live list, so changes made by callers bypass sorting and observer
		// notification.
		return this.medias;
	}

	/** Sort the list of medias by title */
	private void sort() {
		Collections.sort(this.medias, new Comparator<Media>() {
			@Override
			public int compare(Media o1, Media o2) {
				return o1.getTitle().compareTo(o2.getTitle());
			}
		});
	}

	@Override
	public AlbumEntry getEntry() {
		return this.entry;
	}

	@Override
	public void setEntry(AlbumEntry entry) {
		// Stores a copy of the given entry rather than the caller's object; null clears it.
		if (entry == null) this.entry = null;
		else this.entry = new AlbumEntry(entry);
	}

	/** Gets the Picasa access attribute of the album (private, public, protected) */
	public String getAccess() {
		return this.entry.getAccess();
	}

	public void setAccess(String access) {
		this.entry.setAccess(access);
		// Saves on a separate thread, unlike setDate, which saves inline.
		new SaveResourceThread(this).start();
	}
	
	public Date getDate() {
		return this.entry.getDate();
	}
	public void setDate(Date d) {
		this.entry.setDate(d);
		save();
	}

	/** Upload an album to Picasa using the iterator. Creates an album if it doesn't exist */
	public void synchronizeNewAlbum() throws IOException, ServiceException, URISyntaxException {

		PicasawebService myService = GoogleService.getGoogleService();
		myService.getRequestFactory().setHeader("If-Match", null);

		if (this.getStatus() == ResourceStatus.LOCAL) {

			// Retrieve Picasa albums
			try {
				Albums.getInstance().getSemaphore().acquire();
			} catch (InterruptedException e) {e.printStackTrace();}
			URL feedUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default?kind=album");
			UserFeed myUserFeed;
			try {
				myUserFeed = myService.getFeed(feedUrl, UserFeed.class);
			} finally {
				Albums.getInstance().getSemaphore().release();
			}

			ArrayList<String> onlineAlbums = new ArrayList<String>();
			for (AlbumEntry myAlbum: myUserFeed.getAlbumEntries()) onlineAlbums.add(myAlbum.getTitle().getPlainText());

			// Albums are matched by title only, so a local album whose title already exists online
			// is neither created nor uploaded: it stays local, and the user is told.
			if (!onlineAlbums.contains(this.getTitle())) {
				try {
					Albums.getInstance().getSemaphore().acquire();
				} catch (InterruptedException e) {e.printStackTrace();}
				URL albumPostUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default");
				AlbumEntry insertedAlbum;
				try {
					insertedAlbum = myService.insert(albumPostUrl, this.getEntry());
				} finally {
					Albums.getInstance().getSemaphore().release();
				}

				// The inserted entry carries the online id that the upload URL just below depends
				// on, so this must run before that URL is built.
				this.setEntry(insertedAlbum);

				// Upload medias from album
				try {
					Albums.getInstance().getSemaphore().acquire();
				} catch (InterruptedException e) {e.printStackTrace();}
				albumPostUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/" + this.getId());

				CurrentProgressStatus progressStatus = CurrentProgressStatus.getInstance();
				progressStatus.setMessage("Uploading album...");
				// A share of 100 per media, not rounded down (150 medias give 0.67); an empty
				// album has no step.
				if (!this.medias.isEmpty()) progressStatus.setIncrement(100.0/this.medias.size());
				try {
					for (Media m : this.medias) { 
						PhotoEntry returnedPhoto = myService.insert(albumPostUrl, m.getEntry());
						m.setEntry(returnedPhoto);
						progressStatus.increment();
					}
				} finally {
					// Released also when an upload throws
					Albums.getInstance().getSemaphore().release();
				}
				progressStatus.clearWork();
			} else {
				ErrorPopup.showAlbumExists();
				return;
			}
		} 
		else if (this.getStatus() == ResourceStatus.ONLINE && !ProjectFiles.folderExists(ProjectFiles.getProjectFolderName() + "/" + this.getTitle())) {
			String albumDir = ProjectFiles.getAlbumFolder(this.getTitle()).toString();
			this.setResourcePath(albumDir);
			CurrentProgressStatus progressStatus = CurrentProgressStatus.getInstance();
			progressStatus.setMessage("Downloading album...");
			// Same share as the upload branch: an empty album has no step.
			if (!this.medias.isEmpty()) progressStatus.setIncrement(100.0/this.medias.size());
			for (Media media: this.medias) {
				String localFile = ProjectFiles.writeFile(media.getResourcePath().toString(), albumDir + "/");
				media.setResourcePath(localFile);
				media.setMediaSource();
				progressStatus.increment();
			}
			progressStatus.clearWork();
		}

		// Reached on every other path, including when no upload or download took place.
		this.setStatus(ResourceStatus.SYNCHRONIZED);
		// Set every media sync status to SYNC
		for (Media media: this.medias) media.setStatus(ResourceStatus.SYNCHRONIZED);
		Albums.getInstance().refreshObservers(AlbumsMessage.SELECTION);
	}

	/** Gets the size of the Album from Google Picasa */
	public int getOnlineSize() throws IOException, ServiceException {
		int size = this.onlineSize;
		// Zero means not yet known, so an album that really has no photos queries the service on
		// every call. The fetched count is returned but never stored in onlineSize.
		if (this.onlineSize == 0) {
			PicasawebService myService = GoogleService.getGoogleService();
			URL feedUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/" + this.getId());
			AlbumFeed feed = myService.getFeed(feedUrl, AlbumFeed.class);
			size = feed.getPhotoEntries().size();
		}
		return size;
	}


	/**
	 * Synchronization of the album (with the Picasa account)
	 */
	public void synchronizeWithPicasa() throws IOException, ServiceException, URISyntaxException {

		PicasawebService myService = GoogleService.getGoogleService();

		try {Albums.getInstance().getSemaphore().acquire();} catch (InterruptedException e) {e.printStackTrace();}
		URL feedUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/" + this.getId());
		AlbumFeed feed;
		try {
			feed = myService.getFeed(feedUrl, AlbumFeed.class);
		} finally {
			// Released also when the fetch throws
			Albums.getInstance().getSemaphore().release();
		}
		// Positive means the local entry is newer and is pushed online; negative means the online
		// feed is newer and replaces the local entry. Equal timestamps leave both untouched.
		int compareUpdated = this.entry.getUpdated().compareTo(feed.getUpdated());

		// Attention conflits
		if (compareUpdated > 0) {
			this.entry.setService(myService);
			this.entry.update();
		}
		// The online album's data replace the local entry
		else if (compareUpdated < 0) this.setEntry(myService.getEntry(new URL("https://picasaweb.google.com/data/entry/api/user/default/albumid/" + this.getId()), AlbumEntry.class));
		// Compare medias
		List<PhotoEntry> onlinePhotoEntries = feed.getPhotoEntries();
		ArrayList<String> onlinePhotoEntriesId = new ArrayList<String>();
		// A second copy of the online ids is needed because the first list is emptied of local ids
		// before the local list is filtered. Using the same list would compare against an already
		// reduced set.
		ArrayList<String> onlinePhotoEntriesId2 = new ArrayList<String>();
		for (PhotoEntry photo : onlinePhotoEntries) {
			onlinePhotoEntriesId.add(photo.getGphotoId());
			onlinePhotoEntriesId2.add(photo.getGphotoId());
		}
		ArrayList<String> localPhotoEntriesId = new ArrayList<String>();
		for (Media m : this.medias) {
			localPhotoEntriesId.add(m.getId());
		}

		// After these two calls the first list holds ids only online and the second holds ids only
		// local.
		onlinePhotoEntriesId.removeAll(localPhotoEntriesId);
		localPhotoEntriesId.removeAll(onlinePhotoEntriesId2);

		// Medias en ligne et pas en local : ajoutés et téléchargés dans le dossier de l'album
		String albumDir = this.getResourcePath() != null ? this.getResourcePath().getPath() : ProjectFiles.getAlbumFolder(this.getTitle()).toString();
		for (String s : onlinePhotoEntriesId) {
			for (PhotoEntry photo : onlinePhotoEntries) {
				if (photo.getGphotoId().equals(s)) {
					Media m = onlineMedia(photo);
					m.setResourcePath(ProjectFiles.writeFile(m.getResourcePath().toString(), albumDir + "/"));
					m.setMediaSource();
					m.setStatus(ResourceStatus.SYNCHRONIZED);
					this.addMedia(m, false);
				}
			}
		}

		// Medias en local et pas en ligne : envoyés comme le fait addMedia
		myService.getRequestFactory().setHeader("If-Match", null);
		URL albumPostUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/" + this.getId());
		for (Media m : this.medias) {
			if (localPhotoEntriesId.contains(m.getId())) {
				m.setMediaSource();
				try {Albums.getInstance().getSemaphore().acquire();} catch (InterruptedException e) {e.printStackTrace();}
				try {
					m.setEntry(myService.insert(albumPostUrl, m.getEntry()));
				} finally {
					Albums.getInstance().getSemaphore().release();
				}
				m.setStatus(ResourceStatus.SYNCHRONIZED);
			}
		}

	}

	/**
	 * Synchronize the album with the local directory
	 */
	public void synchronizeWithDisk() throws IOException, ServiceException, URISyntaxException {

		this.sort();
		int mediasIndex = 0;
		// The walk goes over a copy of the medias sorted by path, as the files are, so the medias
		// removed or appended below do not shift it.
		ArrayList<Media> walk = new ArrayList<Media>(this.medias);
		Collections.sort(walk, new Comparator<Media>() {
			@Override
			public int compare(Media o1, Media o2) {
				return o1.getResourcePath().getPath().compareTo(o2.getResourcePath().getPath());
			}
		});
		// listFiles returns null when the path is not a readable directory, which makes
		// filesList.length throw.
		File filesList[] = new File(this.getResourcePath().getPath()).listFiles();
		Arrays.sort(filesList);
		int filesIndex = 0;

		// Merge walk over the two lists in path order, until both run out.
		while (mediasIndex < walk.size() || filesIndex < filesList.length) {
			if (filesIndex < filesList.length && !ProjectFiles.isValidPhotoFile(filesList[filesIndex]) && !ProjectFiles.isValidVideoFile(filesList[filesIndex])) { filesIndex++; continue; }
			// A positive result means the current media's path sorts before the current file, so
			// no file matches it and the media is deleted; a negative result means the file has no
			// media yet and one is appended. A list that has run out sorts after the other.
			int compare = filesIndex == filesList.length ? 1 : mediasIndex == walk.size() ? -1
					: filesList[filesIndex].getPath().compareTo(walk.get(mediasIndex).getResourcePath().getPath());

			if (compare > 0) { // Medias are removed
				walk.get(mediasIndex).delete(true);
				mediasIndex++;
			}
			else if (compare < 0) { // Medias are added
				// New medias are appended to the album, not to the walk.
				if (ProjectFiles.isValidPhotoFile(filesList[filesIndex])) this.medias.add(new Photo(filesList[filesIndex].getName(), filesList[filesIndex].getAbsolutePath()));
				if (ProjectFiles.isValidVideoFile(filesList[filesIndex])) this.medias.add(new Video(filesList[filesIndex].getName(), filesList[filesIndex].getAbsolutePath()));
				filesIndex++;
			}
			else { // Identical folders (for now)
				mediasIndex++;
				filesIndex++;
			}
		}
	}

	/** A photo or video made from its online entry, its path being the online media */
	private static Media onlineMedia(PhotoEntry entry) throws URISyntaxException {
		Media m;
		// Picasa sets a video status only on videos. Photos take the first media content,
		// while videos take the second, which is the playable stream.
		if (entry.getVideoStatus() == null) {
			// No video status = media is a picture
			m = new Photo(entry.getTitle().getPlainText(), entry.getMediaContents().get(0).getUrl(), false);
		} else {
			// Media is a video
			m = new Video(entry.getTitle().getPlainText(), entry.getMediaContents().get(1).getUrl(), false);
		}
		m.setEntry(entry);
		return m;
	}

	/** Loads data from Picasa if user account exists */
	public synchronized void loadOnlineData() throws IOException, ServiceException, URISyntaxException {
		PicasawebService myService = GoogleService.getGoogleService();
		if (myService != null) {
			AlbumEntry myAlbum = this.getEntry();
			URL feedUrl = new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/" + myAlbum.getGphotoId() + "?imgmax=d");
			AlbumFeed feed = myService.getFeed(feedUrl, AlbumFeed.class);
			for(PhotoEntry entry : feed.getPhotoEntries()) {
				Media m = onlineMedia(entry);
				m.downloadTags(this);
				m.setThumbnailPath(entry.getMediaThumbnails().get(0).getUrl());
				m.setStatus(ResourceStatus.ONLINE);
				// Passing false keeps addMedia from uploading a media that is already online.
				this.addMedia(m, false);
				if (m instanceof Photo) Albums.getInstance().loadSavedPersons(this, (Photo) m);
				if (Albums.getInstance().getSelected() == this) {
					Albums.getInstance().refreshObservers(AlbumsMessage.SELECTION_AUTO);
				}
			}
		}
	}

}
