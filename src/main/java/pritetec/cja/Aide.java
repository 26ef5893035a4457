/*
 * Shows the help screen with a custom title bar whose text is the help label.
 */
package pritetec.cja;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * Activity "Aide"
 **/
public class Aide extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.aide);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.my_title);

		TextView text = (TextView) findViewById(R.id.title);
		text.setText(R.string.aide_label);
	}

}
