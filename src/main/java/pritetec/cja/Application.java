package pritetec.cja;

import chargement.thumbnail.ThumbnailCache;

/**
 * L'application : elle garde le cache des miniatures
 */
public class Application extends android.app.Application {
	private ThumbnailCache cache = new ThumbnailCache();

	public ThumbnailCache getCache() {
		return cache;
	}
}
