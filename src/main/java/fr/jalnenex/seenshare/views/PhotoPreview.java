package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.PhotoClick;
import fr.jalnenex.seenshare.models.Media;

/**
 * This class is used to display photos in the album.
 */
public class PhotoPreview extends MediaPreview {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor.
	 * @param photo
	 */
	public PhotoPreview(Media photo) {
		// The parent class builds the preview itself. This class only adds the click behaviour
		// that opens the photo.
		super(photo);
		// open the photo if a simple click is detected.
		this.addMouseListener(new PhotoClick(photo));
	}
}
