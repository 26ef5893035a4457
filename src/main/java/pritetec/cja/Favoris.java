/*
 * Lists the favourite recipes through the ListRecette base screen. The ids saved on the phone are
 * put into a server request URL. That URL is set before super.onCreate runs, so it is in place
 * when the base screen is created.
 */
package pritetec.cja;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import pritetec.cja.communication.DatabaseHelper;
import pritetec.cja.communication.Helper;
import pritetec.cja.configuration.ConfigureApp;

/**
 * Les recettes favorites, gardees sur le telephone
 */
public class Favoris extends ListRecette {

	private ConfigureApp ca = new ConfigureApp();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DatabaseHelper dh = new DatabaseHelper(this);
		String ids = dh.getFav();
		dh.close();
		// Besides the ids, the URL carries the device id and getFullKey's hash, and it ends with
		// an open "&page=" parameter.
		setURL_RECENT(getString(R.string.url) + "rest.php?method=getElementsByIds&ids=" + ids
				+ "&name=" + ca.getMainTable() + "&imei=" + getImei()
				+ "&version=" + getFullKey() + "&target=" + ConfigureApp.target
				+ "&app=" + ca.getAppName() + "&page=");
		super.onCreate(savedInstanceState);
		getTitre().setText(getString(R.string.favoris_title));
		setFavoris(true);
	}

	public String getImei() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mTelephonyMgr.getSubscriberId();
		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * The MD5 of the device id followed by "pritetec.cja", as 32 lowercase hex digits.
	 */
	public String getFullKey() {
		return Helper.MD5(getImei() + ca.getFullKey());
	}
}
