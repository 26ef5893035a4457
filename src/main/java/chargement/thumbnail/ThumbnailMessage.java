package chargement.thumbnail;

/**
 * Message du ThumbnailBus : l'image de l'URL key est arrivee dans le cache
 */
public class ThumbnailMessage {
	private String key;

	/**
	 * The key is stored as given; null is not checked here.
	 */
	public ThumbnailMessage(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
