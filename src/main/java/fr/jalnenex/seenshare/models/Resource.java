package fr.jalnenex.seenshare.models;

import com.google.gdata.client.Query;
import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.TextConstruct;
import com.google.gdata.data.geo.Point;
import com.google.gdata.data.photos.AlbumEntry;
import com.google.gdata.data.photos.AlbumFeed;
import com.google.gdata.data.photos.GphotoEntry;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.photos.TagEntry;
import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.views.ErrorPopup;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JOptionPane;

/**
 * @brief Resource, de laquelle héritent Album et Media, contenant les informations propres aux
 *        photos et albums.
 */
public class Resource<E extends GphotoEntry<E>> extends Observable implements Serializable {

	/**
	 * Chemin de la ressource.
	 */
	private URI resourcePath;

	/**
	 * Chemin de la miniature.
	 */
	private URI thumbnailPath;

	/**
	 * Objet contenant les informations sur l’album ou la photo.
	 */
	protected E entry;

	/**
	 * Liste des tags sur la ressource.
	 */
	private ArrayList<TagEntry> tags = new ArrayList<TagEntry>();

	/**
	 * Entry permettant de serialiser les informations d'une ressource afin de les stocker en
	 * local.
	 */
	private SerializableEntry serialEntry;

	protected ResourceStatus status;

	/**
	 * @brief Constructeur de base d’une ressource.
	 * @throws URISyntaxException
	 */
	public Resource() throws URISyntaxException {
		super();
		status = ResourceStatus.LOCAL;
	}

	/**
	 * @brief Constructeur d’une ressource à partir d’un chemin.
	 * @param path : le chemin de la ressource.
	 * @throws URISyntaxException
	 */
	public Resource(String path) throws URISyntaxException {
		this();
		setResourcePath(path);
	}

	/**
	 * @brief Récupération de la liste des tags.
	 * @return ArrayList<TagEntry> : la liste des objets TagEntry correspondant aux tags de la
	 *         ressource.
	 */
	public ArrayList<TagEntry> getTags() {
		return tags;
	}

	/**
	 * @brief Modification de la liste des tags par une nouvelle liste.
	 * @param tagsString : la liste des tags à réécrire (séparés par des espaces).
	 */
	public void setTags(String tagsString) {
		ArrayList<TagEntry> tagList = new ArrayList<TagEntry>();
		// Splitting on runs of whitespace means "a  b" gives two tags; leading whitespace or an
		// empty string give no empty tag.
		for (String t : tagsString.trim().split("\\s+")) {
			if (t.isEmpty())
				continue;
			TagEntry tagEntry = new TagEntry();
			tagEntry.setTitle(new PlainTextConstruct(t));
			tagList.add(tagEntry);
		}

		// A null list (after resetTags) always counts as changed, so the next setTags replaces the
		// list and pushes it online. TagEntry equality comes from the library, so identical text
		// may still compare unequal.
		if (tags == null || !tags.equals(tagList)) {
			tags = tagList;

			// Local-only resources keep tags in memory; online ones have every remote tag deleted
			// before the new list is inserted, so this order matters. An album's tags online are
			// those of its photos, so an album keeps its own in memory too.
			if (getStatus() != ResourceStatus.LOCAL && this instanceof Media) {
				try {
					deleteTags();
					saveTags();
				} catch (UnknownHostException e) {
					ErrorPopup.showNetworkError();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ServiceException e) {
					ErrorPopup.showServiceError();
				}
			}
		}

	}

	/**
	 * Forces the next setTags to treat its list as new. Until then, getTags returns null and
	 * callers that iterate it will throw.
	 */
	public void resetTags() {
		tags = null;
	}

	/**
	 * @brief Envoie en ligne les tags de la ressource.
	 * @throws ServiceException
	 * @throws IOException
	 */
	private void saveTags() throws IOException, ServiceException {
		// With no selected album there is no album id to build the feed URL, so nothing is sent.
		if (Albums.getInstance().getSelected() != null) {
			PicasawebService myService = GoogleService.getGoogleService();
			String albumId = Albums.getInstance().getSelected().getId();

			try {
				// The shared semaphore serializes use of the service. An interrupt is only
				// printed, and the code then runs and releases anyway, which can raise the permit
				// count.
				Albums.getInstance().getSemaphore().acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				URL feedUrl =
						new URL("https://picasaweb.google.com/data/feed/api/user/default/albumid/"
								+ albumId + "/photoid/" + getId());
				for (TagEntry tag : getTags()) {
					// If one insert throws, later tags are not sent; the semaphore is released
					// all the same.
					myService.insert(feedUrl, tag);
				}
			} finally {
				Albums.getInstance().getSemaphore().release();
			}
		}
	}

	/**
	 * @brief Supprime les tags d’une ressource.
	 * @throws ServiceException
	 * @throws IOException
	 */
	private void deleteTags() throws IOException, ServiceException {
		if (Albums.getInstance().getSelected() != null) {
			PicasawebService myService = GoogleService.getGoogleService();
			String albumId = Albums.getInstance().getSelected().getId();

			try {
				Albums.getInstance().getSemaphore().acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			URL feedUrl =
					new URL(
							"https://picasaweb.google.com/data/feed/api/user/default/albumid/"
									+ albumId + "/photoid/" + getId() + "?kind=tag");
			// The semaphore covers only the query, failed or not; each tag delete below runs
			// outside it.
			AlbumFeed searchResultsFeed;
			try {
				searchResultsFeed = myService.query(new Query(feedUrl), AlbumFeed.class);
			} finally {
				Albums.getInstance().getSemaphore().release();
			}

			for (TagEntry tag : searchResultsFeed.getTagEntries()) {
				tag.delete();
			}
		}

	}

	/**
	 * @brief Télécharge les tags d’une ressource et les ajoute à la liste des tags.
	 * @param a : l’album contenant la ressource.
	 * @throws IOException
	 * @throws ServiceException
	 */
	public void downloadTags(Album a) throws IOException, ServiceException {
		PicasawebService myService = GoogleService.getGoogleService();

		try {
			Albums.getInstance().getSemaphore().acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		URL feedUrl = null;

		// Album tags are read at album level; for a Media, the photo id is added under album a.
		// For any other subclass feedUrl stays null.
		if (this instanceof Album) {
			feedUrl =
					new URL(
							"https://picasaweb.google.com/data/feed/api/user/default/albumid/"
									+ a.getId() + "?kind=tag");
		}

		else if (this instanceof Media) {
			feedUrl =
					new URL(
							"https://picasaweb.google.com/data/feed/api/user/default/albumid/"
									+ a.getId() + "/photoid/" + getId() + "?kind=tag");
		}

		try {
			AlbumFeed searchResultsFeed = myService.query(new Query(feedUrl), AlbumFeed.class);

			for (TagEntry tag : searchResultsFeed.getTagEntries()) {
				// Appends to the existing list, so calling this twice duplicates the tags.
				tags.add(tag);
			}
		} finally {
			// Released also when the query fails
			Albums.getInstance().getSemaphore().release();
		}
	}

	/**
	 * @brief Récupération du titre d’une ressource.
	 * @return String : son titre.
	 */
	public String getTitle() {
		if (entry != null && entry.getTitle() != null) {
			return entry.getTitle().getPlainText();
		}
		// The empty string lets setTitle compare titles without a null check.
		return "";
	}

	/**
	 * @brief Modifie le titre d’une ressource par t et le sauvegarde, puis rafraîchit les
	 *        informations.
	 * @param t : le nouveau titre de la ressource.
	 */
	public void setTitle(String t) {
		setTitle(t, true);
	}
	
	public SerializableEntry getSerialEntry() {
		return serialEntry;
	}

	public void setSerialEntry(SerializableEntry serialEntry) {
		this.serialEntry = serialEntry;
	}

	/**
	 * @brief Réécriture du titre de la ressource.
	 * @param t : le nouveau titre.
	 * @param refresh : permet de préciser si l’interface doit être rafraîchie. Par défaut, vaut
	 *            "true".
	 */
	public void setTitle(String t, boolean refresh) {
		// compareTo throws on a null t. Only a real change is saved, in the background; entry must
		// not be null here.
		if (getTitle().compareTo(t) != 0) {
			entry.setTitle(TextConstruct.plainText(t));
			new SaveResourceThread(this).start();

			if (refresh) {
				// Media refresh the selected album's view, albums refresh the album list.
				if (this instanceof Media && Albums.getInstance().getSelected() != null && refresh) {
					Albums.getInstance().refreshObservers(AlbumsMessage.SELECTION);
				}

				if (this instanceof Album) {
					Albums.getInstance().refreshObservers(AlbumsMessage.ALBUMS);
				}
			}

		}
	}

	/**
	 * @brief Récupération du chemin de la ressource.
	 * @return URI : le chemin de la ressource.
	 */
	public URI getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String path) throws URISyntaxException {
		// The multi-argument URI constructor quotes illegal characters, so paths with spaces are
		// accepted. setThumbnailPath below uses the single-argument form, which rejects them.
		resourcePath = new URI(null, null, path, null);
		setChanged();
		notifyObservers();
	}

	public URI getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) throws URISyntaxException {
		this.thumbnailPath = new URI(thumbnailPath);
		setChanged();
		notifyObservers();
	}

	public String getDescription() {
		// Throws when entry is null, unlike getTitle.
		if (entry.getDescription() != null) {
			return entry.getDescription().getPlainText();
		} else {
			return null;
		}
	}

	public void setDescription(String description) {
		String currentDescription = getDescription();
		// A null current description always counts as a change.
		if (currentDescription == null || currentDescription.compareTo(description) != 0) {
			entry.setDescription(TextConstruct.plainText(description));
			new SaveResourceThread(this).start();
			setChanged();
			notifyObservers();
		}
	}

	public ResourceStatus getStatus() {
		return status;
	}

	public void setStatus(ResourceStatus status) {
		this.status = status;
		setChanged();
		notifyObservers();
	}

	public String getId() {
		return entry.getGphotoId();
	}

	public void setId(String id) {
		entry.setGphotoId(id);
		setChanged();
		notifyObservers();
	}

	public E getEntry() {
		return entry;
	}

	public void setEntry(E entry) {
		this.entry = entry;
		setChanged();
		notifyObservers();
	}

	/**
	 * @brief Renvoie la localisation d’une ressource.
	 * @return Point : la localisation de la ressource (de type GeoRss).
	 */
	public Point getGeoLocation() {
		if (this instanceof Album) {
			// The casts assume Album holds an AlbumEntry and Media a PhotoEntry.
			return ((AlbumEntry) entry).getGeoLocation();
		} else if (this instanceof Media) {
			return ((PhotoEntry) entry).getGeoLocation();
		}
		return null;
	}

	/**
	 * @brief Modifie la localisation et sauvegarde le résultat.
	 * @param lat : la latitude.
	 * @param lon : la longitude.
	 */
	public void setGeoLocation(Double lat, Double lon) {
		if (this instanceof Album) {
			((AlbumEntry) entry).setGeoLocation(lat, lon);
		} else if (this instanceof Media) {
			((PhotoEntry) entry).setGeoLocation(lat, lon);
		}
		new SaveResourceThread(this).start();
	}

	/**
	 * @brief Supprime les fichiers et sous-dossiers en local.
	 * @param f : le fichier ou dossier à supprimer.
	 */
	private static void delete(File f) {
		if (f.isDirectory()) {
			// listFiles may return null on an I/O error, which would throw here.
			for (File fi : f.listFiles()) {
				delete(fi);
			}
		}
		f.delete();
	}

	/**
	 * @brief Supprimer une ressource.
	 * @param confirm : contrôle l’apparition de la boite de dialogue de confirmation. Si la valeur
	 *            est à true, alors la boite apparaît.
	 * @return boolean : true si la ressource est effectivement supprimée, ou false si l’utilisateur
	 *         a annulé l’opération.
	 */
	public boolean delete(boolean confirm) {
		int confirmDelete;
		if (confirm) {
			// No, cancel or closing give another value than YES_OPTION.
			confirmDelete = JOptionPane.showConfirmDialog(null, "Delete the resource from See&Share?");
		} else {
			confirmDelete = JOptionPane.YES_OPTION;
		}

		if (confirmDelete == JOptionPane.YES_OPTION) {
			// Only resources with a local copy (LOCAL or SYNCHRONIZED) touch the disk. Under JUnit
			// the second dialog is skipped and deletion proceeds.
			if (status != ResourceStatus.ONLINE) {
				int confirmDeleteLocally = Constants.JUNIT ? JOptionPane.YES_OPTION : 
					JOptionPane.showConfirmDialog(null, "Delete the resource from disk?");
				
				if (confirmDeleteLocally == JOptionPane.YES_OPTION) {
					// An album made by hand has no path: nothing of it is on disk.
					File f = getResourcePath() == null ? null : new File(getResourcePath().getPath());

					if (f != null && f.exists()) {
						delete(f);
					}
				}
			}

			// A media is deleted online by removeMedia below, so only an album is deleted here.
			if (status != ResourceStatus.LOCAL && this instanceof Album) {
				try {
					// The entry is handed the connected service, which a restored entry lacks.
					entry.setService(GoogleService.getGoogleService());
					entry.delete();
				} catch (UnknownHostException e) {
					ErrorPopup.showNetworkError();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ServiceException e) {
					ErrorPopup.showServiceError();
				}
			}

			if (this instanceof Media) {
				// Assumes a selected album; a null selection throws here.
				Albums.getInstance().getSelected().removeMedia((Media) this);
				Albums.getInstance().refreshObservers(AlbumsMessage.SELECTION);
			}

			if (this instanceof Album) {
				Albums.getInstance().setSelected(null);
				Albums.getInstance().refreshObservers(AlbumsMessage.ALBUMS);
			}

		}

		// The result reflects only the first confirmation, even if the disk deletion was refused
		// or failed.
		if (confirmDelete == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @brief Sauvegarde les informations d’une ressource.
	 */
	public void save() {
		save(false);
	}

	/**
	 * @brief Sauvegarde les informations d’une ressource, avec envoi du média possible.
	 * @param updateMedia : envoie aussi le média en ligne lors de la mise à jour si vrai.
	 */
	public void save(boolean updateMedia) {
		// The timestamp is set even for local resources, and a media also touches its selected
		// album.
		this.entry.setUpdated(DateTime.now());
		
		if (this instanceof Media && Albums.getInstance().getSelected() != null) {
			Albums.getInstance().getSelected().getEntry().setUpdated(DateTime.now());
		}

		if (status != ResourceStatus.LOCAL) {
			try {
				PicasawebService myService = GoogleService.getGoogleService();
				// A restored entry has no service of its own to update it with.
				this.entry.setService(myService);
				try {
					Albums.getInstance().getSemaphore().acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// "If-Match: *" together with a null etag makes the update overwrite the server
				// copy whatever its version. The header stays on the shared request factory after
				// this call.
				myService.getRequestFactory().setHeader("If-Match", "*");
				Albums.getInstance().getSemaphore().release();
				this.entry.setEtag(null);

				if (updateMedia) {
					this.entry.updateMedia(updateMedia);
				}
				this.entry.update();

				// setChanged only happens on success, so observers are notified of a change only
				// after an online save; for local resources notifyObservers does nothing.
				setChanged();
			} catch (UnknownHostException e) {
				ErrorPopup.showNetworkError();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ServiceException e) {
				ErrorPopup.showServiceError();
			}

		}
		notifyObservers();
	}

}
