/*
 * A click on a thumbnail JButton opens a PhotoPanel for its media in the button's top-level
 * JFrame; the media must be a Photo.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.views.PhotoPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

public class PhotoClick extends MouseAdapter {
	private Media media;
	
	public PhotoClick(Media media) {
		super();
		this.media = media;
	}
	
	public void mouseClicked(MouseEvent e) {
	    JButton b = (JButton) e.getSource();
	    new PhotoPanel((Photo)this.media, (JFrame)b.getTopLevelAncestor());
	}
}
