// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps needs Google Play services, and
// the served play-services-maps is AndroidX-based). The map draws no controls; the setting is kept.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
