/*
 * Lists keyword search results through ListRecette. onCreate turns the e_motcle, e_option, e_type
 * and e_ville extras into a getElementsByKeys query on rest.php and adds the device id and an
 * MD5-derived version key. It sets that URL before calling super.onCreate, then shows the search
 * title.
 */
package pritetec.cja;

import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import pritetec.cja.communication.Helper;
import pritetec.cja.configuration.ConfigureApp;

public class ResultatRecherche extends ListRecette {
	private ConfigureApp ca ;
	public ResultatRecherche() {
		this.ca=new ConfigureApp();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String motcle=getIntent().getExtras().getString("e_motcle");
		String option=getIntent().getExtras().getString("e_option");
		String type=getIntent().getExtras().getString("e_type");
		String ville=getIntent().getExtras().getString("e_ville");
		// Only motcle goes through Uri.encode. option, type and ville are inserted as given, so
		// they must already be valid inside a query string.
		setURL_RECENT(getString(R.string.url)+"rest.php?"
				+"method=getElementsByKeys&name="+ca.getMainTable()+"&app="
				+ca.getAppName()+"&motcle="+Uri.encode(motcle)+"&option="+option+"&nivcal="+type
				+"&origine="+ville+"&imei="+getImei()+"&version="+getFullKey()
				+"&target="+ConfigureApp.target+"&page=");
		super.onCreate(savedInstanceState);
		getTitre().setText(getString(R.string.recherche_title));
	}
	public String getImei() {
		TelephonyManager mTelephonyMgr;

		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		mTelephonyMgr.getSubscriberId();

		String imei = mTelephonyMgr.getDeviceId();

		return imei;
	}

	public String getFullKey() {
		// Same derivation as in ResultatNaviguer: the MD5 of the device id concatenated with
		// ConfigureApp's full key.
		return Helper.MD5(getImei() + ca.getFullKey());
	}
}
