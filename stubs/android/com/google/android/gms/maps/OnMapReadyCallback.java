// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps needs Google Play
// services, and the served play-services-maps is AndroidX-based).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
