/*
 * Wraps another list adapter so its rows show thumbnails from the shared cache. Count, items and
 * ids pass straight through. getView lets the wrapped adapter build the row, then fills each
 * listed ImageView whose tag holds a URL. On a cache miss the cache starts a download. When the
 * image is announced on the cache's bus, the receiver redraws the list and the next getView finds
 * the bitmap; close() ends that listening.
 */
package chargement.thumbnail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.commonsware.cwac.bus.AbstractBus;

/**
 * Enveloppe un ListAdapter : chaque ImageView de imageIds dont le tag porte une URL recoit l'image du cache
 * des qu'elle est arrivee
 */
public class ThumbnailAdapter extends BaseAdapter {
	private Activity activity;
	private ListAdapter wrapped;
	private ThumbnailCache cache;
	private int[] imageIds;

	/**
	 * Bus messages come from the cache's loading thread, so the refresh is posted to the UI
	 * thread, where adapter changes must happen.
	 */
	private AbstractBus.Receiver<ThumbnailMessage> receiver = new AbstractBus.Receiver<ThumbnailMessage>() {
		public void onReceive(ThumbnailMessage message) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	};

	public ThumbnailAdapter(Activity activity, ListAdapter wrapped, ThumbnailCache cache, int[] imageIds) {
		this.activity = activity;
		this.wrapped = wrapped;
		this.cache = cache;
		this.imageIds = imageIds;
	}

	public int getCount() {
		return wrapped.getCount();
	}

	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		for (int id : imageIds) {
			ImageView image = (ImageView) row.findViewById(id);
			// Views without a tag are left exactly as the wrapped adapter made them.
			if (image != null && image.getTag() != null) {
				String url = image.getTag().toString();
				// Registering before asking the cache means an image that lands between the lookup
				// and the registration still triggers a redraw.
				cache.getBus().register(url, receiver);
				Bitmap x = cache.get(url);
				// null means the load has just started or is still running; the later bus message
				// brings the redraw.
				if (x != null) {
					image.setImageBitmap(x);
				}
			}
		}
		return row;
	}

	/** Ne plus ecouter le bus */
	public void close() {
		cache.getBus().unregister(receiver);
	}
}
