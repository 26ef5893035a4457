/* Remplace com.google.ads.AdSize (AdMob, qu'aucun depot ne sert) : la taille que RecetteDetails demande. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
