/*
 * Shows its text underlined, with a hand cursor; a click opens the URL held at that moment in the
 * desktop browser, or shows an error popup when that fails.
 */
package fr.jalnenex.seenshare.views;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JLabel;

/**
 * A label that opens its URL in the browser when it is clicked
 *
 */
public class URLLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	private URL url;

	public URLLabel(URL url, String text) {
		super("<html><u>" + text + "</u></html>");
		this.url = url;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A label built with a null URL ignores clicks until setUrl gives it one.
				if (URLLabel.this.url == null)
					return;
				try {
					Desktop.getDesktop().browse(URLLabel.this.url.toURI());
				} catch (Exception ex) {
					ErrorPopup.show("Cannot open " + URLLabel.this.url + " in the browser.");
				}
			}
		});
	}

	public void setUrl(URL url) {
		this.url = url;
		// The tooltip is set only here, not by the constructor.
		setToolTipText(url.toString());
	}
}
