/*
 * Lets the user pick one file and adds it to the selected album as a Photo, or as a Video if it
 * fails the photo check and passes the video check. A file that passes neither check is not added,
 * but the album is still reselected.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.models.Video;
import fr.jalnenex.seenshare.utils.ProjectFiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JFileChooser;

public class AddMediaListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {

		Albums albums = Albums.getInstance();

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select a file to add");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			try {
				if(ProjectFiles.isValidPhotoFile(f)) {
					albums.getSelected().addMedia(new Photo(f.getName(), f.getAbsolutePath()), true);
				}
				else if(ProjectFiles.isValidVideoFile(f)) {
					albums.getSelected().addMedia(new Video(f.getName(), f.getAbsolutePath()), true);
				}
				// Reselects the current album under its own name once the media has been added, so
				// whatever setSelected does on a selection runs against the updated album.
				albums.setSelected(albums.getSelectedName());
			} catch (URISyntaxException e1) {
				// A URISyntaxException is only printed, and the dialog closes with no message to
				// the user.
				e1.printStackTrace();
			}
		}
	}
}
