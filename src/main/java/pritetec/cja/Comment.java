/*
 * Shows a recipe's comments and posts new ones. onCreate reads the recipe id and a JSON array of
 * comments from the intent extras into a list of maps keyed by CHAMPS, which a SimpleAdapter binds
 * to the row layout. Confirming a non-blank text runs PosterComment off the UI thread. On a "true"
 * reply the comment is appended locally with the saved name and the current time, so the list
 * updates without reloading.
 */
package pritetec.cja;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import pritetec.cja.communication.RestClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Les commentaires d'une recette, et l'ajout d'un commentaire
 */
public class Comment extends Activity implements OnClickListener {
	/**
	 * These serve both as the JSON keys read in onCreate and as the map keys bound to the row
	 * views. Their order matches the view ids given to the adapter: name, date, text.
	 */
	private static final String[] CHAMPS = { "nomcomplet", "created_at", "comment" };

	String h_id = null;
	EditText t_comment;
	List<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		// Expects the intent to carry extras, with the id under "rid" and the comments as a JSON
		// string under "rcomments".
		h_id = getIntent().getExtras().getString("rid");
		try {
			JSONArray j_comments = new JSONArray(getIntent().getExtras().getString("rcomments"));
			for (int i = 0; i < j_comments.length(); i++) {
				JSONObject c = j_comments.getJSONObject(i);
				// optString gives an empty string for a missing key, so a partial comment still
				// shows.
				addComment(c.optString(CHAMPS[0]), c.optString(CHAMPS[1]), c.optString(CHAMPS[2]));
			}
		} catch (JSONException e) {
			// A malformed array stops the reading there; comments already added stay, and the list
			// is still built.
			e.printStackTrace();
		}
		adapter = new SimpleAdapter(this, comments, R.layout.comments_view, CHAMPS,
				new int[] { R.id.user_name, R.id.date, R.id.comment_text });
		((ListView) findViewById(R.id.list_comments)).setAdapter(adapter);

		t_comment = (EditText) findViewById(R.id.id_comment);
		findViewById(R.id.confirmer).setOnClickListener(this);
	}

	private void addComment(String nomcomplet, String date, String comment) {
		HashMap<String, String> c = new HashMap<String, String>();
		c.put(CHAMPS[0], nomcomplet);
		c.put(CHAMPS[1], date);
		c.put(CHAMPS[2], comment);
		comments.add(c);
	}

	public void onClick(View v) {
		String comment = t_comment.getText().toString();
		// Whitespace-only text counts as empty and only shows a reminder.
		if (comment.trim().equals("")) {
			Toast.makeText(this, getString(R.string.forget_comment_field), Toast.LENGTH_LONG).show();
		} else {
			new PosterComment().execute(comment);
		}
	}

	private class PosterComment extends AsyncTask<String, Void, String> {
		String comment;

		@Override
		protected String doInBackground(String... params) {
			// Kept on the task so onPostExecute can add the same text locally.
			comment = params[0];
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			try {
				// The server answers "true" when the comment is added. An IOException becomes null
				// so the UI can tell a missing connection from a refusal.
				return new RestClient().posterComment(getString(R.string.url) + "rest.php", h_id, comment,
						mTelephonyMgr.getDeviceId());
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if ("true".equals(result)) {
				// The local copy uses the name saved in preferences ("" if none) and the current
				// time as yyyy-MM-dd HH:mm:ss.
				addComment(PreferenceManager.getDefaultSharedPreferences(Comment.this).getString("nom", ""),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), comment);
				adapter.notifyDataSetChanged();
				// The field is cleared only on success, so the text stays for a retry when posting
				// fails.
				t_comment.setText("");
				Toast.makeText(Comment.this, getString(R.string.add_comment_ok), Toast.LENGTH_LONG).show();
			} else {
				// null (IOException) shows the no-connection message. Any other reply, even an
				// empty one, shows the connection-problem message.
				Toast.makeText(Comment.this, getString(result == null ? R.string.not_is_conn : R.string.prob_conn),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
