/*
 * Collects a new recipe (name, ingredients, directions, preparation and cooking times, an origin
 * picked from a spinner and a photo) and posts it to the server's rest.php endpoint through
 * RestClient. The photo comes from the camera on a tap or the gallery on a long press;
 * onActivityResult keeps the Bitmap and saveAvatar writes it to avatar.jpg, storing its URI in
 * jpgImg. The submit button starts PosterRecette only when the "checkbox" preference marked the
 * user as identified. That task copies the form into the string fields, validates them, calls the
 * REST client off the UI thread and reports each outcome through the custom toast.
 */
package pritetec.cja;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import pritetec.cja.communication.RestClient;
import pritetec.cja.configuration.Configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

/**
 * Activity "Ajouter"
 **/
public class Ajouter extends Activity implements OnClickListener,
		OnLongClickListener, OnItemSelectedListener {

	private static final String TAG = "Ajouter";

	/** THE url */
	private String URL = null;

	/** Infos recette */
	EditText nom_r = null;
	EditText ingredients_r = null;
	EditText direction_r = null;
	EditText temps_p = null;
	/**
	 * Text snapshots of the edit fields, filled by PosterRecette.doInBackground just before
	 * validation and upload.
	 */
	String snom_r = null;
	String singredients_r = null;
	String sdirection_r = null;
	String stemps_p = null;
	EditText temps_c = null;
	String stemps_c = null;
	/**
	 * Origin code sent to the server, written only by onItemSelected.
	 */
	String origine = null;
	/**
	 * File URI string of the last saved photo, passed as the task parameter; stays null until
	 * saveAvatar succeeds.
	 */
	String jpgImg;

	/** Time out 100 secondes */
	static final int UPLOAD_TIME = 100000;
	/** Capture d'image */
	static final int TAKE_AVATAR_CAMERA_REQUEST = 1;
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	static final int TAKE_AVATAR_GALLERY_REQUEST = 2;
	/** L'image */
	Bitmap cameraPic = null;
	/**
	 * Either picture being non-null is enough to pass the photo check before upload.
	 */
	Bitmap galleryPic = null;
	/** Le boutton limage */
	ImageButton imagebutton = null;
	/** Test enregistement reussie ? */
	boolean is_added = false;
	/** Utilisateur identifie ? */
	Boolean isAuth = false;
	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
	/** configuration */
	SharedPreferences mprfs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt then
		// fills that title area with my_title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ajouter);

		/** titre */
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		TextView text = (TextView) findViewById(R.id.title);
		text.setText(getString(R.string.add_rec_title));

		imagebutton = (ImageButton) findViewById(R.id.imagebutton);
		imagebutton.setOnClickListener(this);
		imagebutton.setOnLongClickListener(this);

		View ajouterButton = findViewById(R.id.ajouter);
		ajouterButton.setOnClickListener(this);

		/** Champs de la recette */
		nom_r = (EditText) findViewById(R.id.id_nom_r);
		ingredients_r = (EditText) findViewById(R.id.id_ingredients_r);
		direction_r = (EditText) findViewById(R.id.id_direction_r);
		temps_c = (EditText) findViewById(R.id.id_temps_c);
		temps_p = (EditText) findViewById(R.id.id_temps_p);

		mprfs = PreferenceManager.getDefaultSharedPreferences(this);
		// Endpoint is the url string resource with "rest.php" appended.
		setURL(getString(R.string.url) + "rest.php");
		/** Identification ? */
		if (mprfs.getBoolean("checkbox", false)) {
			// Mirrors the "checkbox" preference, defaulting to not identified when it was never
			// set.
			isAuth = true;
		} else {
			isAuth = false;
		}

		/** Spinner */
		Spinner spin = (Spinner) findViewById(R.id.id_ville_r);
		spin.setOnItemSelectedListener(this);

		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this,
				R.array.villes, android.R.layout.simple_spinner_item);

		spin.setAdapter(aa);
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {

		// The first spinner entry is sent as "99"; every other entry sends its position, so
		// position 3 gives "3".
		if (position == 0) {
			origine = String.valueOf(99);
		} else {
			origine = String.valueOf(position);
		}

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both branches show the picture on the image button and save it, so jpgImg always points
		// at the most recent photo whichever source it came from.
		switch (requestCode) {
		case TAKE_AVATAR_CAMERA_REQUEST:
			// Cancelled results and any code other than RESULT_OK leave the current picture
			// untouched.
			if (resultCode != RESULT_CANCELED) {
				if (resultCode == RESULT_OK) {
					// Without an output file, the camera app returns a small Bitmap in the "data"
					// extra.
					Bundle extras = data.getExtras();
					cameraPic = (Bitmap) extras.get("data");
					imagebutton.setImageBitmap(cameraPic);
					try {
						saveAvatar(cameraPic);
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
			break;
		case TAKE_AVATAR_GALLERY_REQUEST:
			if (resultCode != RESULT_CANCELED) {
				if (resultCode == RESULT_OK) {
					Uri photoUri = data.getData();
					try {
						// If loading fails, galleryPic keeps its previous value and the null check
						// below skips saving when it is still null.
						galleryPic = Media.getBitmap(getContentResolver(),
								photoUri);
					} catch (FileNotFoundException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}

					imagebutton.setImageBitmap(galleryPic);
					try {
						if (galleryPic != null)
							saveAvatar(galleryPic);
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * Overwrites the single private file avatar.jpg as JPEG at quality 75; an IOException from the
	 * write leaves jpgImg at its old value.
	 */
	private void saveAvatar(Bitmap avatar) throws IOException {
		String strAvatarFilename = "avatar.jpg";
		try (FileOutputStream out = openFileOutput(strAvatarFilename, Context.MODE_PRIVATE)) {
			avatar.compress(Bitmap.CompressFormat.JPEG, 75, out);
		}
		Uri imageUri = Uri.fromFile(new File(getFilesDir(), strAvatarFilename));
		jpgImg = imageUri.toString();
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imagebutton:
			Intent pictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(pictureIntent,
					TAKE_AVATAR_CAMERA_REQUEST);

			break;

		case R.id.ajouter:
			// Reset on every submission; it turns true only after the server answers with a recipe
			// id.
			is_added = false;
			if (!isAuth) {

				getMyCustomToast(getString(R.string.auth_false));

			} else {
				// jpgImg may still be null here; the task checks the Bitmaps, not this string, to
				// decide whether a photo exists.
				new PosterRecette().execute(jpgImg);
			}

			break;

		}

	}

	public boolean onLongClick(View v) {

		switch (v.getId()) {

		case R.id.imagebutton:
			Intent pickPhoto = new Intent(Intent.ACTION_PICK);
			pickPhoto.setType("image/*");
			startActivityForResult(pickPhoto,
					TAKE_AVATAR_GALLERY_REQUEST);
			break;
		default:
			break;

		}
		
		// Returning true consumes the long press so the click handler does not also launch the
		// camera.
		return true;

	}

	/** Le serveur n'a pas ajoute la recette */
	private final Runnable refus = new Runnable() {
		// Shared by every path where the server answered but did not accept the recipe.
		public void run() {
			getMyCustomToast(getString(R.string.prob_conn));
		}
	};

	/** la classe ajouter une recette */
	private class PosterRecette extends AsyncTask<String, Void, String> {
		ProgressDialog goDialog;

		@Override
		protected void onPreExecute() {
			// setContentView is called after show(), replacing the default progress layout with
			// custom_dialog.
			goDialog = new ProgressDialog(Ajouter.this);
			goDialog.show();
			goDialog.setContentView(R.layout.custom_dialog);
		}

		@Override
		protected String doInBackground(String... params) {
			// The single parameter is jpgImg as passed from onClick.
			String param = params[0];
			String result = null;

			snom_r = nom_r.getText().toString();
			singredients_r = ingredients_r.getText().toString();
			sdirection_r = direction_r.getText().toString();
			stemps_p = temps_p.getText().toString();
			stemps_c = temps_c.getText().toString();

			// Since && binds tighter than ||, the last clause is true only when both pictures are
			// null; times are not required. Example: name, ingredients and directions filled but
			// no photo gives the message "-" + forget_rec_all + "\n-" + forget_rec_tof.
			if (snom_r.equals("") || singredients_r.equals("")
					|| sdirection_r.equals("") || origine.equals("")
					|| (cameraPic == null) && (galleryPic == null)) {
				goDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							String erreurImg = "";
							if ((cameraPic == null) && (galleryPic == null))
								erreurImg = "\n-"
										+ getString(R.string.forget_rec_tof);

							getMyCustomToast("-"
									+ getString(R.string.forget_rec_all)
									+ erreurImg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// Sends the form, the image URI and the device id; result stays null when an
				// exception is thrown.
				try {
					/** On appelle la fontion REST */
					result = new RestClient().posterRecette(getURL(), param,
							snom_r, singredients_r, sdirection_r, stemps_c,
							stemps_p, origine, getImei());

					/** Reponse recue : l'id de la recette ajoutee */
					if (result != null && result.matches("[0-9]+")) {
						// Only an all-digit reply such as "42" counts as success; null, an empty
						// string or any text goes to refus.
						is_added = true;
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									getMyCustomToast(getString(R.string.add_success));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						runOnUiThread(refus);
					}
				} catch (ParseException e1) {
					runOnUiThread(refus);
					e1.printStackTrace();
				} catch (ClientProtocolException e) {
					runOnUiThread(refus);
					e.printStackTrace();
				} catch (IOException e) {
					// A network failure shows the not-connected message instead of refus.
					Log.d("Connexion", "prob connexion");
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								goDialog.dismiss();
								getMyCustomToast(getString(R.string.not_is_conn));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					e.printStackTrace();
				}
			}

			// onPostExecute receives this value and dismisses the dialog whatever the outcome.
			return result;
		}

		@Override
		protected void onPostExecute(String res) {
			goDialog.dismiss();
		}
	}

	/** Recuperation du IMEI */
	public String getImei() {

		TelephonyManager mTelephonyMgr;
		// The device id read here is sent with each recipe upload.
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		String imei = mTelephonyMgr.getDeviceId();

		return imei;

	}

	/** Affichage d'un Toast */
	private void getMyCustomToast(String msg) {

		// Builds a Toast from custom_toast with the info icon, centred vertically and shown for
		// the long duration; callers on the worker thread post it through runOnUiThread.
		LayoutInflater inflater = getLayoutInflater();

		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.info);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/** Le menu d'options */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ajoutmenu, menu);
		return true;
	}

	/**
	 * Returns false only for ids not handled; rafrichir is accepted but does nothing.
	 */
	private boolean applyMenuChoice(MenuItem item) {
		boolean result = true;

		Intent i;

		switch (item.getItemId()) {
		case R.id.rafrichir:

			break;

		case R.id.parametre:
			i = new Intent(Ajouter.this, Configuration.class);
			startActivity(i);
			break;

		case R.id.aide:
			i = new Intent(Ajouter.this, Aide.class);
			startActivity(i);
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The choice's return value is ignored and the event is always reported as handled.
		applyMenuChoice(item);
		return true;
	}

}
