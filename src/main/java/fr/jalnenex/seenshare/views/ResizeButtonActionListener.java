/*
 * Resizes the photo to the width typed in the popup, then hides it; non-numeric text makes
 * parseInt throw before the popup is hidden.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.Photo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizeButtonActionListener implements ActionListener {
	Photo photo;
	ResizePopup parent;

	public ResizeButtonActionListener(Photo photo, ResizePopup parent) {
		this.photo = photo;
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		photo.resize(Integer.parseInt(parent.newWidth.getText()));

		parent.setVisible(false);
	}
}
