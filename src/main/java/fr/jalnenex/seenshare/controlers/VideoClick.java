/*
 * A click on a media JButton opens a VideoPanel for that media in the button's top-level JFrame.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.views.VideoPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

public class VideoClick extends MouseAdapter {
	private Media media;
	
	public VideoClick(Media media) {
		super();
		this.media = media;
	}
	
	public void mouseClicked(MouseEvent e) {
	    JButton b = (JButton) e.getSource();
	    
	    new VideoPanel(this.media, (JFrame)b.getTopLevelAncestor());
	}
}
