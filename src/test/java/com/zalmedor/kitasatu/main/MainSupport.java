package com.zalmedor.kitasatu.main;

import android.app.Activity;
import android.content.Intent;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.modules.scanme.ScanMeActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Area bits of the main-screen tests: the next screen and a Scan Me result as zxing returns it. */
final class MainSupport {

    private MainSupport() {
    }

    /** The next screen the app starts (permission requests skipped), waited for up to the given time. */
    static Intent nextScreen(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = AppDriver.awaitStarted(end - System.currentTimeMillis());
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Taps Scan Me on the Home tab; returns the capture screen's intent (started for result 0xFFFF), taken off the started list. */
    static Intent scanMe(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_scanme);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanMeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(0xFFFF, scan.requestCode);
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the permission request and the capture screen itself
        }
        return scan.intent;
    }

    /** The capture screen's result for a QR {type, data} whose data is the encoded JSON. */
    static Intent scanResult(int type, JSONObject data) throws Exception {
        String qr = new JSONObject().put("type", type).put("data", Fin.encodeDataQr(data.toString())).toString();
        Intent result = new Intent("com.google.zxing.client.android.SCAN");
        result.putExtra("SCAN_RESULT", qr);
        result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        return result;
    }
}
