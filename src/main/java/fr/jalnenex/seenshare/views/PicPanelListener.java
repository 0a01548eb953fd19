package fr.jalnenex.seenshare.views;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fits the picture to its panel each time the panel gets a new size
 *
 */
public class PicPanelListener extends ComponentAdapter {
	private PicturePanel picPanel;

	public PicPanelListener(PicturePanel picPanel) {
		this.picPanel = picPanel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Both run on every size change, so the picture is recentred and refitted as the window is
		// resized.
		picPanel.centerPic();
		picPanel.fitToScreen();
	}
}
