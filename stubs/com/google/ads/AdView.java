/*
 * Remplace la banniere d'AdMob (com.google.ads), qu'aucun depot ne sert. Un service de publicite n'est pas
 * refait : une vue vide que RecetteDetails place dans sa page, et ni loadAd ni destroy ne font rien.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
