package fr.jalnenex.seenshare.models;

import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.photos.PhotoEntry;

import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.ImageToBufferedImage;
import fr.jalnenex.seenshare.utils.ProjectFiles;
import fr.jalnenex.seenshare.views.ErrorPopup;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;

import javax.activation.MimetypesFileTypeMap;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Abstract class that represent a photo/video resource
 */
public abstract class Media extends Resource<PhotoEntry> implements Serializable {
    public Image bufImage;
    protected boolean modified = false;

    /** Constructor for a local existing media */
    public Media(String name, String path) throws URISyntaxException {
    	super(path);
    	init(name, path, true);
    }
    
    public Media(String name, String path, boolean refresh) throws URISyntaxException {
    	super(path);
    	init(name, path, refresh);
    }
    
    /** Store client, mime type, size and title */
    private void init(String name, String path, boolean refresh) throws URISyntaxException {
		// A new entry is built on every call, discarding any earlier entry, so init must run
		// before anything reads entry.
		entry = new PhotoEntry();		
		entry.setClient("See&Share");
		
		bufImage = null;
		
		File file = new File(path);
		String mimeType = new MimetypesFileTypeMap().getContentType(file);
        
		// The mime type is guessed from the file name only, never from the content.
		entry.setMediaSource(new MediaFileSource(new File(path), mimeType));	
		entry.setSize(file.length());
		setTitle(name, refresh);
    }

    @Override
	public PhotoEntry getEntry() {
		return entry;
	}

	@Override
	public void setEntry(PhotoEntry entry) {
		if (entry == null) 
			this.entry = null;
		else
			this.entry = new PhotoEntry(entry);
	}

    /** Updates the media source */
    public void setMediaSource() {
        File mediaFile = new File(getResourcePath().getPath());
        // The mime type here is always image/jpeg, whatever the file extension is.
        this.entry.setMediaSource(new MediaFileSource(mediaFile, "image/jpeg"));
    }
	public void setMediaSource(MediaFileSource ms) {    	
    	entry.setMediaSource(ms);
    	// Saving runs on a separate thread, so the save may still be running when this method
    	// returns.
    	new SaveResourceThread(this, true).start();
    	// update the selection panel
		Albums.getInstance().refreshObservers(AlbumsMessage.SELECTION);
	}
	
	/** Resource thumnail */
	public Image getImage() {
		// Once loaded, the thumbnail is cached in bufImage until reloadImage or tmpSaveImage
		// replaces it.
		if (bufImage == null) {			
			if (this instanceof Photo) {
				if (this.getStatus() == ResourceStatus.LOCAL ||
					this.getStatus() == ResourceStatus.SYNCHRONIZED) {
					bufImage = (new ImageIcon(this.getResourcePath().getPath())).getImage(); 
				}
				else if (this.getStatus() == ResourceStatus.ONLINE) {
					try {
						// Online images are returned without being cached, so each call loads them
						// again from the URL; on failure this falls through and returns null.
						return (new ImageIcon(new URL(this.getResourcePath().toString()))).getImage();						
					}
					catch(Exception e){
						e.printStackTrace();
					}	
				}
			}
			else if (this instanceof Video) {
				// Every video shares the same bundled placeholder image instead of a frame from
				// the video.
				bufImage = (new ImageIcon(getClass().getClassLoader().
						  getResource(Constants.IMAGE_VIDEO))).getImage(); 
			}
		}		
		return bufImage;
	}
	
	/** Save temporarly a new image */
	public void tmpSaveImage(Image img) {
		bufImage = img;
		notifyObservers();
	}
	
	/** Clear the image buffer so the image is reloaded */
	public void reloadImage() {
		bufImage = null;
		notifyObservers();
	}

	/** Save the image buffer as final file and set the media source with it */
	public void saveBufImage() {
		String path = "";
		if (bufImage != null) {			
			// Online media have no local file, so the edited image goes to the temp directory
			// under the last path segment, e.g. ".../a/b.jpg" becomes "<tmpdir>/b.jpg".
			if (this.getStatus() == ResourceStatus.ONLINE) {	// create tmp file
				String[] pathTmp = this.getResourcePath().getPath().split("/");
				String filename = pathTmp[pathTmp.length-1];
				path = System.getProperty("java.io.tmpdir") + "/" + filename;
			} else {
				path = this.getResourcePath().getPath();
			}
		
			BufferedImage im = ImageToBufferedImage.toBufferedImage(bufImage);	
			File f = new File(path);
			// A failed write (no writer for the format is one) is reported, and the edit stays
			// unsaved: modified and the media source stay as they were.
			try {
				if (!ImageIO.write(im, ProjectFiles.getFileExtension(path), f))
					throw new IOException("No image writer for " + path);
			} catch (IOException e) {
				e.printStackTrace();
				ErrorPopup.showIOError();
				return;
			}
			modified = false;
	
			setMediaSource(new MediaFileSource(f, ProjectFiles.getFileMimetype(path)));
		}
		
	}
	
	/** if true, the image buffer has been edited and not saved */
	public boolean isModified() {
		return modified;
	}
    
}
