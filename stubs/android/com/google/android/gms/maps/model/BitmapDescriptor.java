// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps needs Google Play
// services, and the served play-services-maps is AndroidX-based). The image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
