/*
 * Shows the list of recipes for one day, taken from the "date" intent extra, on top of the
 * ListRecette list screen. Before the parent's onCreate runs, it builds a REST query URL from the
 * app configuration, the device ID and an MD5 key made from that ID. It also starts the ad
 * library's pushes and ads and clears this screen's notification.
 */
package pritetec.cja;

import android.app.NotificationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.airpush.android.Airpush;

import pritetec.cja.communication.Helper;
import pritetec.cja.configuration.ConfigureApp;

public class RecettesDuJour extends ListRecette {
	private ConfigureApp ca;
	
	public RecettesDuJour() {
		this.ca = new ConfigureApp();
	}

	String date = null;
	private static final int ID_NOTIFICATION = 19883528;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Airpush airpush = new Airpush(getApplicationContext());
		airpush.startPushNotification(false);
		airpush.startDialogAd();
		airpush.startSmartWallAd();
		airpush.startLandingPageAd();

		NotificationManager notif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears any notification posted under ID_NOTIFICATION once the day's list is opened.
		notif.cancel(ID_NOTIFICATION);
		
		// getExtras() is null when the intent carries no extras, so the caller must send a bundle;
		// a missing "date" key puts the text "date=null" into the URL.
		date = getIntent().getExtras().getString("date");
		// The query ends with "page=" and no value, leaving the page number to be appended to it.
		setURL_RECENT(getString(R.string.url) + "rest.php?"
				+ "method=getElementsDay&name="
				+ ca.getMainTable()
				+ "&imei=" + getImei() + "&version=" + getFullKey()
				+ "&target="+ConfigureApp.target+"&app=" + ca.getAppName() + "&date="+date+"&page=");

		super.onCreate(savedInstanceState);
		
		getTitre().setText(getString(R.string.recettes_du_jour));
		
		setFavoris(true);
	}

	public String getImei() {
		TelephonyManager mTelephonyMgr;

		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// The returned subscriber ID is not used.
		mTelephonyMgr.getSubscriberId();

		String imei = mTelephonyMgr.getDeviceId();

		return imei;
	}

	public String getFullKey() {
		// The key is the MD5 of the device ID joined to the configured key, so it differs for each
		// device.
		return Helper.MD5(getImei() + ca.getFullKey());
	}
}
