package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.views.ErrorPopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * The Exit button and the main window's close box: saves the albums and the persons, stops the
 * threads and quits
 */
public class CloseSoftware extends WindowAdapter implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		try {
			Albums.getInstance().saveAlbums();
		} catch (IOException ex) {
			ErrorPopup.showIOError();
		}
		// Threads stop and the program quits even when saving failed; the user only sees the error
		// popup first.
		Albums.stopThreads();
		System.exit(0);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The event is never read, so the close box runs exactly what the Exit button runs.
		actionPerformed(null);
	}
}
