/*
 * Remplace le recepteur de la bibliotheque GCM (com.google.android.gcm), qu'aucun depot ne sert : il passe
 * chaque message push recu au service <paquet>.GCMIntentService de l'application.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
