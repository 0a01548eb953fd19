/*
 * Shows the selected album's details and actions and keeps them in step with the Albums model,
 * which this panel observes. The constructor builds a title column (name, status, last update
 * date, web link) and a button row (visibility choice, sync, slideshow, add media), then hides
 * both until a message arrives. On a selection message, update fills the labels, shows or hides
 * controls by the album's resource status, and sets the visibility box and link. On a search
 * message it keeps only the title, date and slideshow button. The buttons act on whatever album is
 * selected in the model when they are pressed.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.AddMediaListener;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;
import fr.jalnenex.seenshare.models.ResourceStatus;
import fr.jalnenex.seenshare.models.SyncNewAlbumThread;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.JButtonIcon;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfosView extends JPanel implements Observer
{
	private static final long serialVersionUID = 1L;

	// Model
	private Albums albums;

	/** Panel title */
	private JLabel lblTitle;
	/** Panel status */
	private JLabel lblStatus;
	/** Panel update date */
	private JLabel lblDate;
	/** Panel sync button */
	private JButton syncButton;
	/** Panel diaporama button */
	private JButton diapButton;
	/** Panel add media button */
	private JButton addMediaButton;
	/** Panel visibility ComboBox */
	private JComboBox visibilityComboBox;
	/** Panel visibility Panel */
	private JPanel pnlVisibility;

	private URLLabel linkToPicasa;

	public InfosView(Albums albums)
	{
		// One row with as many columns as children, so the title column and the button row sit
		// side by side.
		super(new GridLayout(1, 0, 5, 5));
		this.albums = albums;

		this.setBorder(BorderFactory.createTitledBorder("Informations"));

		lblTitle = new JLabel();
		lblTitle.setFont(new Font("SansSerif", Font.BOLD, 18));
		lblStatus = new JLabel();
		lblDate = new JLabel();

		// The label is created without a URL; setLinkToPicasa supplies one for albums that exist
		// online.
		linkToPicasa = new URLLabel(null, "  Open in PicasaWeb");

		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(
				Constants.ICON_BTN_SYNC));
		syncButton = new JButtonIcon("Sync", icon);

		icon = new ImageIcon(getClass().getClassLoader().getResource(
				Constants.ICON_BTN_SLIDESHOW));
		diapButton = new JButtonIcon("Slideshow", icon);

		icon = new ImageIcon(getClass().getClassLoader().getResource(
				Constants.ICON_BTN_ADD));
		addMediaButton = new JButtonIcon("Add", icon);

		String[] accessTypes = { "Private", "Protected", "Public" };
		visibilityComboBox = new JComboBox(accessTypes);

		
		// Listeners
		syncButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Does nothing when no album is selected; otherwise the sync runs on its own
				// thread.
				if(InfosView.this.albums.getSelected() != null)
				{
					(new SyncNewAlbumThread(InfosView.this.albums.getSelected())).start();
				}
			}
		});

		diapButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				Albums albums = Albums.getInstance();
				// Search results, when present, take priority over the selected album as the
				// slideshow source.
				if (albums.getMediaSearched() != null)
				{
					new Diaporama(albums.getMediaSearched(),
							"Search results");
				}
				else
				{
					new Diaporama(albums.getSelected().getMedias(), albums
							.getSelected().getTitle());
				}
			}
		});

		addMediaButton.addActionListener(new AddMediaListener());

		
		visibilityComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Lower-casing the item gives private, protected or public, the same strings that
				// selectVisibilityInBox maps back to indexes. Setting the index there also fires
				// this listener, which writes the album's current access back to it.
				String access = (String) ((JComboBox) e.getSource())
						.getSelectedItem();
				Albums.getInstance().getSelected().setAccess(
						access.toLowerCase());
			}
		});

		JPanel pnlTitle = new JPanel(new GridLayout(0, 1));
		pnlTitle.add(lblTitle);
		pnlTitle.add(lblStatus);
		pnlTitle.add(lblDate);
		pnlTitle.add(linkToPicasa);

		pnlVisibility = new JPanel(new GridLayout(0, 1, 5, 5));

		JLabel lblVisibility = new JLabel("Visibility:");
		lblVisibility.setFont(new Font("SansSerif", Font.BOLD, 12));
		pnlVisibility.add(lblVisibility);
		pnlVisibility.add(visibilityComboBox);

		JPanel pnlButton = new JPanel();
		pnlButton.add(pnlVisibility);
		pnlButton.add(syncButton);
		pnlButton.add(diapButton);
		pnlButton.add(addMediaButton);

		add(pnlTitle);
		add(pnlButton);

		// Hide components (show when an album is selected)
		for (Component c : this.getComponents())
		{
			// The panel's only children are the title column and the button row, so hiding these
			// two hides every control.
			c.setVisible(false);
		}
	}

	@Override
	public void update(Observable observable, final Object arg)
	{
		if (observable != null && observable instanceof Albums)
		{
			Albums a = (Albums) observable;
			if (arg != null && arg instanceof AlbumsMessage)
			{
				AlbumsMessage m = (AlbumsMessage) arg;
				// Manual and automatic selection refresh the panel in the same way.
				if (m == AlbumsMessage.SELECTION || m == AlbumsMessage.SELECTION_AUTO)
				{
					// Setting title of the infos panel
					lblStatus.setVisible(true);
					lblDate.setVisible(true);
					addMediaButton.setVisible(true);

					Album currentAlbum = a.getSelected();
					if (currentAlbum != null)
					{
						lblTitle.setText(" " + a.getSelectedName());
						String status;
						// Online and synchronized albums have a web page, so they get the link and
						// the visibility box, and only synchronized ones hide Sync. Any other
						// status is shown as Local, with Sync but with no link or visibility box.
						switch (currentAlbum.getStatus())
						{
						case ONLINE:
							status = "Online";
							syncButton.setVisible(true);
							pnlVisibility.setVisible(true);
							linkToPicasa.setVisible(true);
							break;
							
						case SYNCHRONIZED:
							status = "Synchronized";
							syncButton.setVisible(false);
							pnlVisibility.setVisible(true);
							linkToPicasa.setVisible(true);
							break;

						default:
							status = "Local";
							syncButton.setVisible(true);
							pnlVisibility.setVisible(false);
							linkToPicasa.setVisible(false);
							break;
						}
						lblStatus.setText("  Status: " + status);
						// The date text comes from the update time of the album's entry.
						lblDate.setText("  Last update: "
								+ currentAlbum.getEntry().getUpdated()
										.toUiString());
						
						setLinkToPicasa(currentAlbum, linkToPicasa);
						
						selectVisibilityInBox(currentAlbum.getAccess(),
								visibilityComboBox);
					
						// if album has medias
						if (currentAlbum.size() > 0)
						{
							// The slideshow is offered only for an album holding at least one
							// media.
							diapButton.setEnabled(true);
						}
						else
						{
							diapButton.setEnabled(false);
						}
						
						// Enable components
						for (Component c : this.getComponents())
						{
							// Shows the two top-level children again. The visibility each inner
							// control got above is kept.
							c.setVisible(true);
						}
					}
					else
					{
						// Hide components (show when an album is selected)
						for (Component c : this.getComponents())
						{
							c.setVisible(false);
						}
					}
				}
				else if (m == AlbumsMessage.SEARCH)
				{
					// In search mode the album-specific controls are hidden, while the slideshow
					// button is shown for the results, also before any album was selected.
					for (Component c : this.getComponents())
					{
						c.setVisible(true);
					}
					// A slideshow over an empty result list is disabled.
					diapButton.setEnabled(!a.getMediaSearched().isEmpty());
					lblStatus.setVisible(false);
					addMediaButton.setVisible(false);
					syncButton.setVisible(false);
					pnlVisibility.setVisible(false);
					linkToPicasa.setVisible(false);
					lblTitle.setText("Search results");
					repaint();
				}
			}
		}
	}
	
	public void selectVisibilityInBox(String visibility, JComboBox box)
	{
		// Only exact, case-sensitive matches change the box; any other value leaves its selection
		// as it was.
		if (visibility.compareTo("private") == 0)
		{
			box.setSelectedIndex(0);
		}
		else if (visibility.compareTo("protected") == 0)
		{
			box.setSelectedIndex(1);
		}
		else if (visibility.compareTo("public") == 0)
		{
			box.setSelectedIndex(2);
		}
	}
	
	public void setLinkToPicasa(Album album, URLLabel urlLabel)
	{
		// Albums that are only local keep whatever URL the label already has.
		if (album.getStatus() == ResourceStatus.ONLINE
				|| album.getStatus() == ResourceStatus.SYNCHRONIZED)
		{
			try
			{
				// The link comes from the HTML link of the album's entry. A malformed href is
				// printed, and the label keeps its previous URL.
				linkToPicasa.setUrl(new URL(album.getEntry().getHtmlLink().getHref()));
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
	}
}
