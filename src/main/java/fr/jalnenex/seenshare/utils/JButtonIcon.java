package fr.jalnenex.seenshare.utils;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A custom JButton that displays the icon with the text on it
 *
 */
public class JButtonIcon extends JButton {
	private static final long serialVersionUID = 1L;

	public JButtonIcon (String text, Icon icon) {
		// Text goes below the icon and is centred horizontally, so the icon sits above its label.
		super (text, icon);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
	}
}
