/*
 * Builds the main toolbar with six buttons: connect/disconnect, add a folder, new album, theme,
 * about and exit. The folder and album buttons open dialogs and pass the user's answer to the
 * shared Albums model given to the constructor. The theme button opens a popup of mutually
 * exclusive radio items, each bound to one look-and-feel class name. As an Observer, the view
 * watches for connection messages from an Albums and flips the connect button's text, icon and
 * action command, so the one ConnectionListener receives "connect" or "disconnect" depending on
 * the current state.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.CloseSoftware;
import fr.jalnenex.seenshare.controlers.ConnectionListener;
import fr.jalnenex.seenshare.controlers.ThemeListener;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.JButtonIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

/**
 * This class registers all the main menus in the interface.
 */
public class MenusView extends JToolBar implements Observer {

	/**
	 * Model that receives the folders and albums created from this toolbar; it is kept so the
	 * anonymous listeners can reach it after the constructor returns.
	 */
	private Albums albums;											// albums list
	
	private JButton btnConnect;										// the connect button
	private JButton btnAddFolder;											// the add folder button
	private JButton btnAddAlbum;									// the add album button
	private JButton btnHelp;
	private JButton btnQuit;
	
	/**
	 * Both icons are loaded once in the constructor so update can swap between them without
	 * reloading resources.
	 */
	private ImageIcon connectIcon;									// the connection icon
	private ImageIcon disconnectIcon;								// the disconnection icon
	
	private JPopupMenu mTheme;
	private JButton btnTheme;
	
	/**
	 * The constructor.
	 * @param parent
	 * @param albums
	 */
	public MenusView(JFrame parent, Albums albums) {
		// The name is used as the title of the toolbar when it is floated out of the window.
		super("Menu bar");
		this.albums = albums;
		
		// Connect button.
		connectIcon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_CONNECT));
		disconnectIcon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_DISCONNECT));
		btnConnect = new JButtonIcon("Connect", connectIcon);
		// Starts in the disconnected state; update keeps this command in step with the button text
		// and icon.
		btnConnect.setActionCommand("connect");
		btnConnect.addActionListener(new ConnectionListener());
		
		// Add folder button.
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_ADD_FOLDER));
		btnAddFolder = new JButtonIcon("Add a folder", icon);
		btnAddFolder.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Select a folder to scan");
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // Folders only.
				// With a null parent the dialog is not tied to any window; Cancel or an error
				// leaves the albums untouched.
				int returnVal = chooser.showOpenDialog(null);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					File folder = chooser.getSelectedFile();
					MenusView.this.albums.addFolder(folder.getAbsolutePath());
				}
			}
		});
		
		// Add album button.
		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_ADD_ALBUM));
		btnAddAlbum = new JButtonIcon("New album", icon);
		btnAddAlbum.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				String name = JOptionPane.showInputDialog("Name of the album:");
				// The input dialog returns null on Cancel and an empty string on an empty OK; both
				// are ignored, but a name of only spaces is accepted.
				if(name != null && !name.isEmpty()) {
					try {
						// If the Album constructor throws URISyntaxException, the trace is printed
						// and no album is added.
						MenusView.this.albums.addAlbum(new Album(name));
					} catch(URISyntaxException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		
		// Theme button.
		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_THEME));
		btnTheme = new JButtonIcon("Theme", icon);
		// The group keeps exactly one theme item checked: selecting one clears the previous one.
		ButtonGroup themes = new ButtonGroup();
		mTheme = new JPopupMenu ("Theme Switcher");
		String [] namesTheme = {"Acryl", "Aero", "Aluminium", "Bernstein", "Fast", "Graphite",
								"HiFi", "Luna", "McWin", "Mint", "Smart","Quaqua"};
		// Parallel to namesTheme: entry i of each array describes the same theme, so both must
		// keep 12 entries in the same order.
		String [] classTheme = {"com.jtattoo.plaf.acryl.AcrylLookAndFeel",
								"com.jtattoo.plaf.aero.AeroLookAndFeel",
								"com.jtattoo.plaf.aluminium.AluminiumLookAndFeel",
								"com.jtattoo.plaf.bernstein.BernsteinLookAndFeel",
								"com.jtattoo.plaf.fast.FastLookAndFeel",
								"com.jtattoo.plaf.graphite.GraphiteLookAndFeel",
								"com.jtattoo.plaf.hifi.HiFiLookAndFeel",
								"com.jtattoo.plaf.luna.LunaLookAndFeel",
								"com.jtattoo.plaf.mcwin.McWinLookAndFeel",
								"com.jtattoo.plaf.mint.MintLookAndFeel",
								"com.jtattoo.plaf.smart.SmartLookAndFeel",
								"ch.randelshofer.quaqua.QuaquaLookAndFeel" };
		// Theme by default.
		String selectedTheme = "Graphite";
		for (int i = 0; i < namesTheme.length; i++) {
			JRadioButtonMenuItem itTheme = new JRadioButtonMenuItem(namesTheme[i]);
			// Only checks the default item; setSelected fires no action event, so ThemeListener is
			// not invoked here.
			if (namesTheme[i].equalsIgnoreCase(selectedTheme)) {
				itTheme.setSelected(true);
			}
			itTheme.addActionListener(new ThemeListener(parent, classTheme[i]));
			themes.add(itTheme);
			mTheme.add(itTheme);
		}
		btnTheme.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent ae) {
				// Shows the popup at the centre of the theme button, in coordinates relative to
				// that button.
				mTheme.show(btnTheme,btnTheme.getWidth() / 2, btnTheme.getHeight() / 2);
			}
		});
		
		// Help button.
		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_HELP));
		btnHelp = new JButtonIcon("About", icon);
		btnHelp.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Each click creates a new About dialog.
				new DialogAbout();
			}
		});
		
		// Exit button.
		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_QUIT));
		btnQuit = new JButtonIcon("Exit", icon);
		btnQuit.addActionListener(new CloseSoftware());
		
		// Now the tools bar is populated.
		add(btnConnect);
		// Buttons appear left to right in the order they are added, starting with the connect
		// button.
		add(btnAddFolder);
		add(btnAddAlbum);
		add(btnTheme);
		add(btnHelp);
		add(btnQuit);
	}
	
	@Override public void update(Observable o, Object arg) {
		// Reacts only to AlbumsMessage values sent by an Albums; any other notification is
		// ignored.
		if(o!=null && o instanceof Albums && arg!=null && arg instanceof AlbumsMessage) {
			AlbumsMessage am = (AlbumsMessage)arg;
			if(am == AlbumsMessage.CONNECTION) {
				btnConnect.setText("Disconnect");
				// After this, the next click on the same button hands "disconnect" to the
				// ConnectionListener; other messages leave the button unchanged.
				btnConnect.setActionCommand("disconnect");
				btnConnect.setIcon(disconnectIcon);
			} else if(am == AlbumsMessage.DISCONNECTION) {
				btnConnect.setText("Connect");
				btnConnect.setActionCommand("connect");
				btnConnect.setIcon(connectIcon);
			}
		}
	}

}
