/*
 * Remplace la bibliotheque cwac-bus de CommonsWare (com.commonsware.cwac.bus), qu'aucun depot ne sert :
 * un petit bus de messages qui marche, ecrit d'apres ses appelants (ThumbnailBus, ThumbnailCache, ThumbnailAdapter).
 */
package com.commonsware.cwac.bus;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractBus<M, F, S extends AbstractBus.Strategy<M, F>> {

	/** Dit si un message repond au filtre d'un abonne */
	public interface Strategy<M, F> {
		boolean isMatch(M message, F filter);
	}

	/** Un abonne du bus */
	public interface Receiver<M> {
		void onReceive(M message);
	}

	private S strategy;
	private final Set<Map.Entry<F, Receiver<M>>> receivers = new CopyOnWriteArraySet<Map.Entry<F, Receiver<M>>>();

	protected void setStrategy(S strategy) {
		this.strategy = strategy;
	}

	/** Abonne receiver aux messages qui repondent a filter (une seule fois par couple) */
	public void register(F filter, Receiver<M> receiver) {
		receivers.add(new SimpleEntry<F, Receiver<M>>(filter, receiver));
	}

	/** Desabonne receiver de tous ses filtres */
	public void unregister(Receiver<M> receiver) {
		for (Map.Entry<F, Receiver<M>> r : receivers) {
			if (r.getValue() == receiver) {
				receivers.remove(r);
			}
		}
	}

	/** Remet message a chaque abonne dont le filtre y repond */
	public void send(M message) {
		for (Map.Entry<F, Receiver<M>> r : receivers) {
			if (strategy.isMatch(message, r.getKey())) {
				r.getValue().onReceive(message);
			}
		}
	}
}
