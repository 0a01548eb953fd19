/*
 * Refreshes the media preview grid when the albums model reports a selection or a search, and
 * offers an "Add media" popup menu. Album selections queue a LoadMediaPreviewsThread on a single
 * background thread, gated per album by a pair of fair semaphores kept in waiting. Searches start
 * their own thread instead.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.AddMediaListener;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.AlbumsMessage;
import fr.jalnenex.seenshare.models.LoadMediaPreviewsThread;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PreviewView extends JPanel implements Observer {

    private static final long serialVersionUID = 1L;

    private JPopupMenu popup;
    private JFrame win;

    /**
     * Created lazily per album on its first selection: slot 0 has two permits and gates how many
     * loads for that album may be submitted, and both semaphores are handed to the load task.
     */
    private final HashMap<Album, Semaphore[]> waiting = new HashMap<Album, Semaphore[]>();

    /* EXECUTOR */
    private final Executor executor;

    public PreviewView(JFrame win) {
	super(new ModifiedFlowLayout(FlowLayout.LEFT));
	setBorder(BorderFactory.createTitledBorder("Content"));

	// A single worker thread, so queued album loads run one after another in submission order.
	executor = Executors.newSingleThreadScheduledExecutor();

	this.win = win;

	this.popup = new JPopupMenu();
	JMenuItem mi = new JMenuItem("Add media");
	ImageIcon icon = new ImageIcon(getClass().getClassLoader()
		.getResource(Constants.ICON_ADD));
	mi.setIcon(icon);
	mi.addActionListener(new AddMediaListener());
	popup.add(mi);

	this.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
		    showMenu(e);
		}
	    }

	    // Some platforms signal the popup trigger on release
	    public void mouseReleased(MouseEvent e) {
		mousePressed(e);
	    }

	    private void showMenu(MouseEvent e) {
		popup.show(PreviewView.this, e.getX(), e.getY());

	    }
	});

    }

    @Override
    public synchronized void update(Observable o, Object arg) {
	if (o != null && o instanceof Albums) {
	    if (arg != null && arg instanceof AlbumsMessage) {
		Albums albums = (Albums) o;
		AlbumsMessage am = (AlbumsMessage) arg;
		// Reads as (selection or auto-selection) with a selected album, or any search; a search
		// does not need a selected album.
		if ((am == AlbumsMessage.SELECTION || am == AlbumsMessage.SELECTION_AUTO)
			&& albums.getSelected() != null
			|| am == AlbumsMessage.SEARCH) {
		    if (am != AlbumsMessage.SEARCH) {
			if (!waiting.containsKey(albums.getSelected())) {
			    waiting.put(albums.getSelected(), new Semaphore[] {
				    new Semaphore(2, true),
				    new Semaphore(1, true)
			    });
			}

			// When no permit is free the update is dropped rather than queued, so further
			// selections of that album are skipped while both permits are taken.
			if (waiting.get(albums.getSelected())[0].tryAcquire()) {
			    executor.execute(new LoadMediaPreviewsThread(this, win,
				    am, albums, waiting.get(albums.getSelected())));
			}
		    } else {
			// A search bypasses the executor and the semaphores, passing null for them, and runs
			// on a fresh thread started here.
			new LoadMediaPreviewsThread(this, win, am, albums, null).start();
		    }
		}
	    }
	}
    }
}
