/*
 * A thumbnail button for one media, with drag and drop and a popup menu. The constructor scales
 * the media's image to fit the preview size, then installs a transfer handler that hands over the
 * media itself when it is dragged. Dragging starts a copy when Ctrl is held and a move otherwise.
 * After the export, a move removes the media from the selected album, and the Albums observers are
 * told to refresh. Drags and the Delete/Rename menu work only outside search results, and drags
 * also need an album that is not only online.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.ResourceStatus;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.JButtonIcon;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

/**
 * Overider of JbuttonIcon for media preview.
 * 
 */
public class MediaPreview extends JButtonIcon
{
	private static final long serialVersionUID = 1L;
	
	private JPopupMenu popup;
	private Media media;
	
	public MediaPreview(final Media mediaItem)
	{
		// The longer side is scaled to PREVIEW_WIDTH and the other side in proportion, multiplying
		// before the integer division. With a preview width of 100, an 800x600 image becomes
		// 100x75 and a 600x800 image becomes 75x100.
		super(mediaItem.getTitle(), new ImageIcon(mediaItem.getImage().getScaledInstance((mediaItem.getImage().getHeight(null) > mediaItem.getImage().getWidth(null))?Constants.PREVIEW_WIDTH*mediaItem.getImage().getWidth(null)/mediaItem.getImage().getHeight(null):Constants.PREVIEW_WIDTH,(mediaItem.getImage().getHeight(null) > mediaItem.getImage().getWidth(null))?Constants.PREVIEW_WIDTH:(Constants.PREVIEW_WIDTH*mediaItem.getImage().getHeight(null)/mediaItem.getImage().getWidth(null)), Image.SCALE_FAST)));
		media = mediaItem;
		this.setSize(Constants.PREVIEW_WIDTH, Constants.PREVIEW_WIDTH);
		this.setOpaque(false);
		this.setContentAreaFilled(false);
		this.setBorderPainted(false);

		// A single shared Transferable whose data is always this preview's media, whatever flavor
		// is requested.
		Transferable transferable = new Transferable()
		{
			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				// Accepts only flavors of the serialized-object MIME type.
				if (flavor.isFlavorSerializedObjectType())
				{
					return true;
				}
				return false;
			}

			@Override
			public DataFlavor[] getTransferDataFlavors()
			{
				try
				{
					// Advertises a single JVM-local object flavor; if building it throws, null is
					// returned.
					return new DataFlavor[] { new DataFlavor(
							DataFlavor.javaJVMLocalObjectMimeType) };
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public Object getTransferData(DataFlavor flavor)
			{
				return media;
			}
		};
		
		this.setTransferHandler(new TransferHandler()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected Transferable createTransferable(JComponent c)
			{
				// Every drag reuses the same Transferable.
				return transferable;
			}

			public int getSourceActions(JComponent c)
			{
				return TransferHandler.COPY_OR_MOVE;
			}

			protected void exportDone(JComponent source, Transferable data, int action)
			{
				super.exportDone(source, data, action);
				// Only a move takes the media out of the selected album; copies and other outcomes
				// leave the album as it was.
				if(action == MOVE)
				{
					Albums.getInstance()
					.getSelected().removeMedia(MediaPreview.this.media);
				}
				// The refresh runs after every export, so views observing Albums redraw the
				// selection.
				Albums.getInstance().refreshObservers(AlbumsMessage.SELECTION);
			}
		});

		this.addMouseMotionListener(new MouseMotionListener()
		{
			@Override
			public void mouseMoved(MouseEvent e) {}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				MediaPreview.this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				// Drags are ignored while search results are shown.
				if (Albums.getInstance().getMediaSearched() == null)
				{
					// An album that is only online must be synchronized first, and the error
					// dialog replaces the drag.
					if (Albums.getInstance().getSelected().getStatus() == ResourceStatus.ONLINE)
					{
						JOptionPane.showMessageDialog(null, "You have to synchronize the album to do drag'n'drop.", "Error", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						// Holding Ctrl copies the media; otherwise it is moved.
						if(e.isControlDown())
						{
							getTransferHandler().exportAsDrag(MediaPreview.this, e, TransferHandler.COPY);
						}
						else
						{
							getTransferHandler().exportAsDrag(MediaPreview.this, e, TransferHandler.MOVE);
						}
					}
				}
			}
		});
		
		//uses when you open the popupmenu for edit or delete actions
		this.popup = new JPopupMenu();
		
		JMenuItem mi = new JMenuItem("Delete");
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_DELETE));
		mi.setIcon(icon);
		mi.addActionListener(new ActionListener()
		{	
			public void actionPerformed(ActionEvent e)
			{
				MediaPreview.this.media.delete(true);
			}
		});
		this.popup.add(mi);
		
		mi = new JMenuItem("Rename");
		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_EDIT));
		mi.setIcon(icon);
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String name = JOptionPane.showInputDialog("Rename \"" + MediaPreview.this.media.getTitle() + "\" :");
				// A cancelled dialog returns null and an empty name is ignored, so the title
				// changes only when a non-empty name is entered.
				if(name != null && !name.isEmpty())
				{
					MediaPreview.this.media.setTitle(name);
				}
			}
		});
		this.popup.add(mi);

		this.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// The popup is only offered outside search results; isPopupTrigger is checked on
				// press and on release, as platforms signal it at one or the other.
				if(Albums.getInstance().getMediaSearched() == null && e.isPopupTrigger())
				{
					MediaPreview.this.popup.show(MediaPreview.this, e.getX(),e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				mousePressed(e);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				super.mouseEntered(e);
				// The cursor is set on the parent container: a hand while over the preview,
				// restored to the default on exit.
				MediaPreview.this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				super.mouseExited(e);
				MediaPreview.this.getParent().setCursor(Cursor.getDefaultCursor());
			}
		});
	}
}
