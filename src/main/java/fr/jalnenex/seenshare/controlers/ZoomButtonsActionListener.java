/*
 * Maps zoom button commands to the PicturePanel. zoom_in and zoom_out step by +1 and -1, the same
 * values the mouse wheel sends.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.views.PicturePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ZoomButtonsActionListener implements ActionListener {
	
	PicturePanel view;
	
	public ZoomButtonsActionListener(PicturePanel view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand()=="zoom_fit") {
			view.fitToScreen();
		}
		else if(e.getActionCommand()=="zoom_fit_width") {
			view.fitWidth();
		}
		else if(e.getActionCommand()=="zoom_original") {
			view.zoomOriginal();
		}
		else if(e.getActionCommand()=="zoom_in") {
			view.zoom(1);
		}
		else if(e.getActionCommand()=="zoom_out") {
			view.zoom(-1);
		}
	}
}
