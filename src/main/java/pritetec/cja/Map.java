package pritetec.cja;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import pritetec.cja.communication.HelloItemizedOverlay;

import java.util.List;

/**
 * Il s'agit d'une class utilisée pour afficher la map avec la position du lieu
 * transmis dans l'intent
 */
public class Map extends MapActivity {

    LinearLayout linearLayout;

    MapController mc;

    MapView mapView;

    GeoPoint p;

    HelloItemizedOverlay itemizedoverlay;

    Drawable drawable;

    List<Overlay> mapOverlays;

    String h_long = null;

    String h_lat = null;

    String h_nomville = null;

    /**
     * Appelée lors de la création de l'activity
     *
     * @param savedInstanceState : pour gérer le cycle de vie de l'activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map); // Définition du layout
        mapView = (MapView) findViewById(R.id.mapview); // récupération de
        // l'objet map déclaré
        // dans le layout
        mapView.setBuiltInZoomControls(true); // Activer le zoom

        mapOverlays = mapView.getOverlays();
        h_long = getIntent().getExtras().getString("rlong");
        h_lat = getIntent().getExtras().getString("rlat");
        h_nomville = getIntent().getExtras().getString("rnomville");

        drawable = this.getResources().getDrawable(R.drawable.pos_m);
        itemizedoverlay = new HelloItemizedOverlay(drawable);

        GeoPoint point = new GeoPoint(Integer.parseInt(h_lat), Integer
                .parseInt(h_long));
        Log.d("NOM de ville", h_nomville);
        OverlayItem overlayitem = new OverlayItem(point, h_nomville,
                h_nomville);

        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
        mc = mapView.getController();
        p = new GeoPoint(Integer.parseInt(h_lat),

                Integer.parseInt(h_long));
        mc.animateTo(p);

        // Zoom plus large pour le pays entier
        if (h_nomville.equals("maroc"))
            mc.setZoom(6);
        else
            mc.setZoom(9);

        mapView.invalidate();

    }

    /**
     * surcharger la méthode isRouteDisplayed
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

}
