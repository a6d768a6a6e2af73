// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps needs Google Play services,
// and the served play-services-maps is AndroidX-based). Nothing needs loading: always succeeds (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
