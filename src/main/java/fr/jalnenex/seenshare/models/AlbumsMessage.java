package fr.jalnenex.seenshare.models;

/**
 * Used to discriminate Albums changes
 * @see Albums
 *
 */
public enum AlbumsMessage {
	/**
	 * SELECTION_AUTO asks for a selection refresh that keeps the current tab and the existing
	 * previews.
	 */
	ALBUMS, SELECTION, SELECTION_AUTO, CONNECTION, DISCONNECTION, SEARCH
}
