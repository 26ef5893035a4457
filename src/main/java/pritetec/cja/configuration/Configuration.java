/*
 * Settings screen for the name, the e-mail and the server registration checkbox. Ticking the box
 * registers the saved name, e-mail and device id with the server in the background; unticking
 * sends nothing. The reply picks the message shown. Any result other than "true" or "exist"
 * unticks the box again.
 */
package pritetec.cja.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import pritetec.cja.R;
import pritetec.cja.communication.RestClient;

import java.io.IOException;

/**
 * Les parametres : nom, courriel, et l'identification aupres du serveur (case "checkbox")
 */
public class Configuration extends PreferenceActivity implements OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.configuraton);
		findPreference("checkbox").setOnPreferenceChangeListener(this);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Registration starts only when the box is ticked. Returning true always keeps the new
		// value, so the box is already on while the request runs.
		if ((Boolean) newValue) {
			new Inscription().execute();
		}
		return true;
	}

	/** Inscrit le nom, le courriel et l'IMEI sur le serveur */
	private class Inscription extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Reads the same preferences this screen edits; a missing name or e-mail is sent as an
			// empty string.
			SharedPreferences mprfs = getPreferenceManager().getSharedPreferences();
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			try {
				return new RestClient().posterUser(getString(R.string.url) + "rest.php", mprfs.getString("nom", ""),
						mprfs.getString("email", ""), mTelephonyMgr.getDeviceId());
			} catch (IOException e) {
				// null marks a failed connection, which onPostExecute tells apart from a refusal.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Any reply besides "true" or "exist", such as "false" for an empty field, keeps this
			// refused message unless the reply is null.
			int message = R.string.auth_no;
			if ("true".equals(result)) {
				message = R.string.auth_yes;
			} else if ("exist".equals(result)) {
				message = R.string.auth_exist;
			} else {
				((CheckBoxPreference) findPreference("checkbox")).setChecked(false);
				if (result == null) {
					message = R.string.not_is_conn;
				}
			}
			Toast.makeText(Configuration.this, getString(message), Toast.LENGTH_LONG).show();
		}
	}
}
