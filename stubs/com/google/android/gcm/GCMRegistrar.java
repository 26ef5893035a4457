/*
 * Remplace la bibliotheque cliente de Google Cloud Messaging (com.google.android.gcm), qu'aucun depot ne sert.
 * Un service de push n'est pas refait : l'appareil garde l'identifiant que register lui donne, pour que le
 * demarrage suivant le retrouve ; aucun serveur n'est joint.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** L'identifiant deja donne a cet appareil, ou "" */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
	}
}
