/*
 * Robolectric tests of the recipe list pages against a fresh recipe server per test: recent,
 * popular, by category, by colour, search and favourites, along with the context menu, paging, the
 * options menu and a stopped server. Lists open through Outils.liste, which waits until rows or a
 * toast arrive. Rows are read by building adapter views, so those checks do not depend on what is
 * laid out on screen. Expected names, votes and counts are those of the server's data, which
 * Outils gives fresh to each test.
 */
package pritetec.cja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pritetec.cja.Outils.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import pritetec.cja.configuration.Configuration;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListesTest {
	@Rule
	public Outils serveur = new Outils();

	/**
	 * Text of the page's title view; BootstrapTest uses it too.
	 */
	static String titre(ListRecette liste) {
		return ((TextView) liste.findViewById(R.id.title)).getText().toString();
	}

	/** Appui long sur la ligne position, puis choix de l'entree item du menu contextuel */
	static void menuContextuel(ListRecette liste, int position, int item) {
		// getChildAt counts laid-out rows only, so position must be a row on screen.
		liste.getListView().getChildAt(position).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, item, item);
		// With a condition already true, attendre skips its loop and idles the main looper once,
		// running the work the menu click posted.
		attendre(() -> true);
	}

	@Test
	public void recentListeLesPlusRecentesAvecAuteurVoteEtCommentaires() {
		Recent recent = liste(Recent.class, null);
		assertEquals(Arrays.asList("Salade de concombre ...", "Tonkatsu", "Mochi", "Tempura de crevettes...", "Poulet teriyaki"),
				noms(recent));
		assertEquals("Recettes récentes", titre(recent));
		assertEquals("Par : Yuki Tanaka", ligne(recent, 0, R.id.text03));
		// Positive scores carry a plus sign, negative ones their minus.
		assertEquals("+1", ligne(recent, 0, R.id.voteList));
		assertEquals("-2", ligne(recent, 2, R.id.voteList));
		// The comment count of the fifth recipe.
		assertEquals("1", ligne(recent, 4, R.id.comments_count));
	}

	@Test
	public void populaireTrieParVotes() {
		Populaire populaire = liste(Populaire.class, null);
		// Highest score first; a page holds five rows, as laPageSuivanteArriveEnFinDeListe shows.
		assertEquals(Arrays.asList("Sushi au saumon", "Poulet teriyaki", "Soupe miso", "Tempura de crevettes...",
				"Salade de concombre ..."), noms(populaire));
		assertEquals("Recettes populaires", titre(populaire));
	}

	@Test
	public void naviguerOuvreLaCategorieChoisie() {
		Naviguer naviguer = Robolectric.buildActivity(Naviguer.class).setup().get();
		Gallery galerie = (Gallery) naviguer.findViewById(R.id.gallery1);
		// Gallery position 5 is the poultry category; the pick opens ResultatNaviguer with it.
		galerie.performItemClick(null, 5, 5);
		ResultatNaviguer volailles = liste(ResultatNaviguer.class, ouverte(naviguer));
		assertEquals(Arrays.asList("Poulet teriyaki"), noms(volailles));
		assertEquals("Volailles", titre(volailles));
	}

	@Test
	public void santeOuvreLaCouleurChoisie() {
		Sante sante = Robolectric.buildActivity(Sante.class).setup().get();
		((Gallery) sante.findViewById(R.id.gallery1)).performItemClick(null, 2, 2);
		// Gallery position 2 is the red colour.
		ResultatSante rouges = liste(ResultatSante.class, ouverte(sante));
		assertEquals(Arrays.asList("Tonkatsu", "Mochi", "Tempura de crevettes..."), noms(rouges));
		assertEquals("Recettes rouges", titre(rouges));
	}

	@Test
	public void rechercheDansLeNomPuisDansLesIngredients() {
		Recherche recherche = Robolectric.buildActivity(Recherche.class).setup().get();
		((TextView) recherche.findViewById(R.id.id_mot_cle)).setText("sésame");
		recherche.findViewById(R.id.nom_r).performClick();
		recherche.findViewById(R.id.id_btn_recherche).performClick();
		// Searching names finds one recipe; the ingredients search below adds a second one whose
		// ingredients hold the word.
		assertEquals(Arrays.asList("Salade de concombre ..."), noms(liste(ResultatRecherche.class, ouverte(recherche))));

		recherche.findViewById(R.id.ingr_r).performClick();
		recherche.findViewById(R.id.id_btn_recherche).performClick();
		ResultatRecherche resultat = liste(ResultatRecherche.class, ouverte(recherche));
		assertEquals(Arrays.asList("Salade de concombre ...", "Tonkatsu"), noms(resultat));
		assertEquals("Recherche", titre(resultat));

		// le mot-cle entier, & compris
		((TextView) recherche.findViewById(R.id.id_mot_cle)).setText("Soupe & riz");
		recherche.findViewById(R.id.nom_r).performClick();
		recherche.findViewById(R.id.id_btn_recherche).performClick();
		// Nothing matches the whole phrase: the list stays empty and a toast says so.
		assertEquals(0, liste(ResultatRecherche.class, ouverte(recherche)).getListAdapter().getCount());
		assertEquals("Aucun résultat", attendreToast());
	}

	@Test
	public void unFavoriAjoutePuisRetire() {
		// Favoris vide : le serveur ne repond rien
		Favoris vide = liste(Favoris.class, null);
		// Here liste returned on the toast, since no rows came.
		assertEquals("Aucun résultat", attendreToast());
		assertEquals(0, vide.getListAdapter().getCount());

		Recent recent = liste(Recent.class, null);
		// Item 0 of the menu on row 1 adds that recipe to the favourites.
		menuContextuel(recent, 1, 0);
		assertEquals("Recette ajoutée aux favoris", attendreToast());

		Favoris favoris = liste(Favoris.class, null);
		assertEquals(Arrays.asList("Tonkatsu"), noms(favoris));
		assertEquals("Mes favoris", titre(favoris));
		// In Favoris the same first item removes the recipe, and its row leaves the list at once.
		menuContextuel(favoris, 0, 0);
		assertEquals("Recette retirée des favoris", attendreToast());
		assertEquals(0, favoris.getListAdapter().getCount());
	}

	@Test
	public void partagerDepuisLaListe() {
		Recent recent = liste(Recent.class, null);
		menuContextuel(recent, 1, 1);
		// The opened intent is a chooser; the share intent sits in its EXTRA_INTENT.
		Intent partage = ouverte(recent).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Recette : Tonkatsu", partage.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(partage.getStringExtra(Intent.EXTRA_TEXT).contains("panko"));
	}

	@Test
	@Config(qualifiers = "w320dp-h200dp")
	public void laPageSuivanteArriveEnFinDeListe() {
		Recent recent = liste(Recent.class, null);
		// Selecting the fifth row reaches the end of the first page and loads the next: 5 + 2 = 7
		// rows.
		recent.getListView().setSelection(4);
		attendre(() -> recent.getListAdapter().getCount() == 7);
		assertEquals("Soupe miso", ligne(recent, 6, R.id.text01));

		recent.getListView().setSelection(6);
		// At the last of the seven rows no page is left, and a toast says so.
		assertEquals("Pas d'autres recettes", attendreToast());
	}

	@Test
	public void leMenuRafraichitEtOuvreParametresEtAide() {
		Recent recent = liste(Recent.class, null);
		// Stopped after the first load, so the refresh from the menu cannot reach the server.
		serveur.arreter();
		shadowOf(recent).clickMenuItem(R.id.rafrichir);
		assertEquals("Pas de connexion au serveur", attendreToast());
		// The failed refresh empties both the adapter and the list view.
		assertEquals(0, recent.getListAdapter().getCount());
		assertEquals(0, recent.getListView().getCount());
		shadowOf(recent).clickMenuItem(R.id.parametre);
		assertEquals(Configuration.class.getName(), ouverte(recent).getComponent().getClassName());
		shadowOf(recent).clickMenuItem(R.id.aide);
		assertEquals(Aide.class.getName(), ouverte(recent).getComponent().getClassName());
	}

	@Test
	public void serveurArreteAnnonceLaConnexion() {
		// Stopped before the page opens, so its very first load fails.
		serveur.arreter();
		Recent recent = liste(Recent.class, null);
		assertEquals("Pas de connexion au serveur", attendreToast());
		assertEquals(0, recent.getListAdapter().getCount());
	}
}
