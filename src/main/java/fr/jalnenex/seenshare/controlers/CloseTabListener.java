package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.CurrentProgressStatus;
import fr.jalnenex.seenshare.models.Media;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class CloseTabListener implements ActionListener, KeyListener {
	private JFrame win;
	private Media media;
	private String tabTitle;
	private boolean ctrlDown;
	
	public CloseTabListener(JFrame win, Media media) {
		this.win = win;
		this.media = media;
		this.tabTitle = media.getTitle();
		this.ctrlDown = false;
	}

	/**
	 * The tab is found by the title the media had when its tab opened, which the tab keeps after a
	 * rename, so two open media with the same title close the first match.
	 */
	public void closeTab() {
		for(Component c : this.win.getContentPane().getComponents()) {
			if(c instanceof JSplitPane) {
				JSplitPane splitPane = (JSplitPane)c;
				JTabbedPane splitRight = (JTabbedPane)splitPane.getRightComponent();
				
				int tabIndex = splitRight.indexOfTab(this.tabTitle);
				if(tabIndex != -1) {
					// Il y a eu une modification sur l'image
					if(this.media.isModified()) {
						CurrentProgressStatus status = CurrentProgressStatus.getInstance();
						
						status.setProgress(0.0);
						status.setMessage("Saving image...");

						this.media.saveBufImage();
						
						status.setProgress(100.0);
						status.clearWork();
					}
					
					splitRight.remove(tabIndex);
				}
			}
		}
	}
	
	public void actionPerformed(ActionEvent event) {
		closeTab();
	}

	public void keyTyped(KeyEvent keyEvent) {
		// Ctrl+W closes the tab; the flag is set on key press because keyTyped carries the
		// character, not modifiers. With Ctrl held, W types the control code 0x17.
		if ((keyEvent.getKeyChar() == 'w' || keyEvent.getKeyChar() == '\u0017') && ctrlDown)
			closeTab();
	}

	public void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.isControlDown())
			ctrlDown = true;
	}

	public void keyReleased(KeyEvent keyEvent) {
		// The flag stays set until a release event without Ctrl held.
		if (!keyEvent.isControlDown())
			ctrlDown = false;
	}
}
