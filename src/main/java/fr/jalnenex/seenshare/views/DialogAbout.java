/*
 * Shows a modal about box that lays out the application icon, title and two credit lists on a
 * grid. A key listener follows how much of a fixed word has been typed in sequence. When the word
 * is complete, the icon is replaced by another image. The listener is attached before setVisible
 * because the modal dialog blocks the constructor until it closes.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.utils.Constants;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class DialogAbout extends JDialog {
	private static final long serialVersionUID = 1L;
	private String easteregg = "jalnenex";
	/**
	 * Count of leading characters of the word typed in order so far, from 0 up to the word's
	 * length.
	 */
	private int matched = 0;
	private JLabel lblIcon;

	public DialogAbout() {
		super();

		setTitle(Constants.TITLE_ABOUT);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(450, 450));

		setModal(true);
		ImageIcon icon;

		icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.IMAGE_ICON));
		setIconImage(icon.getImage());

		this.setLayout(new GridBagLayout());

		lblIcon = new JLabel(icon);


		JLabel lblTitle = new JLabel(Constants.TITLE, JLabel.CENTER);
		lblTitle.setFont(new Font("SansSerif", Font.BOLD, 26));
		JLabel lblAuthors = new JLabel("<html><br/>"
				+ "Developped with Java by:<ul>"
				+ "<li>Paul DURAND &lt;paul@durand.example&gt;</li>"
				+ "<li>Marc LEROY &lt;marc@leroy.example&gt;</li>"
				+ "<li>Luc MOREAU &lt;luc.moreau@mail.example&gt;</li>"
				+ "<li>Eric BLANC &lt;eric@blanc.example&gt;</li>"
				+ "</ul>"
				+ "</html>");
		lblAuthors.setFont(new Font("SansSerif", Font.BOLD, 14));
		JLabel lblInfos = new JLabel("<html><br/>"
				+ "Special thanks to:<ul>"
				+ "<li>Pierre NOEL &lt;pierre.noel@lab.example&gt;</li>"
				+ "<li>Google APIs</li>"
				+ "<li>IconFinder Community</li>"
				+ "<li>OpenStreetMap Community</li>"
				+ "</ul>"
				+ "</html>");
		lblInfos.setFont(new Font("SansSerif", Font.BOLD, 14));

		GridBagConstraints c = new GridBagConstraints();
		// Row 0 holds the icon in column 0 and the title in column 1; rows 1 and 2 each span both
		// columns.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		add(lblIcon, c);

		c.gridx++;
		add(lblTitle, c);

		c.gridwidth = 2;
		c.gridx--;
		c.gridy++;
		add(lblAuthors, c);

		c.gridy++;
		add(lblInfos, c);

		pack();
		setLocationRelativeTo(getParent());
		// Typing the easter egg word swaps the icon
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Once the whole word has been typed, matched stays at its length and no further keys
				// are checked.
				if(matched < easteregg.length()) {
					if(easteregg.charAt(matched) == e.getKeyChar()) {
						matched++;
					}
					else {
						// A wrong key resets the count without checking it against the first
						// character, so typing the first letter twice leaves the count at 0 and
						// the word must be started again.
						matched = 0;
					}

					if(matched == easteregg.length()) {
						ImageIcon icon;
						icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.IMAGE_EGG));
						lblIcon.setIcon(icon);
					}
				}
			}
		});
		// The dialog must be focusable to receive the key events counted above.
		this.setFocusable(true);
		setVisible(true);
	}


}
