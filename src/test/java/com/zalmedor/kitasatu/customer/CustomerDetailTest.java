/*
 * Drives the customer list into a customer's detail screen, then checks the name, the contact
 * person, the business-type label and the intents behind the call and address actions. The detail
 * activity is built from the exact intent the row click started, so the customer it shows is the
 * one passed from the list. The call is tried twice, first without and then with the CALL_PHONE
 * permission, to cover both branches.
 */
package com.zalmedor.kitasatu.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.detail.CustomerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A customer's details with the business-type name, the call and map intents. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

    @Test
    public void detailShowsBusinessTypeAndOpensCallAndMap() throws Exception {
        CustomerTestSupport.signIn();
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);
        CustomerTestSupport.rowTitled(rv, "PT Sentosa Abadi").findViewById(R.id.lyt_parent).performClick();
        // getNextStartedActivity pops the intent the row click queued on the list's shadow. If the
        // click started nothing it returns null, and building the detail screen would then fail.
        Intent i = shadowOf(list).getNextStartedActivity();

        CustomerDetailActivity a = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().get();
        assertEquals("PT Sentosa Abadi", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Bambang Kusuma", ((TextView) a.findViewById(R.id.tv_contact_person)).getText().toString());
        TextView type = a.findViewById(R.id.tv_business_type);
        // The business-type label fills in later than the name fields, so it is polled for up to
        // 10 seconds until it has text before its value is compared.
        assertTrue(AppDriver.await(() -> type.getText().length() > 0, 10000));
        assertEquals("Perusahaan Swasta", type.getText().toString());

        // no call permission: refused with a toast
        a.clickCallContact(null);
        assertEquals("Tidak ada hp", ShadowToast.getTextOfLatestToast());

        // Clearing the queued intents first means the intent popped after the second click can
        // only come from that click, not from the refused first attempt.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.clickCallContact(null);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08133004321", call.getDataString());

        a.clickCheckAddress(null);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address is URL-encoded into a geo query with 0,0 coordinates, so the space in the
        // street name shows as %20.
        assertTrue(map.getDataString().startsWith("geo:0,0?q=Jl.%20Dago"));
    }
}
