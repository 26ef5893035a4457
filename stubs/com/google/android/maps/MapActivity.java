/*
 * Remplace l'API Google Maps v1 (com.google.android.maps), qu'aucun depot ne sert. Un moteur de rendu n'est
 * pas refait : rien n'est dessine, mais la carte garde son centre, son zoom et ses couches, qu'on peut relire.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
