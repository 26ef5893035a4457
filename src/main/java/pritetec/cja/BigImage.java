/*
 * Shows one large image whose URL arrives in the "rbigimg" intent extra. DownloadImage fetches it
 * on a background thread behind a progress dialog and puts the Bitmap in the ImageView;
 * LoadImageFromWebOperations turns any failure into null, which leaves the view unchanged.
 */
package pritetec.cja;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Activity de la grand image
 * dans une modale
 * */
public class BigImage extends Activity {
	
	private String POST_URL= null;
	String h_bigimg = null;
	ImageView img;

	public String getPOST_URL() {
		return POST_URL;
	}

	public void setPOST_URL(String pOSTURL) {
		POST_URL = pOSTURL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_img_dialog);
		
		Bundle extras = getIntent().getExtras();
		h_bigimg = extras.getString("rbigimg");

		img = (ImageView) findViewById(R.id.big_img);
		new DownloadImage().execute();
		
		// Built from the url resource plus "index.php" after the download has already been
		// started.
		setPOST_URL(getString(R.string.url) + "index.php");
	}

	private class DownloadImage extends AsyncTask<Void, Void, Bitmap> {
		ProgressDialog goDialog;
		@Override
		protected void onPreExecute() {
			goDialog = new ProgressDialog(BigImage.this);
			goDialog.show();
			goDialog.setContentView(R.layout.custom_dialog);
		}
		
		@Override
		protected Bitmap doInBackground(Void... unused) {
			return LoadImageFromWebOperations(h_bigimg);
		}

		@Override
		protected void onPostExecute(Bitmap res) {
			goDialog.dismiss();
			if (res != null) {
				img.setImageBitmap(res);
			}
		}
	}

	/** Large image */
	private Bitmap LoadImageFromWebOperations(String url) {
		try {
			return drawable_from_url(url);
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}

	/**
	 * Opens an HTTP connection with a fixed User-agent header, decodes the body into a Bitmap and
	 * disconnects in finally whether decoding succeeds or throws.
	 */
	Bitmap drawable_from_url(String url) throws MalformedURLException,
			IOException {

		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setRequestProperty("User-agent", "Mozilla/4.0");

		connection.connect();
		try (InputStream input = connection.getInputStream()) {

			Bitmap x = BitmapFactory.decodeStream(input);

			// Marks the Bitmap with the default density so it is scaled as a baseline-density
			// image.
			x.setDensity(DisplayMetrics.DENSITY_DEFAULT);

			return x;
		} finally {
			connection.disconnect();
		}
	}
}
