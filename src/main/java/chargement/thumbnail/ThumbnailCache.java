package chargement.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache des miniatures : chaque image est chargee une fois en arriere-plan, gardee, et son arrivee est
 * annoncee sur le ThumbnailBus
 */
public class ThumbnailCache {
	private static final String TAG = "ThumbnailCache";

	private ThumbnailBus bus = new ThumbnailBus();
	private Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();
	private Map<String, Boolean> enCours = new ConcurrentHashMap<String, Boolean>();

	public ThumbnailBus getBus() {
		return bus;
	}

	/**
	 * @return l'image de l'URL si elle est deja la ; sinon null, et son chargement est lance
	 */
	public Bitmap get(final String url) {
		Bitmap image = images.get(url);
		if (image == null && enCours.put(url, true) == null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						InputStream input = new URL(url).openStream();
						Bitmap x = BitmapFactory.decodeStream(input);
						input.close();
						if (x != null) {
							images.put(url, x);
							bus.send(bus.createMessage(url));
						}
					} catch (IOException e) {
						Log.e(TAG, url, e);
					}
					enCours.remove(url);
				}
			}).start();
		}
		return image;
	}
}
