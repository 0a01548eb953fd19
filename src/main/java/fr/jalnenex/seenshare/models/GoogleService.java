package fr.jalnenex.seenshare.models;

import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.util.AuthenticationException;

import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.views.ConnectionDialog;

import javax.swing.JOptionPane;

/**
 * This class is a Factory design pattern implementation which always return the same PicasawebService
 * It also handles the connection to Google using user's credentials
 * @see PicasawebService
 *
 */
public class GoogleService
{
    /**
     * The Picasaweb Google service instance
     */
    private static PicasawebService googleService = null;
    /**
     * The user Google account username
     */
    private static String username = null;
	/**
	 * The user Google account password
	 */
	private static String password = null;

    /**
     * The parameterless constructor pops up a connection dialog
     */
    private GoogleService()
    {
		/* On demande le nom et mot de passe utilisateur */
    	new ConnectionDialog();

		// Both fields are set by the dialog; if either is left null, no service is created and
		// getGoogleService returns null.
		if (username != null && password != null)
        {
                // L'utilisateur a rempli les champs
        		googleService = new PicasawebService(Constants.WEB_SERVICE_NAME);
    			// Credentials are checked here, so a wrong password is reported at creation time
    			// and the service is discarded.
    			try {
    				googleService.setUserCredentials(username, password);
    			} catch (AuthenticationException e) {
    				/* Les identifiants fournis sont incorrects */
    				JOptionPane.showMessageDialog(null,
							"Error in Google account username or password!",
							"Account error",
							JOptionPane.ERROR_MESSAGE);
    				googleService = null;
    			}
        }
    }

    /**
     * This returns the same instance of GoogleService
     * @return PicasawebService
     * @throws AuthenticationException
     */
    public static PicasawebService getGoogleService() throws AuthenticationException
    {
        // A dialog is shown again on each call for as long as login has not succeeded.
        if (googleService == null)
                new GoogleService();
        return googleService;
    }

    /**
     * Return the Google username
     * @return
     */
    public static String getUsername()
	{
		return username;
	}

    /**
     * Return the Google password
     * @return
     */
	public static String getPassword()
	{
		return password;
	}

	/**
	 * Sets the Google password
	 * @param tpassword The new password
	 */
	public static void setPassword(String tpassword)
	{
		password = tpassword;
	}

	/**
	 * Sets the Google username
	 * @param tusername The new username
	 */
	public static void setUsername(String tusername)
	{
		username = tusername;
	}

	/**
	 * Checks if the service connection is null
	 * @return
	 */
	public static boolean isNull()
	{
		if (googleService == null)
			return true;
		return false;
	}

	/**
	 * Closes the Google service instance
	 */
	public static void setNull()
	{
		// Forces the next getGoogleService call to prompt for credentials again.
		googleService = null;
	}
}
