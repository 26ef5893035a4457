/*
 * Asks the user to rate the app. "Evaluate" records an evaluation through DatabaseHelper and opens
 * the app's store page by its package name. "Not yet" goes on to the screen named by the home
 * button id in the "window" extra. Either way the activity then finishes, so Back does not return
 * to it.
 */
package pritetec.cja;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import pritetec.cja.communication.DatabaseHelper;
import pritetec.cja.configuration.Configuration;

/**
 * Invite a evaluer l'application ; "plus tard" ouvre la page demandee (extra "window")
 */
public class Eval extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eval);
		findViewById(R.id.evaluate).setOnClickListener(this);
		findViewById(R.id.notyet).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate:
			DatabaseHelper dh = new DatabaseHelper(this);
			dh.insertEval(1, 0);
			dh.close();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			break;
		case R.id.notyet:
			// Without the extra, 0 matches none of the button ids, so Aide opens.
			startActivity(new Intent(this, getEcran(getIntent().getIntExtra("window", 0))));
			break;
		}
		finish();
	}

	/** La page du bouton window de l'accueil */
	private Class<?> getEcran(int window) {
		switch (window) {
		case R.id.populaire_button:
			return Populaire.class;
		case R.id.recent_button:
			return Recent.class;
		case R.id.naviguer_button:
			return Naviguer.class;
		case R.id.chercher_button:
			return Recherche.class;
		case R.id.favoris_button:
			return Favoris.class;
		case R.id.ajouter_button:
			return Ajouter.class;
		case R.id.caloris_button:
			return Sante.class;
		case R.id.conf_button:
			return Configuration.class;
		default:
			return Aide.class;
		}
	}
}
