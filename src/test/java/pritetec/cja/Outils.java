package pritetec.cja;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Pour les tests : le serveur des recettes (stubs/serveur), demarre avant chaque test avec des donnees neuves
 * et arrete apres, et ce qu'un utilisateur fait et voit
 */
public class Outils extends ExternalResource {
	/**
	 * One process per rule. demarrer overwrites this field, so call arreter before starting again.
	 */
	private Process php;

	@Override
	protected void before() throws Exception {
		demarrer("stubs/serveur/rest.php");
	}

	/** php -S localhost:8080 suivi de ces arguments : le serveur des recettes, ou un serveur sans lui */
	public void demarrer(String... arguments) throws Exception {
		// Port 8080 is fixed, matching the address the tests post to.
		List<String> commande = new ArrayList<String>(Arrays.asList("php", "-S", "localhost:8080"));
		commande.addAll(Arrays.asList(arguments));
		ProcessBuilder pb = new ProcessBuilder(commande)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		// Each start gets a new empty data directory, so recipes, votes and favourites never carry
		// over between starts.
		pb.environment().put("CJA_DATA", Files.createTempDirectory("cja").toString());
		php = pb.start();
		// Polls until the port accepts, up to 200 retries of 25 ms (about 5 s). After that the
		// last connection error is thrown.
		for (int i = 0;; i++) {
			try (Socket s = new Socket("localhost", 8080)) {
				return;
			} catch (IOException e) {
				if (i == 200) {
					throw e;
				}
				Thread.sleep(25);
			}
		}
	}

	@Override
	protected void after() {
		arreter();
	}

	public void arreter() {
		// Waits for the exit, so a following start does not find the old process still on the
		// port.
		php.destroy();
		try {
			php.waitFor();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Fait tourner le fil principal jusqu'a ce que condition soit vraie (10 s au plus) */
	public static void attendre(BooleanSupplier condition) {
		// Deadline of 10 s. The main looper runs only when idled here, so it is idled on every
		// pass.
		for (long fin = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > fin) {
				fail("attente trop longue");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle, so work queued alongside the event that met the condition also runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Le texte du dernier toast, simple ou fait sur custom_toast */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View vue = toast.getView();
		// A toast built on a custom view has no plain text, so its text is read from R.id.text.
		return vue == null ? ShadowToast.getTextOfLatestToast() : ((TextView) vue.findViewById(R.id.text)).getText().toString();
	}

	/** Attend un toast, et rend son texte */
	public static String attendreToast() {
		attendre(() -> toast() != null);
		String texte = toast();
		// Reset so the next call waits for a new toast instead of rereading this one.
		ShadowToast.reset();
		return texte;
	}

	/** L'utilisateur s'est identifie, sur un telephone qui a cet IMEI */
	public static void identifier(String imei) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Activity.TELEPHONY_SERVICE))
				.setDeviceId(imei);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkbox", true).commit();
	}

	/** Ouvre une liste et attend qu'elle soit chargee */
	public static <T extends ListActivity> T liste(Class<T> classe, Intent intent) {
		T liste = Robolectric.buildActivity(classe, intent).setup().get();
		// Stops on a toast too, so empty or failed loads return instead of failing after 10 s.
		attendre(() -> liste.getListAdapter().getCount() > 0 || toast() != null);
		return liste;
	}

	/** La page qu'une activite vient d'ouvrir */
	public static Intent ouverte(Activity activite) {
		// Takes the next started intent off the queue; a second call gives the one after, or null.
		return shadowOf(activite).getNextStartedActivity();
	}

	/** Le texte de la vue id de la ligne position */
	public static String ligne(ListActivity liste, int position, int id) {
		// Builds a fresh row view from the adapter, so rows off screen can be read too.
		View vue = liste.getListAdapter().getView(position, null, liste.getListView());
		return ((TextView) vue.findViewById(id)).getText().toString();
	}

	/** Les noms des recettes de la liste, dans l'ordre */
	public static List<String> noms(ListActivity liste) {
		List<String> noms = new ArrayList<String>();
		for (int i = 0; i < liste.getListAdapter().getCount(); i++) {
			noms.add(ligne(liste, i, R.id.text01));
		}
		return noms;
	}

	/** Touche la recette position de la liste : sa page de details */
	public static RecetteDetails details(ListActivity liste, int position) {
		liste.getListView().performItemClick(null, position, position);
		return Robolectric.buildActivity(RecetteDetails.class, ouverte(liste)).setup().get();
	}

	/** Quitte page, ouverte pour un resultat par depuis, et rend ce resultat */
	public static void retour(Activity depuis, Activity page) {
		page.finish();
		// Hands the page's own result code and intent back, as a return to depuis would.
		shadowOf(depuis).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** Vote avec bouton (thumb_up_vote ou thumb_down_vote) depuis la page de details */
	public static void voter(RecetteDetails details, int bouton) {
		details.findViewById(R.id.vote).performClick();
		Vote vote = Robolectric.buildActivity(Vote.class, ouverte(details)).setup().get();
		vote.findViewById(bouton).performClick();
		attendre(vote::isFinishing);
		retour(details, vote);
	}
}
