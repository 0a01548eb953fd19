/*
 * Asks for a username and password in a modal dialog and, when OK is pressed, passes them to
 * GoogleService's static setters. Pressing Enter in either field clicks OK. OK only hides the
 * dialog, so the instance and its field contents survive. Because the dialog is modal and shown at
 * the end of the constructor, the constructor returns only after the dialog is hidden.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.GoogleService;
import fr.jalnenex.seenshare.utils.Constants;
import fr.jalnenex.seenshare.utils.FormUtility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ConnectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JTextField tfUsername;
	private JPasswordField tfPassword;
	private JButton btnOK;

	public ConnectionDialog() {
		super();

		setTitle(Constants.TITLE_CONNECTION);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setPreferredSize(new Dimension(300, 140));
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.IMAGE_ICON));
		setIconImage(icon.getImage());

		setModal(true);

		tfUsername = new JTextField("account@mail.example");
		tfUsername.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				// btnOK is assigned further down, but this listener only runs after construction
				// has finished, so the button exists by then.
				btnOK.doClick();
			}
		});

		tfPassword = new JPasswordField("YOUR_PASSWORD");
		tfPassword.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				btnOK.doClick();
			}
		});

		btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GoogleService.setUsername(tfUsername.getText());
				// getPassword yields a char array, which is turned into a String for the setter.
				GoogleService.setPassword(new String(tfPassword.getPassword()));
				setVisible(false);
			}
		});

		JPanel pForm = new JPanel(new GridBagLayout());
		pForm.setBorder(new EmptyBorder(2, 2, 2, 2));

		FormUtility formUtility = new FormUtility();
		formUtility.addLabel("Username: ", pForm);
		formUtility.addLastField(tfUsername, pForm);
		formUtility.addLabel("Password: ", pForm);
		formUtility.addLastField(tfPassword, pForm);

		JPanel pBtn = new JPanel();
		pBtn.add(btnOK);

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(pForm, BorderLayout.CENTER);
		c.add(pBtn, BorderLayout.SOUTH);

		pack();
		setLocationRelativeTo(getParent());
		// Being modal, this call blocks until OK or the close button hides the dialog.
		setVisible(true);
	}
}
