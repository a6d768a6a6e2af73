// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps needs Google Play services,
// and the served play-services-maps is AndroidX-based). A marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
    }
}
