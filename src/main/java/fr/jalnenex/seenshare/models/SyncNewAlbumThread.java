package fr.jalnenex.seenshare.models;

import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.views.ErrorPopup;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

/**
 * @brief Permet de synchroniser un album dans un thread séparé afin de ne pas bloquer
 *        l’application.
 */
public class SyncNewAlbumThread extends Thread {

	private Album album;

	/**
	 * @brief Créé un thread permettant la synchronisation d’un nouvel album.
	 * @param a : l’album à synchroniser.
	 */
	public SyncNewAlbumThread(Album a) {
		this.album = a;
	}

	@Override
	public void run() {
		super.run();

		try {
			// Registers the thread before syncing, so the album list can track it.
			Albums.addThread(this);
			album.synchronizeNewAlbum();
		} catch (UnknownHostException e) {
			ErrorPopup.showNetworkError();
		} catch (IOException e) {
			e.printStackTrace();
			ErrorPopup.showIOError();
		} catch (ServiceException e) {
			ErrorPopup.showServiceError();
		} catch (URISyntaxException e) {
			// Errors are shown or printed only; the thread ends without retrying.
			e.printStackTrace();
		}

	}

}
