package fr.jalnenex.seenshare.models;

import com.google.gdata.data.DateTime;
import com.google.gdata.data.Link;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.photos.AlbumEntry;
import com.google.gdata.data.photos.GphotoEntry;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.photos.TagEntry;

import fr.jalnenex.seenshare.utils.ProjectFiles;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * @brief Classe permettant la sérialisation d’une ressource. Afin de stocker les informations d’une
 *        ressource, il est nécessaire de sérialiser tous les éléments devant y être enregistré.
 */
public class SerializableEntry implements Serializable {

	/**
	 * Chosen from the runtime type of the resource; a resource that is neither Media nor Album
	 * leaves every field default and tags null.
	 */
	private boolean isAlbum;

	private String title;

	private String description;

	private long updateTime;

	private int updateTimeTzShift;

	private String mediaSource;

	private String visibility;

	private Date date;

	private ArrayList<String> tags;

	private Double latitude;

	private Double longitude;

	private String linkToPicasa;

	/**
	 * The online id (gphoto id) and the entry's edit and edit-media links, which the online calls
	 * of a synchronized resource need after a restart.
	 */
	private String id;

	private String editLink;

	private String editMediaLink;

	/**
	 * @brief Créé une nouvelle instance de SerializableEntry à partir d’une ressource.
	 * @param r : la ressource à sérialiser.
	 */
	public SerializableEntry(Resource r) {
		GphotoEntry entry = null;

		if (r instanceof Media) {
			entry = r.getEntry();
			isAlbum = false;
		} else if (r instanceof Album) {
			entry = r.getEntry();
			isAlbum = true;
		}

		if (entry != null) {
			if (entry.getTitle() != null) {
				title = entry.getTitle().getPlainText();
			}

			if (entry.getDescription() != null) {
				description = entry.getDescription().getPlainText();
			}

			id = entry.getGphotoId();
			if (entry.getEditLink() != null) {
				editLink = entry.getEditLink().getHref();
			}
			if (entry.getMediaEditLink() != null) {
				editMediaLink = entry.getMediaEditLink().getHref();
			}

			if (entry.getUpdated() != null) {
				// updateTime keeps the value with its timezone shift so setEntry can rebuild the
				// same DateTime. With no update date both stay 0.
				updateTime = entry.getUpdated().getValue();
				updateTimeTzShift = entry.getUpdated().getTzShift();
			}

			if (isAlbum) {
				AlbumEntry albumEntry = (AlbumEntry) entry;

				if (albumEntry.getAccess() != null) {
					visibility = albumEntry.getAccess();
				}

				if (albumEntry.getDate() != null) {
					date = albumEntry.getDate();
				}

				if (albumEntry.getGeoLocation() != null) {
					latitude = albumEntry.getGeoLocation().getLatitude();
					longitude = albumEntry.getGeoLocation().getLongitude();
				}

				if (albumEntry.getHtmlLink() != null) {
					linkToPicasa = albumEntry.getHtmlLink().getHref();
				}
			}

			else {
				PhotoEntry photoEntry = (PhotoEntry) entry;

				if (entry.getMediaSource() != null) {
					mediaSource = entry.getMediaSource().getName();
				}

				if (photoEntry.getGeoLocation() != null) {
					latitude = photoEntry.getGeoLocation().getLatitude();
					longitude = photoEntry.getGeoLocation().getLongitude();
				}
			}

			tags = new ArrayList<String>();

			// Throws if the resource's tags were reset to null.
			ArrayList<TagEntry> rTags = r.getTags();
			for (TagEntry t : rTags) {
				tags.add(t.getTitle().getPlainText());
			}

		}
	}

	/**
	 * @brief Créé un nouvel entry avec les informations sérialisées.
	 * @param r : la ressource à laquelle associer l’objet de type GphotoEntry.
	 */
	public void setEntry(Resource r) {
		GphotoEntry entry = null;

		if (isAlbum) {
			entry = new AlbumEntry();
		} else {
			entry = new PhotoEntry();
		}

		entry.setTitle(new PlainTextConstruct(title));
		// A null description is wrapped as-is, so round-tripping does not restore an absent
		// description.
		entry.setDescription(new PlainTextConstruct(description));

		entry.setUpdated(new DateTime(updateTime, updateTimeTzShift));

		if (id != null) {
			entry.setGphotoId(id);
		}
		if (editLink != null) {
			entry.addLink(Link.Rel.ENTRY_EDIT, Link.Type.ATOM, editLink);
		}
		if (editMediaLink != null) {
			entry.addLink(Link.Rel.MEDIA_EDIT, null, editMediaLink);
		}

		if (isAlbum) {
			((AlbumEntry) entry).setAccess(visibility);
			((AlbumEntry) entry).setDate(date);
			if (latitude != null) {
				((AlbumEntry) entry).setGeoLocation(latitude, longitude);
			}

			if (linkToPicasa != null) {
				((AlbumEntry) entry).addHtmlLink(linkToPicasa, null, null);
			}
		}

		else {
			// A media whose entry came back from the account has no media source to restore. The
			// source kept only the file's name: the file is the media's own path.
			if (mediaSource != null) {
				entry.setMediaSource(new MediaFileSource(new File(r.getResourcePath().getPath()), ProjectFiles
						.getFileMimetype(mediaSource)));
			}
			if (latitude != null) {
				((PhotoEntry) entry).setGeoLocation(latitude, longitude);
			}
		}

		// setEntry first, because setTags may push tags online using the entry's id.
		r.setEntry(entry);

		String tagsString = "";
		// The trailing space is harmless: split drops trailing empty strings.
		for (String s : tags) {
			s += " ";
			tagsString += s;
		}
		r.setTags(tagsString);

	}

}
