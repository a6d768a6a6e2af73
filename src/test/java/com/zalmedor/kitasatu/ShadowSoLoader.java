package com.zalmedor.kitasatu;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host: its ApplicationInfo has no native library folder, which Fresco's SoLoader reads
 * when the application starts; SoLoader's own test mode loads from the JVM instead.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
