package fr.jalnenex.seenshare.views;

import javax.swing.JOptionPane;

/**
 * Static class to show some error popup dialog.
 * 
 */
public class ErrorPopup
{
	/**
	 * Show an error with customized error message.
	 * @param errorMsg Message to display.
	 */
	public static void show(String errorMsg)
	{
		// A null parent centers the dialog on the screen rather than over a window.
		JOptionPane.showMessageDialog(null, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Show default network error.
	 */
	public static void showNetworkError()
	{
		show("Error on the network. Please connect to internet and try later.");
	}
	
	/**
	 * Show default Service error.
	 */
	public static void showServiceError()
	{
		show("Error on the Picasa Web Albums service. Please try later.");
	}
	
	/**
	 * Show default IO error.
	 */
	public static void showIOError()
	{
		show("Input/output error...");
	}
	
	
	/**
	 * Show error used when an album has the same name than another.
	 */
	public static void showAlbumExists()
	{
		show("This album already exists. Please choose another name.");
	}
}
