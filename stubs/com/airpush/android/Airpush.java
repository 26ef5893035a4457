/*
 * Remplace le SDK publicitaire d'Airpush (com.airpush.android), qu'aucun depot ne sert. Un service de
 * publicite n'est pas refait : RecettesDuJour l'appelle, et rien ne s'affiche.
 */
package com.airpush.android;

import android.content.Context;

public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
	}

	public void startDialogAd() {
	}

	public void startSmartWallAd() {
	}

	public void startLandingPageAd() {
	}
}
