/*
 * The search field's action sends its text, with the type and location chosen in the two combo
 * boxes, to Albums.search. The event source must be the SearchView.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.views.SearchView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class SearchActionListener implements ActionListener {

	private Albums albums;
	private JComboBox typeCombo, whereCombo;
	
	public SearchActionListener(Albums albums, JComboBox type, JComboBox where) {
		this.albums = albums;
		this.typeCombo = type;
		this.whereCombo = where;
	}
	
	public void actionPerformed(ActionEvent e) {
		SearchView search = (SearchView)e.getSource();

		String type = (String)typeCombo.getSelectedItem();
		String where = (String)whereCombo.getSelectedItem();
		
		this.albums.search(search.getText(), type, where);
	}

}
