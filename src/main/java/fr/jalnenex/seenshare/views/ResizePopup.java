/*
 * Modal dialog asking for a new picture width, prefilled with the photo's current width. Resize
 * hands the typed value to ResizeButtonActionListener, while Cancel only hides the dialog.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.Photo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResizePopup extends JDialog {
	private static final long serialVersionUID = 9100096586515071327L;

	Photo photo;
	int pWidth, pHeight;

	/**
	 * Package-visible so ResizeButtonActionListener can read the typed width.
	 */
	final JTextField newWidth;
	final JLabel newHeight;

	public ResizePopup(Photo photo) {
		super();
		this.photo = photo;
		this.pWidth = this.photo.getImage().getWidth(null);
		this.pHeight = this.photo.getImage().getHeight(null);
		// Because the dialog is modal, the setVisible(true) at the end of the constructor blocks
		// until Cancel or Resize hides it, so the constructor returns only after the user has
		// chosen.
		this.setModal(true);
		/* MODAL WIN */

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(new JLabel(
				"Please enter the desired dimensions for the picture."),
				BorderLayout.NORTH);

		/*
		 * FORM: NEW WIDTH
		 */
		JPanel formRow = new JPanel();
		formRow.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Five columns wide, starting with the current pixel width as its text.
		this.newWidth = new JTextField(pWidth + "", 5);

		this.newHeight = new JLabel(pHeight + "");
		formRow.add(new JLabel("New width: "));
		formRow.add(newWidth);
		formRow.add(new JLabel("pixels."));

		c.add(formRow, BorderLayout.CENTER);

		/*
		 * BUTTONS
		 */
		JPanel buttonsRow = new JPanel();
		buttonsRow.setLayout(new FlowLayout(FlowLayout.CENTER));

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttonsRow.add(cancelButton);

		JButton okButton = new JButton("Resize");
		okButton.addActionListener(new ResizeButtonActionListener(photo, this));
		buttonsRow.add(okButton);

		c.add(buttonsRow, BorderLayout.SOUTH);

		/*
		 * RENDER WIN
		 */
		this.pack();
		this.setLocationRelativeTo(getParent());
		this.setVisible(true);

	}
}
