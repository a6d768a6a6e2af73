/*
 * Signs in, opens the cloud device form and waits until the device type spinner holds items. It
 * then sends twice. With only a serial number the form alerts please_fill_all_data. Once a cloud
 * ID comes back from the scan screen, the save succeeds and both fields are emptied. The scan
 * screen is never run: the test takes the started-for-result intent and hands a result back
 * itself, so request code 200 and the Intents.Scan.RESULT extra must match what the form reads.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.tools.input_device_cloud.InputDeviceCloudActivity;
import com.zalmedor.kitasatu.ui.modules.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Register a cloud device; type, serial number and cloud ID (typed or scanned) are all needed. */
@RunWith(RobolectricTestRunner.class)
public class InputDeviceCloudTest {

    @Before
    public void setUp() throws Exception {
        ContentTestSupport.signIn();
    }

    @Test
    public void cloudDeviceNeedsCloudIdAndIsSaved() {
        InputDeviceCloudActivity a = Robolectric.buildActivity(InputDeviceCloudActivity.class).setup().get();
        MaterialSpinner types = a.findViewById(R.id.spinner_device_type);
        // Types load asynchronously and getItems may be null until they do, so null is checked
        // before size.
        assertTrue(AppDriver.await(() -> types.getItems() != null && types.getItems().size() > 0, 10000));
        TextView sn = a.findViewById(R.id.input_sn);
        TextView cloud = a.findViewById(R.id.input_cloud_id);

        // serial number without cloud ID: refused
        sn.setText("FC300-" + System.nanoTime());
        // Clicking through the shadow runs the activity's menu handler as if the toolbar send item
        // were tapped.
        shadowOf(a).clickMenuItem(R.id.action_send);
        assertEquals(a.getString(R.string.please_fill_all_data), AppDriver.alert(a));

        // the cloud ID is scanned: a QR capture with request 200 fills the field
        a.findViewById(R.id.btn_scan_cloud_id).performClick();
        // The scan button starts ScanActivity for a result; this call takes that entry from the
        // shadow's queue.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(200, scan.requestCode);
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult delivers RESULT_OK and the scanned text to the form's onActivityResult
        // under the request code of the intent passed in, here 200.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "CLOUD-" + System.nanoTime()));
        assertTrue(cloud.getText().toString().startsWith("CLOUD-"));
        shadowOf(a).clickMenuItem(R.id.action_send);
        // The nanoTime suffixes make the serial number and cloud ID new on each run, so a second
        // run is not refused. The reply arrives asynchronously, hence the poll of up to 10000 ms.
        assertTrue(AppDriver.await(() -> a.getString(R.string.success_save_device).equals(AppDriver.alert(a)), 10000));
        // Both fields are empty only after a successful save; the earlier refusal left the serial
        // number in place.
        assertEquals("", sn.getText().toString());
        assertEquals("", cloud.getText().toString());
    }
}
