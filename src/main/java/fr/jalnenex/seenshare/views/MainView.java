/*
 * Builds and shows the main window around the shared Albums and CurrentProgressStatus instances.
 * Each view is registered as an observer of its model, so model changes reach the album list, the
 * album details, the previews, the toolbar and the status bar. The toolbar sits at the top, a
 * split pane with the album list and the tabs in the middle, and the status bar at the bottom.
 * Closing is left to CloseSoftware, and main loads the albums only once the window exists.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.CloseSoftware;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.CurrentProgressStatus;
import fr.jalnenex.seenshare.models.LoadAlbumsThread;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * The main window: toolbar, album list, Album tab and status bar
 */
public class MainView extends JFrame {
	private static final long serialVersionUID = 1L;

	public MainView() {
		super(Constants.TITLE);
		setIconImage(new ImageIcon(getClass().getClassLoader().getResource(Constants.IMAGE_ICON)).getImage());
		// The close box alone does nothing, so the window stays open until CloseSoftware has saved
		// the albums and exited.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseSoftware());

		Albums albums = Albums.getInstance();
		MenusView menus = new MenusView(this, albums);
		AlbumsView albumsView = new AlbumsView(albums);
		InfosView infos = new InfosView(albums);
		PreviewView preview = new PreviewView(this);
		StatusBar statusBar = new StatusBar(CurrentProgressStatus.getInstance());
		albums.addObserver(albumsView);
		albums.addObserver(infos);
		albums.addObserver(preview);
		albums.addObserver(menus);
		CurrentProgressStatus.getInstance().addObserver(statusBar);

		// The Album tab: the album's informations above its previews
		JPanel albumTab = new JPanel(new BorderLayout());
		albumTab.add(infos, BorderLayout.NORTH);
		albumTab.add(new JScrollPane(preview), BorderLayout.CENTER);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Constants.TAB_ALBUM, albumTab);

		JScrollPane albumsScroll = new JScrollPane(albumsView);
		// Only the width counts: it gives the album list its starting share of the split.
		albumsScroll.setPreferredSize(new Dimension(220, 0));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, albumsScroll, tabs);

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(menus, BorderLayout.NORTH);
		c.add(split, BorderLayout.CENTER);
		c.add(statusBar, BorderLayout.SOUTH);

		// Before the window shows, getPreferredSize still returns this 1024x720 size, which pack
		// uses.
		setPreferredSize(new Dimension(1024, 720));
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * The views pack the window whenever they change: once shown, it keeps the size it has
	 */
	@Override
	public Dimension getPreferredSize() {
		return isShowing() ? getSize() : super.getPreferredSize();
	}

	public static void main(String[] args) {
		try {
			// If this theme cannot be loaded, the trace is printed and the default look and feel
			// stays.
			UIManager.setLookAndFeel("com.jtattoo.plaf.graphite.GraphiteLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new MainView();
		// The constructor has already registered the observers, so they receive what this thread
		// loads.
		new LoadAlbumsThread().start();
	}
}
