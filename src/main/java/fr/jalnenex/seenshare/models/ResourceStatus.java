package fr.jalnenex.seenshare.models;

/**
 * @brief Permet de représenter le statut d’une resource, utilisé de manière externe pour
 *        l’affichage graphique et en interne pour la logique de synchronisation et de modification
 *        des données.
 */
public enum ResourceStatus {

	/**
	 * La ressource n’existe que localement.
	 */
	LOCAL,

	/**
	 * La ressource n’existe qu’en ligne.
	 */
	ONLINE,

	/**
	 * La ressource est synchronisée localement et en ligne.
	 */
	SYNCHRONIZED

}
