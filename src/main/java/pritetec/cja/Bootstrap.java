/*
 * Home screen: on API level 8 and above it registers for GCM push when no registration id is
 * stored, then runs a ViewFlipper of intro views and wires the menu buttons. Each button except
 * exit first calls evaluateMe, which may show the Eval prompt instead of the requested screen. A
 * press on the first intro view skips to the next one, and a background thread stops the automatic
 * flipping once the second view is current.
 */
package pritetec.cja;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;

import pritetec.cja.communication.DatabaseHelper;
import pritetec.cja.configuration.Configuration;

public class Bootstrap extends Activity implements OnGestureListener,
		OnClickListener {
	ViewFlipper flipper;
	private String TAG = "** pushAndroidActivity **";
	private GestureDetector gestureDetector;

	private DatabaseHelper dh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// GCMRegistrar is only called on Froyo (API 8) or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			final String regId = GCMRegistrar.getRegistrationId(this);
			Log.i(TAG, "registration id =====  " + regId);
			// An empty id means no registration is stored, so registration is requested; otherwise
			// the stored id is kept.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

			} else {
				Log.v(TAG, "Already registered");
			}
		}

		// Receives this activity's touch events through onTouchEvent; only onShowPress acts on
		// them.
		gestureDetector = new GestureDetector(this);

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		// 20000 ms, so each intro view stays 20 seconds before the flipper advances.
		flipper.setFlipInterval(20000);

		flipper.startFlipping();

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imsi = mTelephonyMgr.getSubscriberId();
		String imei = mTelephonyMgr.getDeviceId();

		/** Les bouttons */
		View recentButton = findViewById(R.id.recent_button);
		recentButton.setOnClickListener(this);

		View confButton = findViewById(R.id.conf_button);
		confButton.setOnClickListener(this);

		View ajoutButton = findViewById(R.id.ajouter_button);
		ajoutButton.setOnClickListener(this);

		View chercherButton = findViewById(R.id.chercher_button);
		chercherButton.setOnClickListener(this);

		View naviguerButton = findViewById(R.id.naviguer_button);
		naviguerButton.setOnClickListener(this);

		View calorisButton = findViewById(R.id.caloris_button);
		calorisButton.setOnClickListener(this);

		View populaireButton = findViewById(R.id.populaire_button);
		populaireButton.setOnClickListener(this);

		View favorisButton = findViewById(R.id.favoris_button);
		favorisButton.setOnClickListener(this);

		View aideButton = findViewById(R.id.aide_button);
		aideButton.setOnClickListener(this);

		View sortirButton = findViewById(R.id.exit_button);
		sortirButton.setOnClickListener(this);

		// Polls the flipper until it stops; once the current view is R.id.second it calls
		// stopFlipping, which ends the loop.
		Thread timer = new Thread(new Runnable() {
			public void run() {

				while (flipper.isFlipping()) {
					switch (flipper.getCurrentView().getId()) {
					case R.id.second:
						flipper.stopFlipping();
						break;

					}
				}
			};
		});
		timer.start();

	}

	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		// A press on the first intro view moves straight to the next view and halts automatic
		// flipping.
		switch (flipper.getCurrentView().getId()) {
		case R.id.first:
			flipper.showNext();
			flipper.stopFlipping();
			break;
		}
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onConfigurationChanged() {
	}

	/**
	 * The target screen opens only when evaluateMe returned false, so a click that shows Eval does
	 * not also open the screen.
	 */
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {

		case R.id.populaire_button:

			if (!evaluateMe(R.id.populaire_button)) {
				i = new Intent(Bootstrap.this, Populaire.class);
				startActivity(i);
			}

			break;

		case R.id.recent_button:
			if (!evaluateMe(R.id.recent_button)) {
				i = new Intent(Bootstrap.this, Recent.class);
				startActivity(i);
			}
			break;

		case R.id.naviguer_button:
			if (!evaluateMe(R.id.naviguer_button)) {
				i = new Intent(Bootstrap.this, Naviguer.class);
				startActivity(i);
			}
			break;

		case R.id.chercher_button:
			if (!evaluateMe(R.id.chercher_button)) {
				i = new Intent(Bootstrap.this, Recherche.class);
				startActivity(i);
			}
			break;

		case R.id.favoris_button:
			if (!evaluateMe(R.id.favoris_button)) {
				i = new Intent(Bootstrap.this, Favoris.class);
				startActivity(i);
			}
			break;

		case R.id.ajouter_button:
			if (!evaluateMe(R.id.ajouter_button)) {
				i = new Intent(Bootstrap.this, Ajouter.class);
				startActivity(i);
			}
			break;

		case R.id.caloris_button:
			if (!evaluateMe(R.id.caloris_button)) {
				i = new Intent(Bootstrap.this, Sante.class);
				startActivity(i);
			}
			break;

		case R.id.conf_button:
			if (!evaluateMe(R.id.conf_button)) {
				i = new Intent(Bootstrap.this, Configuration.class);
				startActivity(i);
			}
			break;

		case R.id.aide_button:
			if (!evaluateMe(R.id.aide_button)) {
				i = new Intent(Bootstrap.this, Aide.class);
				startActivity(i);
			}
			break;
		case R.id.exit_button:
			finish();

			break;

		}

	}

	/**
	 * Fail-fast if reference is null.
	 * 
	 * @param reference
	 *            an object reference
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			// The message comes from the error string resource formatted with the given name.
			throw new NullPointerException(getString(R.string.error, name));
		}
	}

	/**
	 * Evaluate me
	 * 
	 * @param window
	 *            identifiant de la fenetre demandee
	 * @return true si la boite d'Eval a ete affichee
	 */
	public boolean evaluateMe(int window) {

		// Returns true only when the Eval activity was started; Eval receives the requested button
		// id in the "window" extra.
		boolean interaction = false;
		Intent e = new Intent(Bootstrap.this, Eval.class);
		e.putExtra("window", window);

		/** Affiche la boite d'Eval */
		dh = new DatabaseHelper(this);

		// Once the app is marked as evaluated, no prompt is shown and nothing is recorded.
		if (!dh.isEvalueted()) {
			int countEval = dh.countEval();
			// A count of 0 or 3 shows Eval; a count of 1 or 2 does not.
			if (countEval % 3 == 0) {
				startActivity(e);
				interaction = true;
			}

			// Each click is recorded with insertEval(0, 1) whether or not the prompt was shown.
			dh.insertEval(0, 1);
			Log.d("Bootstrap", countEval + "");

		}

		// The helper is created per call and closed here before returning.
		dh.close();

		return interaction;

	}
}
