package pritetec.cja;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import pritetec.cja.communication.Helper;
import pritetec.cja.configuration.ConfigureApp;

/**
 * Populaire.java
 * <p/>
 * Class Populaire, utulisé pour afficher les recettes les plus consultées par
 * le public, on appel ListRecette surchargé afin de réutiliser les méthodes de
 * la classe parente
 */
public class Populaire extends ListRecette {

	private ConfigureApp ca = new ConfigureApp();

	/**
	 * Méthode appelée lors de la création de l'objet Populaire, NB. On appel le
	 * onCreate de la classe parent et on ajoute seulement quelques
	 * parmètres
	 *
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Définir l'url pour consultation les recette polpulaires
		setURL_RECENT(getString(R.string.url) + "rest.php?method="
				+ "getTopElements&name=" + ca.getMainTable() + "&imei="
				+ getImei() + "&version=" + getFullKey() + "&target="
				+ ConfigureApp.target+ "&app=" + ca.getAppName() + "&page=");
		// Appel du onCreate de la classe parente
		super.onCreate(savedInstanceState);
		// Definir le titre App
		getTitre().setText(getString(R.string.rec_popular));
		// Marquer la liste comme liste des recettes populaires
		setPopulaire(true);
	}

	/**
	 * Une méthode pour récuperer l'IMEI du terminal
	 *
	 * @return l'IMEI du terminal
	 */
	public String getImei() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mTelephonyMgr.getSubscriberId();
		String imei = mTelephonyMgr.getDeviceId();
		return imei;

	}

	/**
	 * Une méthode pour le calcul de la cle Unique selon l'IMEI du terminal
	 *
	 * @return le MD5 de l'IMEI concaténé à la clé de l'application
	 */
	public String getFullKey() {
		return Helper.MD5(getImei() + ca.getFullKey());
	}
}
