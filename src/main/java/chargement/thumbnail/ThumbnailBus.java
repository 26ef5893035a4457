/*
 * Routes thumbnail messages on a bus, delivering each one only to receivers whose filter string
 * equals the message's key.
 */
package chargement.thumbnail;

import com.commonsware.cwac.bus.AbstractBus;

public class ThumbnailBus extends AbstractBus<ThumbnailMessage, String, ThumbnailBus.MatchStrategy> {
	private static final String TAG = "ThumbnailBus";

	public ThumbnailBus() {

		setStrategy(new MatchStrategy());
	}

	public ThumbnailMessage createMessage(String key) {

		return new ThumbnailMessage(key);
	}

	class MatchStrategy implements Strategy<ThumbnailMessage, String> {

		@Override
		public boolean isMatch(ThumbnailMessage message, String filter) {

			// A null filter or null message never matches, so keyless receivers get nothing.
			return filter != null && message != null && filter.equals(message.getKey());
		}
	}
}
