// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps needs Google Play services, and
// the served play-services-maps is AndroidX-based). Keeps the markers, the map type and the camera
// (target and zoom; bounds are fitted to the map view's size with Web Mercator, and like the real
// map this needs the view to be laid out). Nothing is drawn: the map view is plain grey.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Only stored: nothing is drawn for any type, unlike Google Maps, which renders map tiles for
     * the normal type.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The listener is only stored and never called in this stub, unlike Google Maps, which calls
     * it when the user taps the map.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * Likewise kept but never called here, whereas Google Maps calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraTarget = update.target;
            cameraZoom = update.zoom;
            return;
        }
        int width = view.getWidth() - 2 * update.padding;
        int height = view.getHeight() - 2 * update.padding;
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        double swY = mercatorY(sw.latitude);
        double neY = mercatorY(ne.latitude);
        cameraTarget = new LatLng(Math.toDegrees(Math.atan(Math.sinh((swY + neY) / 2))),
                (sw.longitude + ne.longitude) / 2);
        double worldPx = 256 * view.getResources().getDisplayMetrics().density;
        double lngFraction = (ne.longitude - sw.longitude) / 360;
        double latFraction = (neY - swY) / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        if (lngFraction > 0) zoom = Math.min(zoom, log2(Math.max(width, 1) / worldPx / lngFraction));
        if (latFraction > 0) zoom = Math.min(zoom, log2(Math.max(height, 1) / worldPx / latFraction));
        cameraZoom = (float) Math.max(0, zoom);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
