package fr.jalnenex.seenshare.models;

/**
 * @brief Permet de sauvegarder les informations d’une ressource dans un thread séparé pour ne pas
 *        bloquer l’application.
 */
public class SaveResourceThread extends Thread {

	/**
	 * Raw type, so any Resource subtype can be saved.
	 */
	private Resource resource;

	private boolean updateMedia;

	/**
	 * @brief Créé un nouveau thread permettant la sauvegarde d’une ressource.
	 * @param resource : la ressource à modifier.
	 */
	public SaveResourceThread(Resource resource) {
		this.resource = resource;
		this.updateMedia = false;
	}

	/**
	 * @brief Créé un nouveau thread permettant la sauvegarde d’une ressource.
	 * @param resource : la ressource à modifier.
	 * @param updateMedia : envoie aussi le média en ligne lors de la sauvegarde si vrai.
	 */
	public SaveResourceThread(Resource resource, boolean updateMedia) {
		this.resource = resource;
		this.updateMedia = updateMedia;
	}

	@Override
	public void run() {
		super.run();
		// Runs save off the UI thread; save itself catches network and service errors.
		resource.save(updateMedia);
	}

}
