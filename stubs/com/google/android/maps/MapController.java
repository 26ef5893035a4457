/*
 * Remplace l'API Google Maps v1 (com.google.android.maps), qu'aucun depot ne sert. Un moteur de rendu n'est
 * pas refait : rien n'est dessine, mais la carte garde son centre, son zoom et ses couches, qu'on peut relire.
 */
package com.google.android.maps;

public class MapController {

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
	}

	public int setZoom(int zoomLevel) {
		map.zoom = zoomLevel;
		return zoomLevel;
	}
}
