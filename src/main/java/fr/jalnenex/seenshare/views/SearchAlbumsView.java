/*
 * Combo box listing "All albums" followed by every album name, rebuilt whenever the albums model
 * sends an ALBUMS message; other messages leave it unchanged.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;

public class SearchAlbumsView extends JComboBox implements Observer {

    private static final long serialVersionUID = 1L;

    private Albums albums;

    /**
     * Creates the album selector and registers it with the albums model.
     */
    public SearchAlbumsView(Albums albums) {
	super();
	this.albums = albums;
	// Registers with the shared instance, while update reads names from the albums field passed
	// in.
	Albums.getInstance().addObserver(this);
	setToolTipText("In?");
    }

    /**
     * This function update the content of the view.
     */
    public void update(Observable o, Object arg) {
	if (o != null && o instanceof Albums) {
	    if (arg != null && arg instanceof AlbumsMessage) {
		AlbumsMessage am = (AlbumsMessage) arg;
		if (am == AlbumsMessage.ALBUMS) {
		    // Clearing first keeps names from appearing twice when the list is rebuilt.
		    removeAllItems();
		    addItem("All albums");
		    for (String name : albums.getAlbums().keySet()) {
			addItem(name);
		    }
		}
	    }
	}
    }
}
