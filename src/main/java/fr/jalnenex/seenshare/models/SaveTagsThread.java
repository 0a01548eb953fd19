/*
 * Runs a tag update on its own thread: run hands the stored photo id and tag string to
 * Albums.getInstance().updateTags.
 */
package fr.jalnenex.seenshare.models;

public class SaveTagsThread extends Thread {

	private String photoId;
	
	private String tags;
	
	public SaveTagsThread(String photoId, String tags) {
		this.photoId = photoId;
		this.tags = tags;
	}
	
	@Override
	public void run() {
		super.run();
		Albums.getInstance().updateTags(photoId, tags);
	}
	
}
