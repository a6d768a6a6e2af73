/*
 * Signs in, opens the device form and waits for both spinners: device types and QC reasons. It
 * checks that the QC checkbox shows and hides the reason row, and that sending with no serial
 * number is refused. A fresh serial number then saves and clears the field, while sending the same
 * serial number again brings some other alert and leaves it in place. The duplicate step relies on
 * the first save having stored the serial number, so the steps must stay in this order.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.tools.input_device.InputDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register a non-cloud device; a missing serial number and a serial number already held are refused. */
@RunWith(RobolectricTestRunner.class)
public class InputDeviceTest {

    @Before
    public void setUp() throws Exception {
        ContentTestSupport.signIn();
    }

    @Test
    public void deviceIsSavedOnceAndRefusedWithoutOrWithATakenSerial() {
        InputDeviceActivity a = Robolectric.buildActivity(InputDeviceActivity.class).setup().get();
        MaterialSpinner types = a.findViewById(R.id.spinner_device_type);
        MaterialSpinner reasons = a.findViewById(R.id.spinner_reason);
        // The message names the list that failed to load if the 10000 ms wait runs out.
        assertTrue("device types arrive", AppDriver.await(() -> types.getItems() != null && types.getItems().size() > 0, 10000));
        assertTrue("QC reasons arrive", AppDriver.await(() -> reasons.getItems() != null && reasons.getItems().size() > 0, 10000));

        // passed QC by default, the reason row hidden; unticking shows it
        CheckBox qc = a.findViewById(R.id.chk_qc);
        assertTrue(qc.isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.lyt_reason).getVisibility());
        // Each click toggles the box: unticked shows lyt_reason. The second click restores the
        // ticked state, so the saves below are sent as passed QC.
        qc.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_reason).getVisibility());
        qc.performClick();

        // no serial number: refused
        shadowOf(a).clickMenuItem(R.id.action_send);
        // The refusal is read at once without polling, so the empty-field check happens before any
        // request.
        assertEquals(a.getString(R.string.please_fill_all_data), AppDriver.alert(a));

        TextView sn = a.findViewById(R.id.input_sn);
        // The nanoTime suffix keeps the serial number unused by earlier runs, so the first save
        // cannot hit the duplicate case.
        String serial = "FP100-" + System.nanoTime();
        sn.setText(serial);
        shadowOf(a).clickMenuItem(R.id.action_send);
        assertTrue(AppDriver.await(() -> a.getString(R.string.success_save_device).equals(AppDriver.alert(a)), 10000));
        assertEquals("", sn.getText().toString());

        // the same serial number again: the stand-in refuses it
        sn.setText(serial);
        shadowOf(a).clickMenuItem(R.id.action_send);
        // Any alert other than the success text counts as refusal; the exact message is not
        // pinned. The null check first stops the wait from passing before any reply has arrived.
        assertTrue(AppDriver.await(() -> AppDriver.alert(a) != null
                && !a.getString(R.string.success_save_device).equals(AppDriver.alert(a)), 10000));
        // On refusal the field keeps its text, unlike the emptied field after the first save.
        assertEquals(serial, sn.getText().toString());
    }
}
