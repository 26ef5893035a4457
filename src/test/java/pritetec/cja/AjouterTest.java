/*
 * Robolectric tests of registration from the settings page and of adding a recipe, each run
 * against a fresh recipe server that the Outils rule starts before the test and stops after it.
 * Registration is driven by ticking an item of the Configuration list, with the device IMEI set on
 * the shadow TelephonyManager and the name and email seeded in the default preferences. Its
 * outcome is read from the toast and from the "checkbox" preference. Recipe tests fill the Ajouter
 * form through remplir, give it a photo as a camera or gallery result, submit it, and then follow
 * the recipe through the Recent list, its details page and its map.
 */
package pritetec.cja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pritetec.cja.Outils.*;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.maps.MapView;

import pritetec.cja.configuration.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AjouterTest {
	/**
	 * Must be public for JUnit to apply the rule; each test gets its own php process and a new
	 * data directory, so data added by one test never reaches another.
	 */
	@Rule
	public Outils serveur = new Outils();

	/**
	 * Default preferences of the test application: tests write the name and email here before
	 * opening Configuration, and read back the "checkbox" flag that registration sets.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Touche la case "S'identifier" des parametres */
	static void cocher(Configuration configuration) {
		// Position and id 3 with no view are enough for the list to dispatch the click; each call
		// flips the box, so ticking it again after a tick takes two calls.
		configuration.getListView().performItemClick(null, 3, 3);
	}

	/**
	 * Opens a new Ajouter page and fills name, cooking time 5, ingredients and directions, leaving
	 * preparation time, city and photo untouched; an empty nom gives a form with no name.
	 */
	static Ajouter remplir(String nom) {
		Ajouter ajouter = Robolectric.buildActivity(Ajouter.class).setup().get();
		((EditText) ajouter.findViewById(R.id.id_nom_r)).setText(nom);
		((EditText) ajouter.findViewById(R.id.id_temps_c)).setText("5");
		((EditText) ajouter.findViewById(R.id.id_ingredients_r)).setText("Riz, nori, umeboshi");
		((EditText) ajouter.findViewById(R.id.id_direction_r)).setText("Former les boules de riz");
		return ajouter;
	}

	@Test
	public void sInscrirePuisSeReinscrire() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Activity.TELEPHONY_SERVICE))
				.setDeviceId("444444444444444");
		// Committed synchronously so that Configuration, created on the next line, reads both
		// values.
		prefs.edit().putString("nom", "Kenji Sato").putString("email", "kenji@example.jp").commit();
		Configuration configuration = Robolectric.buildActivity(Configuration.class).setup().get();
		// First tick for this IMEI: the server registers a new device.
		cocher(configuration);
		assertEquals("Vous êtes identifié", attendreToast());
		assertTrue(prefs.getBoolean("checkbox", false));

		// The first call unticks and the second ticks again, sending the same IMEI, which the
		// server now reports as already registered; the box stays ticked.
		cocher(configuration);
		cocher(configuration);
		assertEquals("Vous étiez déjà inscrit : vos informations sont à jour", attendreToast());
		assertTrue(prefs.getBoolean("checkbox", false));
	}

	@Test
	public void sansNomLInscriptionEstRefusee() {
		// An email without a name: the server refuses the empty field and the box is left
		// unticked.
		prefs.edit().putString("email", "kenji@example.jp").commit();
		Configuration configuration = Robolectric.buildActivity(Configuration.class).setup().get();
		cocher(configuration);
		assertEquals("Identification refusée : remplissez votre nom et votre courriel", attendreToast());
		assertFalse(prefs.getBoolean("checkbox", false));
	}

	@Test
	public void uneRecetteAjouteeAvecSaPhotoArriveEnTeteDesRecentes() {
		// Without this the page stops at the identification message, as
		// sansIdentificationPasDAjout shows.
		identifier("111111111111111");
		Ajouter ajouter = remplir("Onigiri");
		((Spinner) ajouter.findViewById(R.id.id_ville_r)).setSelection(6);
		// A short click opens the camera; the long click in the next test opens the gallery
		// instead.
		ajouter.findViewById(R.id.imagebutton).performClick();
		Intent camera = ouverte(ajouter);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 30 bitmap returned in the "data" extra, the form of a camera capture result.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(ajouter).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ajouter.findViewById(R.id.ajouter).performClick();
		assertEquals("Recette ajoutée, merci !", attendreToast());

		// The new recipe is the newest, so it heads the list; this test sets no name, so the
		// author shown is resolved by the server from the IMEI.
		Recent recent = liste(Recent.class, null);
		assertEquals("Onigiri", ligne(recent, 0, R.id.text01));
		assertEquals("Par : Yuki Tanaka", ligne(recent, 0, R.id.text03));
		// la miniature remplace l'image d'attente quand elle arrive
		attendre(() -> shadowOf(((ImageView) recent.getListView().getChildAt(0).findViewById(R.id.img_tw)).getDrawable())
				.getCreatedFromResId() != R.drawable.placeholder);

		RecetteDetails details = details(recent, 0);
		// Only the cooking time was filled in, so preparation shows the "non précisé" text.
		assertEquals("Préparation : non précisé\nCuisson : 5 min",
				RecetteDetailsTest.texte(details, R.id.tempsitem));
		details.findViewById(R.id.position).performClick();
		// Builds the map from the intent that the position button started.
		Map map = Robolectric.buildActivity(Map.class, ouverte(details)).setup().get();
		// This centre latitude follows from the city chosen at spinner index 6 above; changing
		// that index changes the expected value.
		assertEquals(35689500, ((MapView) map.findViewById(R.id.mapview)).getMapCenter().getLatitudeE6());
	}

	@Test
	public void unePhotoDeLaGalerieEtUnServeurQuiRefuse() throws Exception {
		identifier("111111111111111");
		// Writes a real 40 by 30 JPEG in the cache directory, so the picked URI points to a
		// readable file.
		File fichier = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galerie.jpg");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(CompressFormat.JPEG, 90,
				new FileOutputStream(fichier));
		Ajouter ajouter = remplir("Onigiri");
		ajouter.findViewById(R.id.imagebutton).performLongClick();
		Intent galerie = ouverte(ajouter);
		assertEquals(Intent.ACTION_PICK, galerie.getAction());
		// The picker answers with the file URI as data rather than with a bitmap extra.
		shadowOf(ajouter).receiveResult(galerie, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fichier)));
		ajouter.findViewById(R.id.ajouter).performClick();
		assertEquals("Recette ajoutée, merci !", attendreToast());

		// un serveur sans rest.php repond une erreur : la recette n'est pas ajoutee
		serveur.arreter();
		// Restarts php on the same port with an empty temporary directory as document root (-t),
		// so rest.php no longer exists there and the request gets an error answer.
		serveur.demarrer("-t", Files.createTempDirectory("vide").toString());
		// The same filled page submits again, and this time it is refused.
		ajouter.findViewById(R.id.ajouter).performClick();
		assertEquals("Opération refusée", attendreToast());
	}

	@Test
	public void unChampOuLaPhotoManque() {
		identifier("111111111111111");
		// Empty name and no photo: both lines of the message arrive in one toast.
		remplir("").findViewById(R.id.ajouter).performClick();
		assertEquals("-Remplissez le nom, les ingrédients et la préparation\n-Prenez ou choisissez une photo",
				attendreToast());
	}

	@Test
	public void sansIdentificationPasDAjout() {
		// No identifier call here, so the "checkbox" preference is unset and the form is not sent.
		remplir("Onigiri").findViewById(R.id.ajouter).performClick();
		assertEquals("Identifiez-vous d'abord dans les paramètres", attendreToast());
	}
}
