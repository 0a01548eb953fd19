package fr.jalnenex.seenshare.models;

import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.views.ErrorPopup;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

/**
 * This thread is used to load online albums data
 * @see Thread
 *
 */
public class LoadOnlineAlbumsDataThread extends Thread
{
	private Album a;

	public LoadOnlineAlbumsDataThread(Album a)
	{
		this.a = a;
	}

	public void run()
	{
		super.run();
	    try
	    {
			// Ajoute la thread à la liste afin de pouvoir y mettre fin à la fin du programme
	    	Albums.addThread(this);
	    	a.loadOnlineData();
		} catch (UnknownHostException e)
		{
			ErrorPopup.showNetworkError();
		} catch (IOException e)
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
