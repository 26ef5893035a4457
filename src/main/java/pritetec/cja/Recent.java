/*
 * Builds the server request URL for the recent-items list and then defers to the inherited list
 * screen, setting its title afterwards. The URL carries the device identifier and an MD5 key that
 * combines that identifier with the app configuration's key.
 */
package pritetec.cja;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import pritetec.cja.communication.Helper;
import pritetec.cja.configuration.ConfigureApp;

public class Recent extends ListRecette{
	
	  private ConfigureApp ca = new ConfigureApp();
	  
	  
      @Override
      public void onCreate(Bundle savedInstanceState){
              // The query ends with an empty page parameter. The device identifier is read twice
              // here, once directly and once inside getFullKey.
              setURL_RECENT(getString(R.string.url)+"rest.php?method=getElements" + "&name=" + ca.getMainTable()
              		+"&imei=" + getImei()  
              		+ "&version=" + getFullKey()
              		+ "&target=" +ConfigureApp.target
              		+ "&app=" +ca.getAppName()
              		+ "&page=");
              super.onCreate(savedInstanceState);
              // The title is set only after super.onCreate has run.
              getTitre().setText(getString(R.string.rec_news));
      }
      
      
	   public String getImei(){
		   String imei="";
		   TelephonyManager mTelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
           mTelephonyMgr.getSubscriberId();
           imei = mTelephonyMgr.getDeviceId();
           return imei;
		  }
	   
	   
	   public String getFullKey(){ 
		   // The hash input is the device identifier followed by the configuration's key, so the
		   // result differs per device.
		   return Helper.MD5(getImei()+ca.getFullKey());
		  }
}
