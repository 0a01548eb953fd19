/*
 * Selecting an album tree node sets the shared progress status to indeterminate and selects the
 * album named by the node's String user object.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.CurrentProgressStatus;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class AlbumsSelectionListener implements TreeSelectionListener {

	private Albums albums;
	
	public AlbumsSelectionListener(Albums albums) {
		this.albums = albums;
	}

	public void valueChanged(TreeSelectionEvent e) {
		JTree tree = (JTree)e.getSource();
		
		// There is no selected node when the selection is cleared, and then nothing happens.
		if(tree.getLastSelectedPathComponent() != null) {
			CurrentProgressStatus.getInstance().setIndeterminate();
			this.albums.setSelected((String)((DefaultMutableTreeNode)tree.getLastSelectedPathComponent()).getUserObject());
		}
	}

}
