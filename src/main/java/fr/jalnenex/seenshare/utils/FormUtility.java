package fr.jalnenex.seenshare.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Builds the label/field rows of a form laid out with a GridBagLayout
 *
 */
public class FormUtility {
	private GridBagConstraints labelConstraints;
	private GridBagConstraints lastConstraints;

	public FormUtility() {
		// A label stays at its own width on the left of its row
		labelConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(2, 2, 2, 2);

		// The last field of a row takes all the width left and ends the row
		lastConstraints = new GridBagConstraints();
		lastConstraints.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER ends the row, so the next label starts a new one. Build a form by alternating
		// addLabel and addLastField.
		lastConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// Only the last field takes extra width when the form grows; labels keep weightx 0.
		lastConstraints.weightx = 1.0;
		lastConstraints.insets = new Insets(2, 2, 2, 2);
	}

	/**
	 * Adds a label at the start of a row
	 * @param label The text of the label
	 * @param parent The form
	 */
	public void addLabel(String label, Container parent) {
		// GridBagLayout stores a copy of the constraints on add, so one object serves every row.
		parent.add(new JLabel(label), labelConstraints);
	}

	/**
	 * Adds the field that ends a row
	 * @param c The field
	 * @param parent The form
	 */
	public void addLastField(Component c, Container parent) {
		parent.add(c, lastConstraints);
	}
}
