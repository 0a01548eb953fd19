/*
 * Fills the preview panel with one preview component per media, either for the selected album or
 * for the last search result, while reporting progress through the shared CurrentProgressStatus.
 * Album selection runs take a permit of waiting[1] at the start and release both waiting[1] and
 * waiting[0] before they finish; search runs take no permit. Previews for an album are added only
 * while that album is still selected and no search result is shown, so a selection change made in
 * the meantime stops the work.
 */
package fr.jalnenex.seenshare.models;

import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.views.ErrorPopup;
import fr.jalnenex.seenshare.views.MediaPreview;
import fr.jalnenex.seenshare.views.PhotoPreview;
import fr.jalnenex.seenshare.views.PreviewView;
import fr.jalnenex.seenshare.views.VideoPreview;

import java.awt.Component;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Semaphore;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * This class constructs the preview view if it's the first time its media contents are loaded
 *
 */
public class LoadMediaPreviewsThread extends Thread
{
	private JFrame win;
	private PreviewView view;
	private AlbumsMessage am;
	private Albums albums;
	private Semaphore[] waiting;

	public LoadMediaPreviewsThread(PreviewView view, JFrame win, AlbumsMessage am, Albums albums, Semaphore[] waiting)
	{
		super();
		this.view = view;
		this.win = win;
		this.am = am;
		this.albums = albums;
		this.waiting = waiting;
	}

	/**
	 * Synchronized on this thread object. The preview is added only if it still matches what the
	 * panel should show; otherwise the progress bar is cleared.
	 */
	private synchronized void addMediaPreview(Media media, Album a)
	{
		MediaPreview mediaPreview = null;
		CurrentProgressStatus progressStatus = CurrentProgressStatus.getInstance();

		if (media instanceof Photo)
			mediaPreview = new PhotoPreview(media);
		else if (media instanceof Video)
			mediaPreview = new VideoPreview(media);

		if (a == null || (Albums.getInstance().getSelected() == a && albums.getMediaSearched() == null))
		{
			view.add(mediaPreview);
			win.pack();

			// Clearing at 98 rather than 100 ends the work even when the summed increments fall
			// slightly short of 100 through rounding.
			progressStatus.increment();
			if (progressStatus.getProgress() >= 98) progressStatus.clearWork();
		} else
		{
			// Album sélectionné a changé, annule le travail
			progressStatus.clearWork();
		}
	}

	public void run()
	{
		super.run();

		Album a;
		JTabbedPane splitRight = null;

		if (am != AlbumsMessage.SEARCH)
		{
			try
			{
				// If the wait is interrupted, waiting[0] is released and the run goes on without
				// the waiting[1] permit.
				waiting[1].acquire();
			} catch (InterruptedException e1)
			{
				waiting[0].release();
			}
		}

		// Loop the main window components : should return only the right split pane
		for (Component c : win.getContentPane().getComponents())
		{
			if (c instanceof JSplitPane)
			{
				JSplitPane splitPane = (JSplitPane)c;
				// The right side of the split pane is expected to be a JTabbedPane; an automatic
				// selection leaves the shown tab as it is.
				splitRight = (JTabbedPane)splitPane.getRightComponent();
				if (am != AlbumsMessage.SELECTION_AUTO)
					splitRight.setSelectedIndex(splitRight.indexOfTab(Constants.TAB_ALBUM));
			}
		}

		if (am == AlbumsMessage.SELECTION || am == AlbumsMessage.SELECTION_AUTO)
		{
			a = albums.getSelected();

			// On supprime tous les composants si la sélection vient de l'arbre
			if (am != AlbumsMessage.SELECTION_AUTO)
			{
				// Only a selection from the tree empties the panel; an automatic one keeps the
				// previews already built, and the loop below resumes after them.
				for (Component c : view.getComponents()) view.remove(c);
				view.repaint();
			}

			if (a != null)
			{
				if (a.size() > 0)
				{
					CurrentProgressStatus progressStatus = CurrentProgressStatus.getInstance();
					progressStatus.setMessage("Loading media previews...");
					// Progress is reset only when starting from an empty panel. An album of 4
					// medias gives an increment of 25; for an online album, 100 is divided by the
					// count returned by getOnlineSize instead.
					if (view.getComponentCount() == 0)
					{
						progressStatus.setProgress(0);
						if (a.getStatus() == ResourceStatus.ONLINE)
						{
							try
							{
								progressStatus.setIncrement(100.0/a.getOnlineSize());
							} catch (UnknownHostException e)
							{
								ErrorPopup.showNetworkError();
							} catch (IOException e)
							{
								e.printStackTrace();
							} catch (ServiceException e)
							{
								ErrorPopup.showServiceError();
							}
						}
						else
							progressStatus.setIncrement(100.0/a.size());
					}
				}

				// Starting at the current component count skips medias that already have a
				// preview: with 3 shown and 5 medias, only indexes 3 and 4 are built.
				for (int i = view.getComponentCount(); i < a.getMedias().size(); i++)
				{
					if (Albums.getInstance().getSelected() == a && albums.getMediaSearched() == null)
					{
						// On ne crée ces composants que s'ils sont demandés par la sélection
						Media media = a.getMedias().get(i);
						addMediaPreview(media, a);
					} else
					{
						// The selection changed or a search started, so both permits are released
						// here, because this path never reaches the releases at the end of run.
						waiting[1].release();
						waiting[0].release();
						return;
					}
				}
			}
		} else if (am == AlbumsMessage.SEARCH)
		{
			// On supprime tous les composants
			for (Component c : view.getComponents()) view.remove(c);
			view.repaint();

			if (albums.getMediaSearched().size() == 0)
			{
				view.add(new JLabel("No result."));
				// Laid out as the previews are, or the label never shows
				win.pack();
			} else
			{
				CurrentProgressStatus progressStatus = CurrentProgressStatus.getInstance();
				progressStatus.setMessage("Loading media previews...");
				progressStatus.setProgress(0);
				progressStatus.setIncrement(100.0/albums.getMediaSearched().size());
			}

			for (Media media : albums.getMediaSearched())
			{
				// A null album means each result preview is added whatever album is selected.
				addMediaPreview(media, null);
			}
		}

		if (am != AlbumsMessage.SEARCH)
		{
			// Non-search runs release both permits, matching the acquire at the start.
			waiting[1].release();
			waiting[0].release();
		}
	}
}
