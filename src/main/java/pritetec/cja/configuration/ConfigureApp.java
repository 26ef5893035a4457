package pritetec.cja.configuration;

/**
 * Les parametres que les pages envoient au serveur des recettes
 */
public class ConfigureApp {
	public static String target = "android";

	public String getMainTable() {
		return "recettes";
	}

	public String getAppName() {
		return "cja";
	}

	public String getFullKey() {
		return "pritetec.cja";
	}

	/** Le champ de la categorie (Naviguer) */
	public String getFirstX() {
		return "categorie";
	}

	/** Le champ de la couleur (Sante) */
	public String getSecondX() {
		return "couleur";
	}
}
