/*
 * Connects or disconnects the online album service, depending on the button's action command.
 * Connect loads the online albums and then syncs. Each step's exceptions are printed and do not
 * stop the next step. Observers get CONNECTION only if a GoogleService exists afterwards.
 * Disconnect clears the service, drops the online albums and sends DISCONNECTION.
 */
package fr.jalnenex.seenshare.controlers;

import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;
import fr.jalnenex.seenshare.models.GoogleService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JButton;

public class ConnectionListener implements ActionListener {

	private Albums albums;
	
	public ConnectionListener() {
		albums = Albums.getInstance();
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		JButton connectButton = (JButton)actionEvent.getSource();

		// compareTo returning 0 means an exact match; commands other than "connect" and
		// "disconnect" do nothing.
		if (connectButton.getActionCommand().compareTo("connect") == 0) {
			
			// On essaye de charger les albums puis de synchroniser
			try {
				this.albums.loadOnlineAlbums();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// The sync runs even when loading the online albums failed.
				this.albums.syncAlbums();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ServiceException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			
			// Si l'utilisateur s'est bien connecté
			if(!GoogleService.isNull())
				this.albums.refreshObservers(AlbumsMessage.CONNECTION);
		}
		
		else if (connectButton.getActionCommand().compareTo("disconnect") == 0) {
			GoogleService.setNull();
			this.albums.removeOnlineAlbums();
			this.albums.refreshObservers(AlbumsMessage.DISCONNECTION);
		}
	}
	
}
