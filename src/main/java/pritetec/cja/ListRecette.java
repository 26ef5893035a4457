/*
 * Shows a scrolling list of recipes fetched page by page from the URL in URL_RECENT, appending
 * each page to mHomeR, the list behind a RecettesAdapter wrapped in a ThumbnailAdapter. Loading
 * starts in onCreate, on refresh from the options menu, and when a scroll reaches the last row,
 * with the verrou flag blocking a new fetch until the running GetRecettesTask has finished. In
 * each response the first JSON object carries the page count and the rest become Recettes
 * wrappers. Results from the detail screen update a row's vote, drop removed favourites and, in
 * popular mode, re-sort by vote. A long press offers a favourite toggle through DatabaseHelper or
 * a plain-text share.
 */
package pritetec.cja;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chargement.thumbnail.ThumbnailAdapter;

import pritetec.cja.communication.DatabaseHelper;
import pritetec.cja.communication.RestClient;
import pritetec.cja.configuration.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page contenant la liste des recettes
 */
public class ListRecette extends ListActivity {
	/**
	 * Created anew for each favourite toggle and closed right after, so no connection stays open
	 * between menu choices.
	 */
	private DatabaseHelper dh;

	/**
	 * Current 1-based page, appended to URL_RECENT; being static it outlives an instance, which is
	 * why onCreate and initialisationList reset it.
	 */
	private static int page = 1;
	/**
	 * The page number is concatenated straight onto this text, so page 3 requests URL_RECENT +
	 * "3".
	 */
	private static String URL_RECENT = "";
	/**
	 * Set to 1 on create, refresh and each successful load, set to 0 when a fetch starts, and
	 * decremented each time the "no more recipes" toast is shown.
	 */
	private static int info = 0;
	/**
	 * Page count taken from the first element of the latest response; while it is 0 a scroll never
	 * starts a fetch, since page is at least 2 by then.
	 */
	private static int nbre_pages = 0;
	/**
	 * Row view ids passed to the thumbnail adapter; getView stores the image URL as the tag of
	 * img_tw.
	 */
	private static final int[] IMAGE_IDS = { R.id.img_tw };
	private TextView titre;
	/**
	 * All change notifications go through this wrapper rather than the inner RecettesAdapter.
	 */
	private ThumbnailAdapter thumbs = null;

	/**
	 * Passed to the ArrayAdapter constructor, so edits here become visible after
	 * notifyDataSetChanged; its indexes are the "rposition" values exchanged with the detail
	 * screen.
	 */
	LinkedList<Recettes> mHomeR = new LinkedList<Recettes>();
	
	// Preference
	SharedPreferences mprfs;

	// Chek user info
	Boolean isAuth = false;

	// si liste de recette affiche contient les recettes avec pluspresmecnt de
	// (-1)
	boolean isPopulaire = false;
	// si isFavoris = true ca veut dire qu'on a selectionnet la liste des
	// favoris
	boolean isFavoris = false;

	private static final String TAG = "RECENT";

	// pour verifie que si f:initialisation est a true qu'il y a de nouvelle
	// chargment
	private boolean verrou = true;
	/**
	 * Comma-separated ids of recipes voted on in the detail screen, sent as "elimine" in popular
	 * mode; after votes on ids 12 and 30 it reads "12,30".
	 */
	private String listId = "-1";
	/**
	 * True until the first vote, so that vote replaces "-1" instead of being appended to it.
	 */
	private boolean isFirstId = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static counters survive a previous instance, so they are reset before the first fetch.
		page = 1;
		info = 1;
		// The custom title feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recent);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		titre = (TextView) findViewById(R.id.title);
		titre.setText(getString(R.string.rec_news));

		ListView listview = (ListView) findViewById(android.R.id.list);
		// Scrolling event
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// First visible position at the last trigger, so the same position does not start a
			// second load.
			private int priorFirst = -1;

			public void onScroll(AbsListView view, int firstItem, int visibleItem, int totalItem) {
				Log.d("LIST", "scrolling" + firstItem + "-" + visibleItem + "-" + totalItem + "-" + nbre_pages);
				// Fires when a list taller than the screen shows its last row: first 7, visible 5,
				// total 12 gives true == true, while first 3 gives 3+5=8, true == false; a list
				// that fits the screen gives false == true and never fires.
				if ((visibleItem < totalItem) == (firstItem + visibleItem == totalItem) && firstItem != priorFirst && verrou) {
					// actually first becomes always != prior during the move
					// so onscroll gets called not just when
					// the last items in screen, so we use !=
					// this executes repeatedly, typically back below limit
					// unless the scroll is really fast
					verrou = false;
					priorFirst = firstItem;
					// Page is advanced before the check; if the fetch then returns null,
					// onPostExecute steps it back.
					page = page + 1;
					if (page <= nbre_pages) {
						new GetRecettesTask().execute();
						// A fetch is running, so no end-of-list toast until it completes and
						// resets info to 1.
						info = 0;
					} else if (info > 0) {
						info = info - 1;
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

						ImageView image = (ImageView) layout.findViewById(R.id.image);
						image.setImageResource(R.drawable.info);
						TextView text = (TextView) layout.findViewById(R.id.text);
						text.setText(R.string.no_rec_news);

						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					}
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		// A long press on a row then builds the menu in onCreateContextMenu.
		registerForContextMenu(listview);

		// Checker les info de l'utilisateur (auth)
		mprfs = PreferenceManager.getDefaultSharedPreferences(this);

		// isAuth mirrors the "checkbox" preference, defaulting to false when unset.
		if (mprfs.getBoolean("checkbox", false)) {
			isAuth = true;
		} else {
			isAuth = false;
		}

		// The cache comes from this package's Application class, so the cast needs the manifest to
		// use that class.
		thumbs = new ThumbnailAdapter(this, new RecettesAdapter(),
				((Application) getApplication()).getCache(), IMAGE_IDS);
		setListAdapter(thumbs);
		// Loads page 1; later pages come from scrolling.
		new GetRecettesTask().execute();
	}

	/**
	 * Shows the throwable's text in an alert; getView calls it when setting a row image fails.
	 */
	private void goBlooey(Throwable t) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.exception).setMessage(t.toString()).setPositiveButton(R.string.ok, null).show();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thumbs.close();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;

		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			// Only list rows carry an AdapterContextMenuInfo; any other menu info gets no items.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		View cm_header = getLayoutInflater().inflate(R.layout.my_title, null);

		menu.setHeaderView(cm_header);

		// Item ids 0 and 1 are matched by the switch in onMenuItemSelected.
		menu.add(0, 0, 0, getString(R.string.add_remove_rec));
		menu.add(0, 1, 0, getString(R.string.share));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Options menu clicks go to applyMenuChoice; anything else is treated as a context menu
		// choice on a row.
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			applyMenuChoice(item);
		} else {

			AdapterView.AdapterContextMenuInfo info;

			try {
				info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			} catch (ClassCastException e) {
				return (false);
			}

			Recettes rec = (Recettes) getListAdapter().getItem(info.position);

			Intent i;
			switch (item.getItemId()) {
			case 0:
				dh = new DatabaseHelper(this);

				// A count above 0 means the recipe is already a favourite, so the choice toggles:
				// delete if present, insert otherwise.
				if (dh.count((int) rec.getId()) > 0) {

					// supp fav
					dh.deleteFav((int) rec.getId());
					this.getMyCustomToast(getString(R.string.supp_fav));
					// Only the favourites list drops the row; other lists keep it and just show
					// the toast.
					if (isFavoris) {
						mHomeR.remove(info.position);
						thumbs.notifyDataSetChanged();
					}

				} else {
					// Ajout fav
					dh.insert((int) rec.getId());
					this.getMyCustomToast(getString(R.string.ajout_fav));

				}
				dh.close();

				break;

			case 1:
				i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_name) + rec.getNom());
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_ingr)
						+ " \n" + rec.getIngre() + "\n "
						+ getString(R.string.share_direc) + " \n"
						+ rec.getDirection());
				try {
					// Lets the user pick a sending app; with none installed a short toast is shown
					// instead.
					startActivity(Intent.createChooser(i, getString(R.string.share)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(this, getString(R.string.no_program), Toast.LENGTH_SHORT).show();
				}

				break;

			}
		}

		return (false);
	}

	/**
	 * Appeller quand une reponse d'une activite precedante est retourner
	 * 
	 * @param requestCode
	 *            le code de la request
	 * @param resultCode
	 *            le code de la recquet (error, ok)
	 * @param data
	 *            les donnee contenue aans l'ntent
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the one used by onListItemClick when opening RecetteDetails.
		if (requestCode == 1) {
			
			if (resultCode == RESULT_CANCELED) {
				Log.d("Activity", "Canceled");
			} else if (resultCode == RESULT_OK) {
				
				// rvote de la page de detail avec une variable putextra
				if (!data.getExtras().getString("rvote").equals("false")) {

					mHomeR.get(Integer.parseInt(data.getExtras().get("rposition").toString())).setVote(data.getExtras().get("rvote").toString());

					// garde les voter jpour afficher populaire . eliminer
					// les
					// recettes vote-
					if (isFirstId) {
						// The voted id is recorded so popular-mode fetches pass it in "elimine".
						listId = String.valueOf(mHomeR.get(Integer.parseInt(data.getExtras().get("rposition").toString())).getId());
						isFirstId = false;
					}

					else
						listId = listId + "," + String.valueOf(mHomeR.get(Integer.parseInt(data.getExtras().get("rposition").toString())).getId());
				}

				// supprime de la liste si on retour des favoris
				if (isFavoris) {
					// "favsup" true means the detail screen removed the favourite, so the row
					// leaves the favourites list.
					if (data.getExtras().getBoolean("favsup")) {

						mHomeR.remove(data.getExtras().getInt("rposition"));
					}
				}
				if (isPopulaire) {
					// A changed vote can move the row, so the whole list is re-sorted before
					// refreshing.
					trierRecettes();
				}

				thumbs.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent i = new Intent(ListRecette.this, RecetteDetails.class);

		// Every field is copied into string extras; the position is also sent so onActivityResult
		// can find the same row.
		long rid = mHomeR.get(position).getId();

		String ringr = mHomeR.get(position).getIngre();
		String rnom = mHomeR.get(position).getNom();
		String rdirection = mHomeR.get(position).getDirection();
		String rcreated = mHomeR.get(position).getCreatedAt();
		String rnivcal = mHomeR.get(position).getNivcal();
		String rt_cuiss = mHomeR.get(position).getT_cuiss();
		String rt_prepa = mHomeR.get(position).getT_prepa();
		String rvote = mHomeR.get(position).getVote();
		String rbigimg = mHomeR.get(position).getBigImageUrl();
		String rlong = mHomeR.get(position).getLong();
		String rlat = mHomeR.get(position).getLat();
		String rnomville = mHomeR.get(position).getNomVille();
		String remail = mHomeR.get(position).getEmail();
		String rnomcomplet = mHomeR.get(position).getNomComplet();
		// The comments JSON array travels as its string form.
		String rcomments = String.valueOf(mHomeR.get(position).getComments());

		Log.d("Comments", rcomments);

		i.putExtra("rid", String.valueOf(rid));
		i.putExtra("ringr", ringr);
		i.putExtra("rnom", rnom);
		i.putExtra("rdirection", rdirection);
		i.putExtra("rcreated", rcreated);
		i.putExtra("rnivcal", rnivcal);
		i.putExtra("rt_cuiss", rt_cuiss);
		i.putExtra("rt_prepa", rt_prepa);
		i.putExtra("rvote", rvote);
		i.putExtra("rlong", rlong);
		i.putExtra("rlat", rlat);
		i.putExtra("rnomville", rnomville);
		i.putExtra("remail", remail);
		i.putExtra("rnomcomplet", rnomcomplet);
		i.putExtra("rbigimg", rbigimg);
		i.putExtra("rposition", position);
		i.putExtra("rcomments", rcomments);

		// Request code 1 routes the reply to onActivityResult.
		startActivityForResult(i, 1);

	}

	/**
	 * Same custom_toast layout and info icon as the end-of-list toast in onScroll, with caller
	 * text.
	 */
	public void getMyCustomToast(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Items from recentmenu reach applyMenuChoice through onMenuItemSelected.
		getMenuInflater().inflate(R.menu.recentmenu, menu);

		return (true);
	}

	private boolean applyMenuChoice(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {

		case R.id.rafrichir:
			// Restarts from page 1 with an empty list.
			initialisationList();
			return true;
		case R.id.parametre:
			i = new Intent(this, Configuration.class);
			startActivity(i);
			return true;

		case R.id.aide:
			i = new Intent(this, Aide.class);
			startActivity(i);
			return true;

		}

		return (false);
	}

	/**
	 * Stored as each row's tag; each getter calls findViewById only on first use and caches the
	 * view for recycled rows.
	 */
	class ViewHolder {
		TextView entete = null;
		TextView vote = null;
		TextView contenue = null;
		TextView email = null;
		TextView nomcomplet = null;
		TextView commentsCount = null;
		
		ImageView img = null;
		ImageView tup = null;
		ImageView tdown = null;
		View base = null;

		ViewHolder(View base) {
			this.base = base;
		}

		TextView getEntete() {
			if (entete == null) {
				entete = (TextView) base.findViewById(R.id.text01);

			}

			return (entete);
		}

		TextView getVote() {
			if (vote == null) {
				vote = (TextView) base.findViewById(R.id.voteList);

			}

			return (vote);
		}

		TextView getContenue() {
			if (contenue == null) {
				contenue = (TextView) base.findViewById(R.id.text02);

			}

			return (contenue);
		}

		ImageView getImg() {
			if (img == null) {
				img = (ImageView) base.findViewById(R.id.img_tw);

			}

			return (img);
		}

		ImageView getTup() {
			if (tup == null) {
				tup = (ImageView) base.findViewById(R.id.thumbup);

			}

			return (tup);
		}

		ImageView getTdown() {
			if (tdown == null) {
				tdown = (ImageView) base.findViewById(R.id.thumbdown);

			}

			return (tdown);
		}

		TextView getNomComplet() {
			if (nomcomplet == null) {
				nomcomplet = (TextView) base.findViewById(R.id.text03);

			}

			return (nomcomplet);
		}
		
		TextView getCommentsCount() {
			if (commentsCount == null) {
				commentsCount = (TextView) base.findViewById(R.id.comments_count);

			}

			return (commentsCount);
		}
		
	}

	/**
	 * Clears the list and notifies before fetching so the old rows disappear while page 1 loads;
	 * listId and the popular or favourite flags are kept.
	 */
	private void initialisationList() {
		page = 1;
		info = 1;
		mHomeR.clear();
		thumbs.notifyDataSetChanged();
		(new GetRecettesTask()).execute();
	}

	public static String getURL_RECENT() {
		return URL_RECENT;
	}

	public static void setURL_RECENT(String uRL_RECENT) {
		URL_RECENT = uRL_RECENT;
	}

	public TextView getTitre() {
		return titre;
	}

	public void setTitre(TextView titre) {
		this.titre = titre;
	}

	public boolean isPopulaire() {
		return isPopulaire;
	}

	public void setPopulaire(boolean isPopulaire) {
		this.isPopulaire = isPopulaire;
	}

	public boolean isFavoris() {
		return isFavoris;
	}

	public void setFavoris(boolean isFavoris) {
		this.isFavoris = isFavoris;
	}

	/**
	 * Fetches one page: the dialog opens on the UI thread, the request runs in the background and
	 * parsing happens back on the UI thread.
	 */
	private class GetRecettesTask extends AsyncTask<Void, Void, JSONArray> {

		ProgressDialog goDialog;

		@Override
		protected void onPreExecute() {
			// The dialog must be shown before its content view is replaced with custom_dialog.
			goDialog = new ProgressDialog(ListRecette.this);
			goDialog.show();
			goDialog.setContentView(R.layout.custom_dialog);
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray arrRec = null;
			Log.d("Recent pages", URL_RECENT + page + "&elimine=" + listId);
			try {
				// In popular mode, page 2 with listId "12,30" requests URL_RECENT +
				// "2&elimine=12,30".
				if (isPopulaire)
					arrRec = RestClient.connect(URL_RECENT + page + "&elimine=" + listId);
				else
					arrRec = RestClient.connect(URL_RECENT + page);

			} catch (ClientProtocolException e) {
				Log.e("Exception", "protocole");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("Exception", "IO");

				// Background threads cannot touch views, so the dismissal and toast are posted to
				// the UI thread; arrRec stays null and the page is stepped back later.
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
			} catch (JSONException e) {
				Log.e("Exception", "JSON");
				e.printStackTrace();
			}
			/*
			 * Check if it returns nothing
			 */
			if (arrRec != null && arrRec.toString().equals("[]")) {

				runOnUiThread(new Runnable() {

					public void run() {
						try {
							getMyCustomToast("Aucun r\u00e9sultat");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			return arrRec;
		}

		@Override
		protected void onPostExecute(JSONArray cc) {

			goDialog.dismiss();

			if (cc != null) {
				JSONObject cj = null;

				try {
					// Index 0 is metadata; optInt yields 0 when "count_page" is absent.
					for (int i = 0; i < cc.length(); i++) {
						cj = cc.getJSONObject(i);

						// le premier element contient le nombre de pages
						if (i == 0) {
							nbre_pages = cj.optInt("count_page");

							Log.d(TAG, "Nombre de pages : " + nbre_pages);

						} else {
							// Throws if "res" or "comments" is missing, ending the loop: earlier
							// rows stay in mHomeR but notify and the info reset are skipped.
							Recettes s = new Recettes(cj);

							mHomeR.add(s);
						}
					}

					// Sorts the whole list, rows from earlier pages included.
					if (isPopulaire) {

						trierRecettes();

					}

					thumbs.notifyDataSetChanged();
					info = 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// page non chargee : le prochain defilement la redemande
				page = page - 1;
			}
			// Reached on every path, null result and JSON errors included, so scrolling can start
			// the next load.
			verrou = true;

		}

	}

	/**
	 * Wraps one response element: its "res" object and its "comments" array; getters fall back to
	 * the bad_value string for absent keys.
	 */
	private class Recettes {

		JSONObject mRecette;
		JSONArray mComments;
		String vote = null;

		/**
		 * Leaves both JSON fields null; trierRecettes uses it only as an initial value that is
		 * overwritten.
		 */
		public Recettes() {

		}

		public Recettes(JSONObject item) throws JSONException {

			mRecette = item.getJSONObject("res");
			mComments = item.getJSONArray("comments");
		}

		public long getId() {
			// Returns -1 when "mainid" is absent; callers cast the id to int for the database.
			return (mRecette.optLong("mainid", -1));
		}

		public String getNom() {
			// Turns literal backslash-n sequences into newlines and backslash-quote into a quote.
			return (mRecette.optString("nom_rec", getString(R.string.bad_value)).replace("\\n", "\n").replace("\\'", "'"));
		}

		public JSONArray getComments() {
			return (mComments);
		}

		public String getIngre() {
			// Carriage returns are removed so only newline breaks remain.
			return (mRecette.optString("ingredient", getString(R.string.bad_value)).replace("\r", "").replace("\\'", "'"));
		}

		public String getDirection() {
			String oDirection = mRecette.optString("direction", getString(R.string.bad_value));
			Log.d(TAG, oDirection);

			return (oDirection.replace("\\'", "'").replace("\r", ""));
		}

		public String getNivcal() {
			return (mRecette.optString("nivcal", getString(R.string.bad_value)));
		}

		public String getT_cuiss() {
			return (mRecette.optString("temps_c", getString(R.string.bad_value)));
		}

		public String getT_prepa() {
			return (mRecette.optString("temps_p", getString(R.string.bad_value)));
		}

		public String getVote() {
			// Read from JSON once and cached, so a value set by setVote is what later reads and
			// sorting use.
			if (vote == null) {
				Log.d("ListRecette", vote + "k");
				vote = mRecette.optString("vote", getString(R.string.bad_value));
			}
			Log.d("ListRecette2", vote + "k");
			return (vote);
		}

		public void setVote(String vote) {
			this.vote = vote;
		}

		public String getEmail() {
			return (mRecette.optString("email", getString(R.string.bad_value)));
		}

		public String getNomComplet() {
			return (mRecette.optString("nomcomplet", getString(R.string.bad_value)));
		}

		public String getCreatedAt() {
			return (mRecette.optString("created_at", getString(R.string.bad_value)));
		}

		public String getLong() {
			return (mRecette.optString("clong", getString(R.string.bad_value)));
		}

		public String getLat() {
			return (mRecette.optString("clat", getString(R.string.bad_value)));
		}

		public String getNomVille() {
			return (mRecette.optString("nom_ville", getString(R.string.bad_value)));
		}

		public String getImageUrl() {
			return (mRecette.optString("mini_img_url", getString(R.string.bad_value)));
		}

		public String getBigImageUrl() {
			return (mRecette.optString("big_img_url", getString(R.string.bad_value)));
		}
	}

	// Tri par insertion des recettes, par vote decroissant
	private void trierRecettes() {
		// Insertion sort by vote, descending: votes [2,5,-1] become [5,2,-1] at i=1, then -1 stays
		// put because 2 < -1 is false; equal votes keep their order since the test is strict.
		int n = mHomeR.size();

		Recettes x = new Recettes();
		for (int i = 1; i <= n - 1; i++) {

			x = mHomeR.get(i);

			int j = i;
			while (j > 0 && (Integer.parseInt(mHomeR.get(j - 1).getVote()) < Integer.parseInt(x.getVote()))) {
				// Moves the element at j-1 up one slot without changing the list size; j ends at
				// the slot for x.
				mHomeR.remove(j);
				mHomeR.add(j, mHomeR.get(j - 1));
				j--;
			}
			// Replaces the slot j copy with x, completing the insertion.
			mHomeR.remove(j);
			mHomeR.add(j, x);

		}

	}

	/**
	 * Backed by mHomeR, so it sees every change made to that list.
	 */
	private class RecettesAdapter extends ArrayAdapter<Recettes> {
		RecettesAdapter() {

			super(ListRecette.this, R.layout.item_list, mHomeR);
		}

		public View getView(int pos, View reUse, ViewGroup parent) {
			View row = reUse;
			ViewHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();

				row = inflater.inflate(R.layout.item_list, null);
				holder = new ViewHolder(row);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			Recettes r = getItem(pos);

			// Set it to 20 characters on title
			if (r.getNom().length() < 20) {
				holder.getEntete().setText(r.getNom());
			} else {
				holder.getEntete().setText(r.getNom().substring(0, 20) + "...");
			}

			if (r.getNomComplet().length() < 20) {
				holder.getNomComplet().setText("Par : " + r.getNomComplet());
			} else {
				holder.getNomComplet().setText("Par : " + r.getNomComplet().substring(0, 20) + "...");
			}

			// Ingredients
			if (r.getIngre().length() > 20) {
				holder.getContenue().setText(r.getIngre().substring(0, 20) + "...");
			} else {
				holder.getContenue().setText(r.getIngre());
			}

			// The vote sign picks colour and icons: "3" shows "+3" in green with the filled thumb
			// up, "-2" shows red with the filled thumb down, 0 shows black.
			if (Integer.parseInt(r.getVote()) > 0) {
				holder.getVote().setText("+" + r.getVote());
				holder.getVote().setTextColor(Color.parseColor("#028524"));
				holder.getTup().setImageResource(R.drawable.fixed_thumb_up);
				holder.getTdown().setImageResource(R.drawable.thumb_down);

			} else if (Integer.parseInt(r.getVote()) < 0) {
				holder.getVote().setText(r.getVote());
				holder.getVote().setTextColor(Color.parseColor("#ff0000"));
				holder.getTup().setImageResource(R.drawable.thumb_up);
				holder.getTdown().setImageResource(R.drawable.fixed_thumb_down);
			} else {
				holder.getVote().setText(r.getVote());
				holder.getVote().setTextColor(Color.parseColor("#000000"));
				holder.getTup().setImageResource(R.drawable.thumb_up);
				holder.getTdown().setImageResource(R.drawable.thumb_down);
			}

			// With no image URL the view gets no tag; otherwise a placeholder is shown and the URL
			// is left in the tag of the id listed in IMAGE_IDS.
			if (r.getImageUrl().equals("")) {
				// en gros on charge pas si on a pas d'iamge
				holder.getImg().setImageDrawable(null);
				holder.getImg().setTag(null);
			} else {

				try {

					holder.getImg().setImageResource(R.drawable.placeholder);
					holder.getImg().setTag(r.getImageUrl());

				} catch (Throwable b) {
					goBlooey(b);
				}

			}

			JSONArray j_comments = r.getComments();

			// The comment count shown is the length of the comments array.
			holder.getCommentsCount().setText(String.valueOf(j_comments.length()));
			
			return row;
		}

	}

	/**
	 * Sends a fixed User-agent header, decodes the response body into a bitmap marked with the
	 * default density, and closes the stream and disconnects whether or not decoding succeeds.
	 */
	Bitmap drawable_from_url(String url) throws MalformedURLException, IOException {

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

		connection.setRequestProperty("User-agent", "Mozilla/4.0");

		connection.connect();

		try (InputStream input = connection.getInputStream()) {

			Bitmap x = BitmapFactory.decodeStream(input);

			x.setDensity(DisplayMetrics.DENSITY_DEFAULT);

			return x;
		} finally {
			connection.disconnect();
		}
	}

}
