/*
 * Robolectric tests of the home page and the pages it leads to, each with a fresh recipe server
 * from the Outils rule. The home page first shows a view that gives way to the buttons after 20
 * seconds or on a touch. Each button opens its page, except that the first press and every third
 * one after it go through the Eval invitation, which carries the pressed button's id in "window".
 * Evaluating stops the invitation and "later" opens the requested page. A push broadcast becomes a
 * notification whose intent opens the day's recipes.
 */
package pritetec.cja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pritetec.cja.Outils.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import pritetec.cja.configuration.Configuration;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {
	@Rule
	public Outils serveur = new Outils();

	/** L'accueil, passe a ses boutons (apres 20 s) */
	static Bootstrap accueil() {
		Bootstrap accueil = Robolectric.buildActivity(Bootstrap.class).setup().get();
		// Advancing the main looper by 20 simulated seconds runs the delayed switch to the
		// buttons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		return accueil;
	}

	static String page(Intent intent) {
		// Class name of the page an intent targets, compared with Class.getName().
		return intent.getComponent().getClassName();
	}

	@Test
	public void lesBoutonsOuvrentLeursPagesEtLInvitationUnAppuiSurTrois() {
		Bootstrap accueil = accueil();
		// Parallel arrays: boutons[i] is expected to open pages[i].
		int[] boutons = { R.id.populaire_button, R.id.recent_button, R.id.naviguer_button, R.id.chercher_button,
				R.id.favoris_button, R.id.ajouter_button, R.id.caloris_button, R.id.conf_button, R.id.aide_button };
		Class<?>[] pages = { Populaire.class, Recent.class, Naviguer.class, Recherche.class, Favoris.class,
				Ajouter.class, Sante.class, Configuration.class, Aide.class };
		for (int i = 0; i < boutons.length; i++) {
			accueil.findViewById(boutons[i]).performClick();
			// ouverte takes the intent off the queue, so each press is checked against its own
			// intent only.
			Intent ouverte = ouverte(accueil);
			// Presses are counted across the loop: i = 0, 3 and 6 (first, fourth and seventh
			// press) open Eval with the pressed button's id, while i = 1 opens Recent directly.
			if (i % 3 == 0) {
				assertEquals(Eval.class.getName(), page(ouverte));
				assertEquals(boutons[i], ouverte.getIntExtra("window", 0));
			} else {
				assertEquals(pages[i].getName(), page(ouverte));
			}
		}
		accueil.findViewById(R.id.exit_button).performClick();
		assertTrue(accueil.isFinishing());
	}

	@Test
	public void unToucherMontreLesBoutonsEtLeSecondDemarrageEstDejaInscrit() {
		Bootstrap accueil = Robolectric.buildActivity(Bootstrap.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) accueil.findViewById(R.id.flipper);
		// Right after setup, before any touch or delay, the first view is shown.
		assertEquals(R.id.first, flipper.getCurrentView().getId());
		long t = SystemClock.uptimeMillis();
		// A touch down at (10, 10); the following 500 ms of looper time lets the switch to the
		// second view run.
		accueil.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.id.second, flipper.getCurrentView().getId());

		// Clears the log so only lines from the second launch are searched.
		ShadowLog.clear();
		// A second launch in the same test finds the push registration made by the first and logs
		// that it is already registered.
		accueil();
		assertTrue(ShadowLog.getLogsForTag("** pushAndroidActivity **").stream()
				.anyMatch(l -> l.msg.equals("Already registered")));
	}

	@Test
	public void evaluerArreteLInvitation() {
		Bootstrap accueil = accueil();
		// First press on this fresh home page, so it goes through Eval.
		accueil.findViewById(R.id.recent_button).performClick();
		Eval eval = Robolectric.buildActivity(Eval.class, ouverte(accueil)).setup().get();
		eval.findViewById(R.id.evaluate).performClick();
		// Rating opens a details link built from the application key and closes Eval.
		assertEquals("market://details?id=pritetec.cja", ouverte(eval).getData().toString());
		assertTrue(eval.isFinishing());
		// Presses two to five include the fourth, which would otherwise go through Eval; every one
		// now opens Recent directly.
		for (int i = 0; i < 4; i++) {
			accueil.findViewById(R.id.recent_button).performClick();
			assertEquals(Recent.class.getName(), page(ouverte(accueil)));
		}
	}

	@Test
	public void plusTardOuvreLaPageDemandee() {
		Bootstrap accueil = accueil();
		accueil.findViewById(R.id.favoris_button).performClick();
		Eval eval = Robolectric.buildActivity(Eval.class, ouverte(accueil)).setup().get();
		eval.findViewById(R.id.notyet).performClick();
		// Eval forwards to the page of the button that led to it, here Favoris, then finishes.
		assertEquals(Favoris.class.getName(), page(ouverte(eval)));
		assertTrue(eval.isFinishing());
	}

	@Test
	public void lAideSousSonTitre() {
		Aide aide = Robolectric.buildActivity(Aide.class).setup().get();
		assertEquals("Aide", ((TextView) aide.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void unPushMeneParSaNotificationAuxRecettesDuJour() {
		Context app = RuntimeEnvironment.getApplication();
		// Simulates a push delivery: the receive action, the package as category and a date extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("pritetec.cja")
				.putExtra("date", "2026-12-02"));
		shadowOf(Looper.getMainLooper()).idle();
		// Idling delivered the broadcast, and its receiver started a service whose intent is taken
		// here.
		Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Runs the service's handling on the test thread; it posts the notification.
		Robolectric.buildIntentService(GCMIntentService.class, message).handleIntent();

		NotificationManager notif = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification stored under the id the service posts with; its content intent is the
		// saved intent read next.
		Notification notification = shadowOf(notif).getNotification(19883528);
		Intent jour = shadowOf(notification.contentIntent).getSavedIntent();
		RecettesDuJour recettes = liste(RecettesDuJour.class, jour);
		// The server's recipes for the pushed date, in their order.
		assertEquals(Arrays.asList("Salade de concombre ...", "Tonkatsu", "Mochi"), noms(recettes));
		assertEquals("Recettes du jour", ListesTest.titre(recettes));
		// Opening the list removed the notification.
		assertNull(shadowOf(notif).getNotification(19883528));
	}
}
