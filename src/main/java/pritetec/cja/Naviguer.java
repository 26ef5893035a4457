/*
 * Shows a horizontal gallery of twelve recipe-category images so the user can browse recipes by
 * category. Scrolling to an image updates the category title and introduction text views through
 * the selection listener. Tapping an image puts the category number and title into one shared
 * Intent and starts ResultatNaviguer. The inner ImageAdapter feeds the gallery from imageIDs, so
 * the array order, both switch statements and the category numbers sent on click must stay aligned
 * by position.
 */
package pritetec.cja;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Naviguer
 * <p/>
 * Activity de navigation les recettes par catégorie.
 */
public class Naviguer extends Activity {

    /**
     * Holds the introduction of the currently selected category. It is assigned in onCreate and
     * rewritten on each gallery selection.
     */
    TextView intro_txt;

    /**
     * Holds the title of the currently selected category and is rewritten alongside intro_txt.
     */
    TextView titre_txt;

    /**
     * Built once in onCreate and reused by every click. Each click overwrites the same two extras
     * before starting the activity, so values from an earlier tap are replaced rather than kept.
     */
    Intent i;

    // Contenu de la galerie
    Integer[] imageIDs = {R.drawable.entrees_chaudes,
            R.drawable.entrees_froides, R.drawable.soupes, R.drawable.poissons,
            R.drawable.viandes, R.drawable.volailles, R.drawable.vegetariens,
            R.drawable.desserts, R.drawable.patisseries,
            R.drawable.pains_et_pates, R.drawable.fruits_de_mer,
            R.drawable.cocktails};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView. The setFeatureInt
        // call below can only run after the content view is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.naviguer);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.my_title);

        // The view with id title comes from the my_title layout installed in the window title bar,
        // not from the naviguer layout.
        TextView text = (TextView) findViewById(R.id.title);
        text.setText(getString(R.string.naviguer_title));

        // Initialiser la zone de texte de la présentation
        titre_txt = (TextView) findViewById(R.id.titre);
        intro_txt = (TextView) findViewById(R.id.intro);
        // Instancier la galerie
        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
        i = new Intent(Naviguer.this, ResultatNaviguer.class);

        // Associer les images à la galerie
        gallery.setAdapter(new ImageAdapter(this));

        // Ajouter un écouteur à la galerei, pour la clique sur l'image courante
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position ranges from 0 to 11 because the adapter reports imageIDs.length items, so
            // every tap matches one of the cases below.
            public void onItemClick(AdapterView parent, View v, int position,
                                    long id) {
                // ajouter la catégorie et le titre dans l'intent
                String titre = null;
                switch (position) {
                    case 0:
                        titre = getString(R.string.entrees_chaudes_titre);
                        break;
                    case 1:
                        titre = getString(R.string.entrees_froides_titre);
                        break;
                    case 2:
                        titre = getString(R.string.soupes_titre);
                        break;
                    case 3:
                        titre = getString(R.string.poissons_titre);
                        break;
                    case 4:
                        titre = getString(R.string.viandes_titre);
                        break;
                    case 5:
                        titre = getString(R.string.volailles_titre);
                        break;
                    case 6:
                        titre = getString(R.string.vegetariens_titre);
                        break;
                    case 7:
                        titre = getString(R.string.desserts_titre);
                        break;
                    case 8:
                        titre = getString(R.string.patisseries_titre);
                        break;
                    case 9:
                        titre = getString(R.string.pains_et_pates_titre);
                        break;
                    case 10:
                        titre = getString(R.string.fruits_de_mer_titre);
                        break;
                    case 11:
                        titre = getString(R.string.cocktails_titre);
                        break;

                }
                // Categories are numbered from 1, so the position is shifted. Tapping the fourth
                // image, position 3 (poissons), sends e_cat 4 with the poissons title.
                i.putExtra("e_cat", position + 1);
                i.putExtra("e_titre", titre);

                // Appeler l'activity ResultatNaviguer
                startActivity(i);
            }
        });

        // Ajouter un écouteur à la galerei, pour la sélection d'une autre
        // image
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Called whenever the centred image changes, including the first image shown when the
            // gallery is laid out, so the texts are filled without any user action.
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // Redéfinir le titre et la présentation de la catégorie
                switch (position) {
                    case 0:
                        titre_txt.setText(R.string.entrees_chaudes_titre);
                        intro_txt.setText(R.string.entrees_chaudes_intro);
                        break;
                    case 1:
                        titre_txt.setText(R.string.entrees_froides_titre);
                        intro_txt.setText(R.string.entrees_froides_intro);
                        break;
                    case 2:
                        titre_txt.setText(R.string.soupes_titre);
                        intro_txt.setText(R.string.soupes_intro);
                        break;
                    case 3:
                        titre_txt.setText(R.string.poissons_titre);
                        intro_txt.setText(R.string.poissons_intro);
                        break;
                    case 4:
                        titre_txt.setText(R.string.viandes_titre);
                        intro_txt.setText(R.string.viandes_intro);
                        break;
                    case 5:
                        titre_txt.setText(R.string.volailles_titre);
                        intro_txt.setText(R.string.volailles_intro);
                        break;
                    case 6:
                        titre_txt.setText(R.string.vegetariens_titre);
                        intro_txt.setText(R.string.vegetariens_intro);
                        break;
                    case 7:
                        titre_txt.setText(R.string.desserts_titre);
                        intro_txt.setText(R.string.desserts_intro);
                        break;
                    case 8:
                        titre_txt.setText(R.string.patisseries_titre);
                        intro_txt.setText(R.string.patisseries_intro);
                        break;
                    case 9:
                        titre_txt.setText(R.string.pains_et_pates_titre);
                        intro_txt.setText(R.string.pains_et_pates_intro);
                        break;
                    case 10:
                        titre_txt.setText(R.string.fruits_de_mer_titre);
                        intro_txt.setText(R.string.fruits_de_mer_intro);
                        break;
                    case 11:
                        titre_txt.setText(R.string.cocktails_titre);
                        intro_txt.setText(R.string.cocktails_intro);
                        break;

                }
            }

            // Nothing is reset here, so the texts keep the last selected category.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    // Classe utilisé pour charger les images dans la galerie
    public class ImageAdapter extends BaseAdapter {
        /**
         * Resource id of the theme's gallery item background, or 0 when the style does not define
         * it.
         */
        private int itemBackground;

        private Context context;

        /** Le constructeur */
        public ImageAdapter(Context c) {
            context = c;

            // récupérer la gallery style
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            // obtainStyledAttributes belongs to the enclosing Activity and is reachable because
            // ImageAdapter is a non-static inner class.
            itemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
            // Returns the TypedArray for reuse, so it must not be read after this point.
            a.recycle();
        }

        /**
         * The gallery's item count, and so the range of valid positions, comes straight from the
         * length of imageIDs.
         */
        public int getCount() {
            return imageIDs.length;
        }

        /**
         * No separate item object exists, so the position itself identifies the category.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView on each call. It shows imageIDs[position] stretched with FIT_XY
         * into a fixed 150 by 120 pixel cell over the themed background.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(context);
            // Définir l'image
            i.setImageResource(imageIDs[position]);
            // Ajuster son aspect par la méthode FIT XY
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            // Définir les paramètres de la mise en page de l'image
            i.setLayoutParams(new Gallery.LayoutParams(150, 120));
            // Définir l'arriere plan de l'image

            i.setBackgroundResource(itemBackground);
            return i;
        }

    }
}
