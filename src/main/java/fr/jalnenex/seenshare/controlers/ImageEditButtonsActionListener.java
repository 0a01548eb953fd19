/*
 * Maps photo-editing button commands to work on the Photo: rotation, sepia, black-and-white, blur
 * or a resize popup. Crop and person tag instead arm the PicturePanelMouseListener it shares with
 * the picture panel, so the next drag selects a region.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.views.ResizePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImageEditButtonsActionListener implements ActionListener {
	Photo photo;
	PicturePanelMouseListener ppml;
	
	public ImageEditButtonsActionListener(Photo m, PicturePanelMouseListener ppml) {
		this.photo = m;
		this.ppml = ppml;
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand()=="rotate_left") {
			photo.rotate(Photo.COUNTER_CLOCKWISE);
		}
		else if(e.getActionCommand()=="rotate_right") {
			photo.rotate(Photo.CLOCKWISE);
		}
		else if(e.getActionCommand()=="resize") {
			new ResizePopup(photo);
		}
		else if(e.getActionCommand()=="crop") {
			ppml.setCropping(true);
			// Clears the pressed flag when crop mode is entered from the button.
			ppml.setPressed(false);
		}
		else if(e.getActionCommand()=="person") {
			ppml.setTagging(true);
		}
		else if(e.getActionCommand()=="sepia") {
			photo.toSepia();
		}
		else if(e.getActionCommand()=="bw") {
			photo.toBW();
		}
		else if(e.getActionCommand()=="blur") {
			photo.toBlur();
		}
	}
}
