/*
 * Robolectric tests of the recipe details page reached from a list row, each against a fresh
 * recipe server. They check the shown fields and ad banner, the favourite star and the local
 * favourites store, sharing, voting with its one-vote-per-device rule, the map of the recipe's
 * city, the full-size photo and comments. Actions that report back to a list go through
 * Outils.retour, which finishes the page and delivers its result to the list so the row can be
 * checked afterwards. Voting and commenting need identifier first; without it the page only asks
 * the user to register.
 */
package pritetec.cja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pritetec.cja.Outils.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import pritetec.cja.communication.DatabaseHelper;
import pritetec.cja.communication.RestClient;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecetteDetailsTest {
	@Rule
	public Outils serveur = new Outils();

	/**
	 * Text of any view by id; AjouterTest uses it too.
	 */
	static String texte(android.app.Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Resource the favourite star was made from: R.drawable.isfav for a favourite,
	 * R.drawable.isfav_false otherwise.
	 */
	static int etoile(RecetteDetails details) {
		return shadowOf(((ImageView) details.findViewById(R.id.isFav)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lesDetailsMontrentLaRecette() {
		RecetteDetails details = details(liste(Recent.class, null), 0);
		assertEquals("Salade de concombre au sésame", texte(details, R.id.nomitem));
		// Only the preparation time is set for this recipe; the expected text keeps the space
		// before each newline and the trailing newline.
		assertEquals("Préparation : 10 min \nCuisson : non précisé\n", texte(details, R.id.tempsitem));
		assertEquals("Par : Yuki Tanaka\n Courriel : yuki@example.jp", texte(details, R.id.contactitem));
		assertEquals("+1", texte(details, R.id.point));
		// la banniere publicitaire est placee
		assertTrue(((ViewGroup) details.findViewById(R.id.ads_layout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void favoriChangeLEtoileEtQuitteLaListeDesFavoris() {
		RecetteDetails details = details(liste(Recent.class, null), 1);
		// Row 1 starts as no favourite.
		assertEquals(R.drawable.isfav_false, etoile(details));
		details.findViewById(R.id.favoris).performClick();
		// The star changes at once, before the confirmation toast is awaited.
		assertEquals(R.drawable.isfav, etoile(details));
		assertEquals("Recette ajoutée aux favoris", attendreToast());
		DatabaseHelper dh = new DatabaseHelper(details);
		// The favourite is kept in the local database; getFav reads it back as the string "6" for
		// this single favourite.
		assertEquals("6", dh.getFav());
		dh.close();

		// A new Favoris page lists the stored favourite.
		Favoris favoris = liste(Favoris.class, null);
		RecetteDetails favori = details(favoris, 0);
		favori.findViewById(R.id.favoris).performClick();
		assertEquals(R.drawable.isfav_false, etoile(favori));
		// Returning the result to Favoris drops the removed recipe from its rows.
		retour(favoris, favori);
		assertEquals(0, favoris.getListAdapter().getCount());
	}

	@Test
	public void partagerOuvreLeChoixDApplication() {
		RecetteDetails details = details(liste(Recent.class, null), 1);
		details.findViewById(R.id.email).performClick();
		Intent choix = ouverte(details);
		// The share goes through a chooser that wraps the send intent.
		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		Intent partage = choix.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Recette : Tonkatsu", partage.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(partage.getStringExtra(Intent.EXTRA_TEXT).contains("Paner les côtelettes"));
	}

	@Test
	public void unVoteParAppareilEtRecette() {
		identifier("333333333333333");
		Recent recent = liste(Recent.class, null);
		RecetteDetails details = details(recent, 0);
		// Up vote on row 0, scored +1: a first vote is counted, taking it to +2.
		voter(details, R.id.thumb_up_vote);
		assertEquals("Merci pour votre vote", attendreToast());
		assertEquals("+2", texte(details, R.id.point));
		// Returning the result updates the list row as well.
		retour(recent, details);
		assertEquals("+2", ligne(recent, 0, R.id.voteList));

		// le meme vote est refuse ; le vote contraire annule le premier
		details = details(recent, 0);
		// The same vote again from the same device on the same recipe is refused, and the score
		// stays.
		voter(details, R.id.thumb_up_vote);
		assertEquals("Opération refusée", attendreToast());
		assertEquals("+2", texte(details, R.id.point));
		// The opposite vote withdraws the up vote and counts the down one: +2 - 1 - 1 = 0.
		voter(details, R.id.thumb_down_vote);
		assertEquals("0", texte(details, R.id.point));
		retour(recent, details);
		assertEquals("0", ligne(recent, 0, R.id.voteList));
	}

	@Test
	public void populaireEcarteLesRecettesVoteesAuRafraichissement() {
		identifier("333333333333333");
		Populaire populaire = liste(Populaire.class, null);
		// Row 4, last of the five by score, voted down from +1 to 0.
		RecetteDetails details = details(populaire, 4);
		voter(details, R.id.thumb_down_vote);
		retour(populaire, details);
		assertEquals("0", ligne(populaire, 4, R.id.voteList));
		// Salade (0 a present) passerait avant Tonkatsu (0), plus ancienne : elle est ecartee
		shadowOf(populaire).clickMenuItem(R.id.rafrichir);
		// The refresh reloads the rows; waiting for five of them before reading the last.
		attendre(() -> populaire.getListAdapter().getCount() == 5);
		assertEquals("Tonkatsu", ligne(populaire, 4, R.id.text01));
	}

	@Test
	public void laCarteSeCentreSurLaVille() {
		RecetteDetails details = details(liste(Recent.class, null), 1);
		// The position button opens Map; its centre, zoom 9 and marker title all follow from the
		// recipe's city.
		details.findViewById(R.id.position).performClick();
		Map map = Robolectric.buildActivity(Map.class, ouverte(details)).setup().get();
		MapView carte = (MapView) map.findViewById(R.id.mapview);
		assertEquals(33590400, carte.getMapCenter().getLatitudeE6());
		assertEquals(130401700, carte.getMapCenter().getLongitudeE6());
		assertEquals(9, carte.getZoomLevel());
		assertEquals("Fukuoka", ((ItemizedOverlay<?>) carte.getOverlays().get(0)).getItem(0).getTitle());
	}

	@Test
	public void laPhotoSeChargeEnGrand() throws Exception {
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "onigiri.jpg");
		// A real JPEG, so the upload carries a picture that can be decoded.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// Posts straight to the running server, without Ajouter: empty cooking time, preparation 5
		// and origin 0; as the newest recipe it becomes row 0 of Recent.
		new RestClient().posterRecette("http://localhost:8080/rest.php", Uri.fromFile(jpeg).toString(), "Onigiri",
				"Riz, nori", "Former les boules", "", "5", "0", "111111111111111");

		RecetteDetails details = details(liste(Recent.class, null), 0);
		details.findViewById(R.id.img).performClick();
		BigImage photo = Robolectric.buildActivity(BigImage.class, ouverte(details)).setup().get();
		ImageView grande = (ImageView) photo.findViewById(R.id.big_img);
		// Waits until the big view holds a decoded bitmap.
		attendre(() -> grande.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void commenterAjouteLeCommentaire() {
		identifier("222222222222222");
		// The name set here is the one expected on the new comment.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("nom", "Claire Martin").commit();
		RecetteDetails details = details(liste(Recent.class, null), 4);
		details.findViewById(R.id.comment).performClick();
		Comment comment = Robolectric.buildActivity(Comment.class, ouverte(details)).setup().get();
		ListView commentaires = (ListView) comment.findViewById(R.id.list_comments);
		// Row 4 already has one comment.
		assertEquals(1, commentaires.getAdapter().getCount());

		// Confirming with an empty field only asks for text.
		comment.findViewById(R.id.confirmer).performClick();
		assertEquals("Écrivez votre commentaire", attendreToast());

		((EditText) comment.findViewById(R.id.id_comment)).setText("Parfait pour le bento");
		comment.findViewById(R.id.confirmer).performClick();
		assertEquals("Commentaire ajouté", attendreToast());
		// The list grows to two, with the new comment last.
		assertEquals(2, commentaires.getAdapter().getCount());
		TextView nom = (TextView) commentaires.getAdapter().getView(1, null, commentaires).findViewById(R.id.user_name);
		assertEquals("Claire Martin", nom.getText().toString());
		// A fresh Recent page shows the new count.
		assertEquals("2", ligne(liste(Recent.class, null), 4, R.id.comments_count));
	}

	@Test
	public void sansIdentificationNiVoteNiCommentaire() {
		RecetteDetails details = details(liste(Recent.class, null), 0);
		details.findViewById(R.id.vote).performClick();
		assertEquals("Identifiez-vous d'abord dans les paramètres", attendreToast());
		details.findViewById(R.id.comment).performClick();
		assertEquals("Identifiez-vous d'abord dans les paramètres", attendreToast());
		// Neither click opened a page.
		assertNull(ouverte(details));
	}
}
