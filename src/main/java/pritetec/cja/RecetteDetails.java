/*
 * Shows one recipe passed in through intent extras. onCreate copies each extra into the h_ fields
 * and fills the text views, the vote badge, the nivcal badge and the favourite marker, then adds a
 * banner ad. onClick handles the buttons: it toggles the favourite row in DatabaseHelper, opens a
 * share chooser, or starts the Vote, Map, Comment or BigImage screens. The Vote reply comes back
 * through onActivityResult, which adjusts h_vote and redraws it with updateVote. resultIntent is
 * shared state that collects favsup, rvote and rposition for the caller, and it is only passed to
 * setResult after a vote or after a favourite is removed.
 */
package pritetec.cja;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import pritetec.cja.communication.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class RecetteDetails extends Activity implements OnClickListener {
	public static final String TAG = "RecentDetails";
	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * nivcal codes matched by the switch in onCreate. The codes 1–3, 4–6 and 7–9 form three
	 * groups; each group shares one label string and one text colour, and its members differ only
	 * in their drawable.
	 */
	public static final int RECETTE_VERTE_1 = 1;
	public static final int RECETTE_VERTE_2 = 2;
	public static final int RECETTE_VERTE_3 = 3;
	public static final int RECETTE_JAUNE_1 = 4;
	public static final int RECETTE_JAUNE_2 = 5;
	public static final int RECETTE_JAUNE_3 = 6;
	public static final int RECETTE_ROUGE_1 = 7;
	public static final int RECETTE_ROUGE_2 = 8;
	public static final int RECETTE_ROUGE_3 = 9;
	TextView txt_vote;
	ImageView img_vote, imgFav;
	SharedPreferences mprfs;
	public static final String TABLE_NAME = "fav.db";
	private DatabaseHelper dh;
	/**
	 * Raw string copies of the intent extras. h_id, h_nivcal and h_vote go through
	 * Integer.parseInt, so they must hold decimal integers.
	 */
	String h_id = null;
	String h_nom = null;
	String h_ingr = null;
	String h_direction = null;
	String h_nivcal = null;
	String h_t_cuiss = null;
	String h_t_prepa = null;
	String h_vote = null;
	String h_bigimg = null;
	String h_long = null;
	String h_lat = null;
	String h_nomville = null;
	String h_email = null;
	String h_nomcomplet = null;
	String h_comments = null;

	/**
	 * Position of the recipe in the caller's list. It is copied unchanged into resultIntent as
	 * rposition.
	 */
	int h_position = 0;

	boolean isVoted = false;
	/**
	 * Copy of the "checkbox" preference, read once in onCreate. It gates the vote and comment
	 * buttons, so a change to the preference only applies when the activity is created again.
	 */
	Boolean isAuth = false;

	/**
	 * Starts with favsup false and rvote set to the string "false". Votes and favourite clicks
	 * overwrite these keys, and the intent reaches setResult only after a vote or a removal from
	 * favourites.
	 */
	Intent resultIntent = new Intent();
	Boolean isSetResult = false;
	AdView adView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView and its layout set
		// after it; the window rejects a feature requested once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recentdetails);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);

		// Every extra is read as a string except rposition. getExtras() is used directly, so the
		// activity must be started with these extras present.
		h_id = getIntent().getExtras().getString("rid");
		h_nom = getIntent().getExtras().getString("rnom");
		h_ingr = getIntent().getExtras().getString("ringr");
		h_direction = getIntent().getExtras().getString("rdirection");
		h_nivcal = getIntent().getExtras().getString("rnivcal");
		h_t_cuiss = getIntent().getExtras().getString("rt_cuiss");
		h_t_prepa = getIntent().getExtras().getString("rt_prepa");
		h_vote = getIntent().getExtras().getString("rvote");
		h_bigimg = getIntent().getExtras().getString("rbigimg");
		h_long = getIntent().getExtras().getString("rlong");
		h_lat = getIntent().getExtras().getString("rlat");
		h_nomville = getIntent().getExtras().getString("rnomville");
		h_email = getIntent().getExtras().getString("remail");
		h_nomcomplet = getIntent().getExtras().getString("rnomcomplet");
		h_position = getIntent().getExtras().getInt("rposition");
		h_comments = getIntent().getExtras().getString("rcomments");

		TextView txt_temps = (TextView) findViewById(R.id.tempsitem);
		String prepa;
		String scuiss;
		// A literal "NaN" shows the nan string in place of minutes. For example, h_t_prepa "15"
		// gives the label, " 15", min_unit and a line break, which puts the cooking time on the
		// next line.
		if (h_t_prepa.equals("NaN")) {
			prepa = getString(R.string.prepration_time) + " "
					+ getString(R.string.nan) + "\n";
		} else {
			prepa = getString(R.string.prepration_time) + " " + h_t_prepa
					+ getString(R.string.min_unit) + " \n";
		}
		if (h_t_cuiss.equals("NaN")) {
			scuiss = getString(R.string.cuission_time) + " "
					+ getString(R.string.nan) + "\n";
		} else {
			scuiss = getString(R.string.cuission_time) + " " + h_t_cuiss
					+ getString(R.string.min_unit);
		}
		txt_temps.setText(prepa + scuiss);
		TextView txt_contact = (TextView) findViewById(R.id.contactitem);
		txt_contact.setText(getString(R.string.rec_owner) + " " + h_nomcomplet
				+ "\n " + getString(R.string.email_owner) + h_email);
		TextView txt_comments_count = (TextView) findViewById(R.id.comments_count);
		JSONArray j_comments = null;
		try {
			// rcomments must be JSON array text. The count shown is the number of elements, so
			// "[{…},{…}]" displays 2.
			j_comments = new JSONArray(h_comments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		txt_comments_count.setText(String.valueOf(j_comments.length()));
		Log.d("Comments", "Ok" + h_comments);

		TextView txt_nom = (TextView) findViewById(R.id.nomitem);
		txt_nom.setText(h_nom);
		TextView txt_ingr = (TextView) findViewById(R.id.ingritem);
		txt_ingr.setText(h_ingr);

		TextView txt_direction = (TextView) findViewById(R.id.directionitem);
		txt_direction.setText(h_direction);

		TextView text = (TextView) findViewById(R.id.title);
		// Names shorter than 28 characters show whole. Longer names show their first 28 characters
		// plus "...", and a name of exactly 28 characters also gets the "..." although nothing is
		// cut.
		text.setText(h_nom.length() < 28 ? h_nom : h_nom.substring(0, 28) + "...");
		txt_vote = (TextView) findViewById(R.id.point);
		img_vote = (ImageView) findViewById(R.id.pointImage);
		// Needs txt_vote and img_vote assigned just above, because updateVote writes into both.
		updateVote();

		resultIntent.putExtra("favsup", false);
		resultIntent.putExtra("rvote", "false");


		// All six buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		View button = findViewById(R.id.vote);
		button.setOnClickListener(this);

		button = findViewById(R.id.email);
		button.setOnClickListener(this);

		button = findViewById(R.id.favoris);
		button.setOnClickListener(this);
		imgFav = (ImageView) findViewById(R.id.isFav);

		button = findViewById(R.id.img);
		button.setOnClickListener(this);
		button = findViewById(R.id.position);
		button.setOnClickListener(this);
		button = findViewById(R.id.comment);
		button.setOnClickListener(this);
		ImageView img_r_color = (ImageView) findViewById(R.id.img_r_color);
		TextView txt_r_color = (TextView) findViewById(R.id.txt_r_color);
		// h_nivcal picks the badge. A value outside 1–9 matches no case, so the badge views keep
		// whatever the layout defines.
		switch (Integer.parseInt(h_nivcal)) {
		case RECETTE_VERTE_1:
			img_r_color.setImageResource(R.drawable.rv_1);
			txt_r_color.setText(getString(R.string.r_v));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.vert)));
			break;
		case RECETTE_VERTE_2:
			img_r_color.setImageResource(R.drawable.rv_2);
			txt_r_color.setText(getString(R.string.r_v));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.vert)));
			break;
		case RECETTE_VERTE_3:
			img_r_color.setImageResource(R.drawable.rv_3);
			txt_r_color.setText(getString(R.string.r_v));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.vert)));
			break;
		case RECETTE_JAUNE_1:
			img_r_color.setImageResource(R.drawable.rj_1);
			txt_r_color.setText(getString(R.string.r_j));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.jaune)));
			break;
		case RECETTE_JAUNE_2:
			img_r_color.setImageResource(R.drawable.rj_2);
			txt_r_color.setText(getString(R.string.r_j));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.jaune)));
			break;
		case RECETTE_JAUNE_3:
			img_r_color.setImageResource(R.drawable.rj_3);
			txt_r_color.setText(getString(R.string.r_j));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.jaune)));
			break;
		case RECETTE_ROUGE_1:
			img_r_color.setImageResource(R.drawable.rr_1);
			txt_r_color.setText(getString(R.string.r_r));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.rouge)));

			break;
		case RECETTE_ROUGE_2:
			img_r_color.setImageResource(R.drawable.rr_2);
			txt_r_color.setText(getString(R.string.r_r));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.rouge)));
			break;
		case RECETTE_ROUGE_3:
			img_r_color.setImageResource(R.drawable.rr_3);
			txt_r_color.setText(getString(R.string.r_r));
			txt_r_color
					.setTextColor(Color.parseColor(getString(R.color.rouge)));
			break;
		}

		mprfs = PreferenceManager.getDefaultSharedPreferences(this);
		if (mprfs.getBoolean("checkbox", false)) {
			isAuth = true;
		} else {
			isAuth = false;
		}

		// The marker shows whether h_id already has a favourite row. The helper is closed right
		// away, and onClick opens a new one for each click.
		dh = new DatabaseHelper(this);
		if (dh.count(Integer.parseInt(h_id)) > 0) {
			imgFav.setImageResource(R.drawable.isfav);
		} else {
			imgFav.setImageResource(R.drawable.isfav_false);
		}
		dh.close();
		// Must run in onCreate: onDestroy calls adView.destroy() on the view created there.
		setupAds();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one the vote button uses. Cancelled results and other request
		// codes change nothing.
		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_CANCELED) {
				if (resultCode == Activity.RESULT_OK) {
					isVoted = true;
					// An etat_vote of "up" raises the score and anything else lowers it. When
					// isVoted is "true" the step is 2 instead of 1; for example, "5" with up and
					// "true" becomes "7", while "5" with down and "false" becomes "4".
					if (data.getExtras().get("etat_vote").toString()
							.equals("up")) {
						if (data.getExtras().get("isVoted").toString()
								.equals("true")) {
							h_vote = String
									.valueOf(Integer.parseInt(h_vote) + 2);
						} else {
							h_vote = String
									.valueOf(Integer.parseInt(h_vote) + 1);
						}
					} else {
						if (data.getExtras().get("isVoted").toString()
								.equals("true")) {
							h_vote = String
									.valueOf(Integer.parseInt(h_vote) - 2);
						} else {
							h_vote = String
									.valueOf(Integer.parseInt(h_vote) - 1);
						}
					}
					// Returns the new score and position with RESULT_OK, so leaving after a vote
					// reports OK even if no favourite changed.
					resultIntent.putExtra("rvote", h_vote);
					resultIntent.putExtra("rposition", h_position);
					setResult(RESULT_OK, resultIntent);
					updateVote();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favoris:
			dh = new DatabaseHelper(this);
			// If a row exists it is deleted, and the removal is reported with favsup true and
			// setResult. Otherwise a row is inserted and favsup is reset to false without calling
			// setResult, so an addition alone leaves any earlier result in place.
			if (dh.count(Integer.parseInt(h_id)) > 0) {
				dh.deleteFav(Integer.parseInt(h_id));
				getMyCustomToast(getString(R.string.supp_fav));
				imgFav.setImageResource(R.drawable.isfav_false);
				resultIntent.putExtra("rposition", h_position);
				resultIntent.putExtra("favsup", true);
				setResult(RESULT_OK, resultIntent);
			} else {
				dh.insert(Integer.parseInt(h_id));
				getMyCustomToast(getString(R.string.ajout_fav));
				imgFav.setImageResource(R.drawable.isfav);
				resultIntent.putExtra("favsup", false);
			}
			dh.close();
			break;
		case R.id.email:
			// Plain-text share of the name, ingredients and directions. EXTRA_EMAIL holds a single
			// empty address, and the chooser lists the apps that accept text/plain.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_name)
					+ h_nom);
			i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_ingr)
					+ " \n" + h_ingr + "\n " + getString(R.string.share_direc)
					+ " \n" + h_direction);
			// If no app can take the intent, a short toast replaces the chooser.
			try {
				startActivity(Intent.createChooser(i, getString(R.string.share)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(RecetteDetails.this,
						getString(R.string.no_program), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.vote:
			// Sends the id and the current score. The reply returns to onActivityResult under
			// request code 1.
			if (isAuth == true) {
				Intent vote = new Intent(this, Vote.class);
				vote.putExtra("rid", h_id);
				vote.putExtra("rvote", h_vote);
				startActivityForResult(vote, 1);
			} else {
				getMyCustomToast(getString(R.string.auth_false));
			}

			break;
		case R.id.position:
			// Coordinates and the city name are passed on as the raw strings received in the
			// extras.
			Intent map = new Intent(this, Map.class);
			map.putExtra("rlong", h_long);
			map.putExtra("rlat", h_lat);
			map.putExtra("rnomville", h_nomville);
			startActivity(map);
			break;
		case R.id.comment:
			// Started without a result request, so the comment count shown here is not refreshed
			// when that screen closes.
			if (isAuth == true) {
				Intent comment = new Intent(this, Comment.class);
				comment.putExtra("rid", h_id);
				comment.putExtra("rcomments", h_comments);
				startActivity(comment);
			} else {
				getMyCustomToast(getString(R.string.auth_false));
			}
			break;
		case R.id.img:
			Intent bigImage = new Intent(this, BigImage.class);
			bigImage.putExtra("rbigimg", h_bigimg);
			startActivity(bigImage);
			break;
		}
	}

	/**
	 * Inflates custom_toast with the info icon and the given text, then shows it as a long,
	 * vertically centred toast.
	 */
	private void getMyCustomToast(String msg) {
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

	/**
	 * Sign prefix, colour and icon come from the sign of h_vote. 3 shows "+3" with the up icon; -2
	 * shows "-2" (the minus comes from the number itself) with the down icon; 0 shows "0" in
	 * #000000 with the plain thumb.
	 */
	private void updateVote() {
		if (Integer.parseInt(h_vote) > 0) {
			txt_vote.setText("+" + h_vote);
			txt_vote.setTextColor(Color.parseColor("#028524"));
			img_vote.setImageResource(R.drawable.fixed_thumb_up_g);
		} else if (Integer.parseInt(h_vote) < 0) {
			txt_vote.setText("" + h_vote);
			txt_vote.setTextColor(Color.parseColor("#ff0000"));
			img_vote.setImageResource(R.drawable.fixed_thumb_down_g);
		} else {
			txt_vote.setText("" + h_vote);
			txt_vote.setTextColor(Color.parseColor("#000000"));
			img_vote.setImageResource(R.drawable.thumb_up_g);
		}
	}

	/**
	 * Builds a banner AdView in code, adds it to ads_layout at full width and wrapped height, then
	 * requests an ad.
	 */
	private void setupAds() {
		Log.d("Ads section", "start here");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ads_layout);
		adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		layout.addView(adView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		adView.loadAd(new AdRequest());
	}

}
