/*
 * Collects search criteria and hands them to ResultatRecherche. The criteria are a keyword, a
 * name-or-ingredient option from a radio group, and a recipe type and a city from two spinners.
 * The listener callbacks store each choice as a string in a field as soon as it changes. onClick
 * reads the keyword at that moment and sends all four values as extras. Any choice that was never
 * made is sent as a null extra.
 */
package pritetec.cja;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

public class Recherche extends Activity implements OnClickListener,
		OnItemSelectedListener, OnCheckedChangeListener {
	private static final String TAG = "Recherche";
	TextView t_motcle;
	Spinner typeR, villeR;
	String s_motcle = null;
	String option = null;
	String type = null;
	String ville = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, because the window features are
		// fixed once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.recherche);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);
		TextView text = (TextView) findViewById(R.id.title);
		text.setText(getString(R.string.recherche_title));
		
		t_motcle = (TextView) findViewById(R.id.id_mot_cle);
		RadioGroup rgroup = (RadioGroup) findViewById(R.id.option_recherche);
		rgroup.setOnCheckedChangeListener(this);
		typeR = (Spinner) findViewById(R.id.id_type_r);
		typeR.setOnItemSelectedListener(this);
		ArrayAdapter aa = ArrayAdapter.createFromResource(this,
				R.array.typeRecette, android.R.layout.simple_spinner_item);
		typeR.setAdapter(aa);
		villeR = (Spinner) findViewById(R.id.id_ville_r);
		villeR.setOnItemSelectedListener(this);
		ArrayAdapter aa1 = ArrayAdapter.createFromResource(this,
				R.array.villes, android.R.layout.simple_spinner_item);
		villeR.setAdapter(aa1);
		
		View rechercheButton = findViewById(R.id.id_btn_recherche);
		rechercheButton.setOnClickListener(this);

		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.id_ville_r:
			// Stores the spinner position, not the city text, as a string index into
			// R.array.villes; for example, the third entry gives "2".
			ville = String.valueOf(position);
			break;
		case R.id.id_type_r:
			// Same scheme for the recipe type: the position in R.array.typeRecette, as a string.
			type = String.valueOf(position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking the name button gives option "1" and the ingredient button gives "2"; any other
		// ID leaves the previous value.
		switch (checkedId) {

		case R.id.nom_r:
			option = String.valueOf(1);
			break;
		case R.id.ingr_r:
			option = String.valueOf(2);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_recherche:
			// The keyword is read only at click time and may be an empty string.
			s_motcle = t_motcle.getText().toString();
			Intent i = new Intent(this,ResultatRecherche.class);
			i.putExtra("e_motcle", s_motcle);
			i.putExtra("e_option", option);
			i.putExtra("e_type", type);
			i.putExtra("e_ville", ville);
			startActivity(i);
			break;
		}
	}

}
