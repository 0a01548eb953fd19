/*
 * Search text field; pressing Enter fires its action listener, which gets the albums model plus
 * the type and location combo boxes to read the query's criteria from.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.SearchActionListener;
import fr.jalnenex.seenshare.models.Albums;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SearchView extends JTextField {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the search field; pressing enter launches the search.
     */
    public SearchView(Albums albums, JComboBox type, JComboBox where) {
	super();
	addActionListener(new SearchActionListener(albums, type, where));
	setPreferredSize(new Dimension(200, 30));
    }
}
