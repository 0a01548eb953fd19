package fr.jalnenex.seenshare.models;

import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.views.ErrorPopup;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

/**
 * This thread loads all the available albums (local and online)
 * @see Thread
 *
 */
public class LoadAlbumsThread extends Thread
{
	public void run()
	{
		super.run();
	    try
	    {
			// Ajoute la thread à la liste afin de pouvoir y mettre fin à la fin du programme
	    	Albums.addThread(this);
	        CurrentProgressStatus.getInstance().setIndeterminate();

			// Charge les albums locaux
	        Albums.getInstance().loadAlbums();
	        // Charge les données en ligne
	        Albums.getInstance().loadOnlineAlbums();
	        // Met en phase les albums synchronisés, comme à chaque connexion
	        if (Albums.getInstance().isConnected())
	        	Albums.getInstance().syncAlbums();
		} catch (UnknownHostException e)
		{
			// UnknownHostException is a subclass of IOException, so it must be caught first to
			// show the network message.
			ErrorPopup.showNetworkError();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (ServiceException e)
		{
			ErrorPopup.showServiceError();
		} catch (URISyntaxException e)
		{
			e.printStackTrace();
	    }
	}
}
