package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.views.ErrorPopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A theme menu item: applies its look and feel to the whole window
 */
public class ThemeListener implements ActionListener {
	private JFrame frame;
	private String className;

	public ThemeListener(JFrame frame, String className) {
		this.frame = frame;
		this.className = className;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			UIManager.setLookAndFeel(className);
			// Components already built keep the old look until their tree is updated, so the whole
			// frame is refreshed.
			SwingUtilities.updateComponentTreeUI(frame);
		} catch (Exception ex) {
			// The current theme stays when this one cannot be loaded
			ErrorPopup.show("The theme " + className + " cannot be loaded.");
		}
	}
}
