/*
 * Lists recipes filtered on the configured second field, matching the int "e_type" extra, under
 * the title passed as "e_titre". It builds the REST URL, including the device ID and an MD5 key,
 * before the parent's onCreate runs. It then sets the title.
 */
package pritetec.cja;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import pritetec.cja.communication.Helper;
import pritetec.cja.configuration.ConfigureApp;

public class ResultatSante extends ListRecette {
	private ConfigureApp ca ;
	public ResultatSante() {
		this.ca=new ConfigureApp();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getInt returns 0 when "e_type" is absent, so the query then asks for val=0.
		int type=getIntent().getExtras().getInt("e_type");
		String titre=getIntent().getExtras().getString("e_titre");
		setURL_RECENT(getString(R.string.url)+"rest.php?"
				+"method=getElementsByX&champ="+ca.getSecondX()+"&val="+type
				+"&name="+ca.getMainTable()+"&imei="+getImei()
				+"&version="+getFullKey()+"&target="+ConfigureApp.target
				+"&app="+ca.getAppName()
				+"&page=");
		super.onCreate(savedInstanceState);
		getTitre().setText(titre);
	}
	
	public String getImei() {
		TelephonyManager mTelephonyMgr;

		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		mTelephonyMgr.getSubscriberId();

		String imei = mTelephonyMgr.getDeviceId();

		return imei;
	}

	/**
	 * Same key scheme as RecettesDuJour: the MD5 of the device ID plus the configured key.
	 */
	public String getFullKey() {
		return Helper.MD5(getImei() + ca.getFullKey());
	}
}
