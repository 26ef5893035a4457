/*
 * Shows a horizontal gallery of three images. As the user scrolls it, the heading text, intro
 * text, background and heading colour change to match the selected image. Tapping an image starts
 * ResultatSante through one shared intent, passing a one-based sheet type and the matching title.
 * The order of imageIDs, the switch cases in both listeners and the type number sent on click all
 * rely on the same positions 0 to 2, so they must change together.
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
import android.widget.LinearLayout;
import android.widget.TextView;

public class Sante extends Activity {
   
    TextView titre_txt;
    TextView intro_txt;
    Intent intent;
    LinearLayout layout_cal;
    
    /**
     * Gallery contents in display order. The index of each image here is the position both
     * listeners switch on.
     */
    Integer[] imageIDs = {
    		R.drawable.img_rv,
    		R.drawable.img_rj,
    		R.drawable.img_rr
    };    
    /**
     * A non-static inner class, so it reads the enclosing activity's imageIDs and calls the
     * activity's obtainStyledAttributes.
     */
    public class ImageAdapter extends BaseAdapter {
        public ImageAdapter(Context c) {
            context = c;
            // Reads the theme's gallery item background once per adapter and falls back to 0 when
            // the attribute is absent. recycle() then releases the TypedArray.
            TypedArray attr = obtainStyledAttributes(R.styleable.Gallery1);
            itemBackground = attr.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
            attr.recycle();
        }

        /**
         * The gallery length follows the array, so adding an image here also needs a new case in
         * each listener.
         */
        public int getCount() {
            return imageIDs.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView on every call, stretched to a fixed 175 by 125 pixel cell and
         * given the themed item background.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(imageIDs[position]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new Gallery.LayoutParams(175, 125));
            iv.setBackgroundResource(itemBackground);
            return iv;
        }

        private Context context;
        private int itemBackground;
    }	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request custom title bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.sante);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title);
        
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.hygiene_title));
        
        // Place layout
        titre_txt = (TextView)findViewById(R.id.titre);
        intro_txt = (TextView)findViewById(R.id.intro);  
        layout_cal = (LinearLayout)findViewById(R.id.layoutcal); 
        Gallery g = (Gallery) findViewById(R.id.gallery1);         
        // One intent is reused for every click, and each click overwrites both extras before
        // launching.
        intent = new Intent(Sante.this, ResultatSante.class);
        g.setAdapter(new ImageAdapter(this));
        // Open the sheet matching the clicked position
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
            	// Stays null only for a position outside 0 to 2, which the three-item adapter does
            	// not produce.
            	String titre = null;
            	
            	switch(position){
            	case 0:
            		titre = getString(R.string.rv_titre);
            		break;                      		
            	case 1:
            		titre = getString(R.string.rj_titre);
            		break;
            	case 2:
            		titre = getString(R.string.rr_titre);
            		break;            	
            	}
            	// Converts the zero-based position to a one-based type. For example, tapping the
            	// third image (position 2) sends e_type 3.
            	intent.putExtra("e_type", position+1); // envoyer le type de la fiche
            	intent.putExtra("e_titre", titre);
            	startActivity(intent); 
            }
        });        
        
        g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// Each case sets all four header properties, so the header never mixes styles from
				// two items.
				switch(position){
				case 0:
					titre_txt.setText(R.string.rv_titre);
					intro_txt.setText(R.string.rv_intro);
					layout_cal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_r_v));
					titre_txt.setTextColor(getResources().getColor(R.color.vert));
					break;
				case 1:
					titre_txt.setText(R.string.rj_titre);
					intro_txt.setText(R.string.rj_intro);
					layout_cal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_r_j));
					titre_txt.setTextColor(getResources().getColor(R.color.jaune));
					break;
				case 2:
					titre_txt.setText(R.string.rr_titre);
					intro_txt.setText(R.string.rr_intro);
					layout_cal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_r_r));
					titre_txt.setTextColor(getResources().getColor(R.color.rouge));
					break;					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
}
