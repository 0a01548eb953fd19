/*
 * Shows the album collection as a tree with a hidden root, so each top-level node stands for an
 * album, and hands selection changes to a listener bound to the same Albums model. A custom
 * renderer picks each album's icon from its status and whether it has a resource path. A
 * right-click popup deletes or renames the album the model reports as selected. A transfer handler
 * accepts drops onto an album node, either an in-application media object or a text list of file
 * paths. As an Observer of Albums, it installs a freshly built tree model whenever an ALBUMS
 * message arrives.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.AlbumsSelectionListener;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.models.ResourceStatus;
import fr.jalnenex.seenshare.models.Video;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.ProjectFiles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class AlbumsView extends JTree implements Observer {
	private static final long serialVersionUID = 1L;
	private JPopupMenu popup;
	/**
	 * Model used by the popup actions and by drops; the cell renderer reads the Albums singleton
	 * instead.
	 */
	private Albums albums;

	public AlbumsView(Albums albums) {
		this.albums = albums;
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Albums"));

		setRootVisible(false);
		// The model wraps the tree built at this moment, so later album changes only appear once
		// update() installs a new model.
		setModel(new DefaultTreeModel(albums.getTree()));
		addTreeSelectionListener(new AlbumsSelectionListener(albums));
		
		setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				// Calling super first sets the text, colours and default icon; the switch below
				// only replaces the icon, so a node whose user object is not an album key keeps
				// the default one.
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				Object nodeObj = ((DefaultMutableTreeNode) value).getUserObject();

				if(Albums.getInstance().getAlbums().containsKey(nodeObj)) {

					switch(Albums.getInstance().getAlbums().get(nodeObj).getStatus()) {

					// LOCAL and SYNCHRONIZED each split on the resource path: non-null gives the
					// physical icon variant, null the logical one, while ONLINE always uses a
					// single icon.
					case LOCAL :
							if(Albums.getInstance().getAlbums().get(nodeObj).getResourcePath() != null) {
								setIcon(new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_PHY)));
							}
							else {
								setIcon(new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_LOG)));
							}
						break;

					case ONLINE :
						setIcon(new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_ONLINE)));
						break;

					case SYNCHRONIZED :
							if(Albums.getInstance().getAlbums().get(nodeObj).getResourcePath() != null) {
								setIcon(new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_PHYSYNC)));
							}
							else {
								setIcon(new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_LOGSYNC)));
							}
						break;
					}
				}

				return this;
			}
		});

		popup = new JPopupMenu();
		JMenuItem mi = new JMenuItem("Delete");
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_DELETE));
		mi.setIcon(icon);

		mi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Removes the album the model reports as selected, then clears the model's
				// selection.
				AlbumsView.this.albums.removeAlbum(AlbumsView.this.albums.getSelectedName(), true);
				AlbumsView.this.albums.setSelected(null);
			}
		});

		popup.add(mi);
		JMenuItem mi2 = new JMenuItem("Rename");
		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_EDIT));
		mi2.setIcon(icon);

		mi2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// showInputDialog returns null when cancelled, and the check below makes both
				// cancel and empty input leave the album unchanged.
				String name = JOptionPane.showInputDialog("Rename \"" + AlbumsView.this.albums.getSelectedName() + "\" :");

				if(name != null && !name.isEmpty()) {
					AlbumsView.this.albums.renameAlbum(AlbumsView.this.albums.getSelectedName(), name);
				}
			}
		});

		popup.add(mi2);

		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// The popup opens when the platform treats the press as a popup trigger, or the
				// release on platforms that trigger there.
				if (e.isPopupTrigger()) {
					AlbumsView.this.popup.show(AlbumsView.this, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mousePressed(e);
			}
		});

		// DropMode.ON makes the drop location a node rather than a gap between nodes, and
		// importData takes that node's text as the target album name.
		setDropMode(DropMode.ON);
		addImageDnDSupport();
	}


	private void addImageDnDSupport() {
		setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean canImport(TransferSupport info) {

				try {
					// A drop is accepted if either plain text or an in-JVM object is offered;
					// building the JVM-local flavor can throw ClassNotFoundException, which
					// refuses the drop.
					if(!info.isDataFlavorSupported(DataFlavor.stringFlavor) && !info.isDataFlavorSupported(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType))) {
						return false;
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}

			@Override
			public boolean importData(TransferSupport info) {
				Transferable t = info.getTransferable();

				// A paste has no drop location to name an album, so only real drops are handled.
				if(!info.isDrop()) return false;

				try {
					// The in-application media object is tried first; if the transferable lacks
					// that flavor, UnsupportedFlavorException sends control to the text-path
					// branch below.
					Media media = (Media) t.getTransferData(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType));
					// The drop path is [root, album]: its last element names the album
					String albumToName = ((JTree) info.getComponent()).getDropLocation().getPath().getLastPathComponent().toString();
					Album albumTo = albums.getAlbums().get(albumToName);
					albumTo.addMedia(media, true);
					return true;
				}
				catch(UnsupportedFlavorException e) {
					String importFileList;

					try {
						importFileList = (String) t.getTransferData(DataFlavor.stringFlavor);
					}
					catch (Exception ee) {
						return false;
					}

					String albumToName = ((JTree) info.getComponent()).getDropLocation().getPath().getLastPathComponent().toString();
					Album albumTo = albums.getAlbums().get(albumToName);
					
					// The text is split on the platform line separator, so each line is handled as
					// one path.
					String[] importFileNames = importFileList.split(System.getProperty("line.separator"));

					for(String importFileName : importFileNames) {
						// Strip a URI scheme such as "file://" and any line breaks
						importFileName = importFileName.replaceAll("^[^/]*/*/", "/").replaceAll("[\r\n]+", "");
						String fileName = null;
						// fileName is the text after the last slash, here "a.jpg"; a path whose
						// only slash is at index 0, or that has none, leaves it null.
						if (importFileName.lastIndexOf("/") > 0)
								fileName = importFileName.substring(importFileName.lastIndexOf("/") + 1, importFileName.length());

						// A dropped directory goes to the singleton as a folder, not into the
						// target album.
						if(new File(importFileName).isDirectory()) {
							Albums.getInstance().addFolder(importFileName);
						}
						else {
							if(ProjectFiles.isValidPhotoFile(new File(importFileName))) {
								try {
									albumTo.addMedia(new Photo(fileName, importFileName), true);
								} catch (URISyntaxException e1) {
									return false;
								}
							}
							else if(ProjectFiles.isValidVideoFile(new File(importFileName))) {
								try {
									albumTo.addMedia(new Video(fileName, importFileName), true);
								} catch (URISyntaxException e1) {
									return false;
								}
							}
							else {
								// An unsupported file stops the loop with false; files handled
								// before it have already been added.
								System.err.println(importFileName + ": Not supported file for DnD");
								return false;
							}
						}
					}
					
					return true;
				}
				catch (Exception e) {
					// Any other exception while reading, casting or adding the dropped data
					// rejects the drop.
					return false;
				}
			}
		});
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Only an ALBUMS message from an Albums observable rebuilds the tree; other messages are
		// ignored.
		if (o != null && o instanceof Albums) {
			Albums albums = (Albums) o;

			if(arg != null && arg instanceof AlbumsMessage) {
				AlbumsMessage am = (AlbumsMessage) arg;

				if(am == AlbumsMessage.ALBUMS) {
					setModel(new DefaultTreeModel(albums.getTree()));
				}
			}
		}
	}
}
