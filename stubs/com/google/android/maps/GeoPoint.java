/*
 * Remplace l'API Google Maps v1 (com.google.android.maps), qu'aucun depot ne sert. Un moteur de rendu n'est
 * pas refait : rien n'est dessine, mais la carte garde son centre, son zoom et ses couches, qu'on peut relire.
 */
package com.google.android.maps;

/**
 * Unlike the Maps class, this stub has no equals, so two points compare only by identity.
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
