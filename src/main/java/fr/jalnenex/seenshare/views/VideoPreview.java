/*
 * Preview thumbnail for a video; clicking it is handled by a VideoClick listener bound to the same
 * media.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.VideoClick;
import fr.jalnenex.seenshare.models.Media;

public class VideoPreview extends MediaPreview{

	private static final long serialVersionUID = 1L;

	public VideoPreview(Media media) {
        super(media);
        this.addMouseListener(new VideoClick(media));
    }

}
