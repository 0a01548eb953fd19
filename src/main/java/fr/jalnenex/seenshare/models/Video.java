/*
 * Video is a Media that adds no state or behaviour of its own; both constructors pass their name,
 * path and optional refresh flag straight to Media.
 */
package fr.jalnenex.seenshare.models;

import java.io.Serializable;
import java.net.URISyntaxException;

public class Video extends Media implements Serializable {

	private static final long serialVersionUID = 1L;

    public Video(String name, String path) throws URISyntaxException {
		super(name, path);
	}
	
	public Video(String name, String path, boolean refresh) throws URISyntaxException {
		super(name, path, refresh);
	}
}
