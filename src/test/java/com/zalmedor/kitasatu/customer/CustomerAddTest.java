/*
 * Drives adding a customer from the customer list. The add action opens an email dialog, and
 * addresses are tried in turn: an invalid format gives a toast, and an address already used by a
 * customer or by a welcome mail gives a banner; none of these starts the form. A fresh address
 * starts CustomerAddActivity for a result with the email filled in. The form refuses to save
 * without a name and, after the province changes, without a city; once complete it finishes with
 * result code 100 and the new customer as JSON. Handing that result back to the list makes it
 * reload with one more row.
 */
package com.zalmedor.kitasatu.customer;

import static com.zalmedor.kitasatu.AppDriver.count;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.dialog;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.add.CustomerAddActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The email check before adding a customer, then the add-customer form. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddTest {

    /**
     * Each call opens a fresh dialog through the add action, types into its custom EditText and
     * presses the positive button. CustomerTestSupport supplies dialog() and press.
     */
    private static void checkEmail(CustomerActivity a, String email) {
        shadowOf(a).clickMenuItem(R.id.action_add);
        MaterialDialog d = dialog();
        ((EditText) d.getCustomView()).setText(email);
        press(d, DialogAction.POSITIVE);
    }

    /**
     * The cast throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void emailCheckThenFormAddsCustomerToList() throws Exception {
        // There is no @Before here, so signing in happens at the start of the test.
        CustomerTestSupport.signIn();
        CustomerActivity a = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(a);
        // Row count before adding; the last check expects exactly one more.
        int before = count(rv);

        checkEmail(a, "not-an-email");
        // The toast is read without waiting, so an invalid format is rejected before any request.
        assertEquals(a.getString(R.string.enter_valid_email_address), ShadowToast.getTextOfLatestToast());
        checkEmail(a, "purchasing@sentosaabadi.co.id");
        assertTrue("used email refused", CustomerTestSupport.awaitBanner(a, R.string.email_has_been_used));
        checkEmail(a, "info@harapanbaru.co.id");
        assertTrue("used by a welcome mail", CustomerTestSupport.awaitBanner(a, R.string.email_used_welcome));
        // None of the three refusals started a screen; Robolectric returns null when nothing is
        // queued.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The nanoTime part makes the address new on each run, so it cannot already be used.
        String email = "sales" + System.nanoTime() + "@pelangganbaru.co.id";
        checkEmail(a, email);
        // peek leaves the entry queued, so the next line can still take it.
        assertTrue(AppDriver.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000));
        Intent toAdd = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(CustomerAddActivity.class, toAdd);

        // the form, refused while incomplete, saved through the stand-in once complete
        CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class, toAdd).setup().get();
        assertEquals(email, ((EditText) add.findViewById(R.id.input_email)).getText().toString());
        shadowOf(add).clickMenuItem(R.id.action_save);
        // Saving with an empty name sets an error on input_name and keeps the form open.
        assertNotNull(((EditText) add.findViewById(R.id.input_name)).getError());
        assertTrue(!add.isFinishing());
        type(add, R.id.input_name, "PT Pelanggan Baru");
        type(add, R.id.input_address, "Jl. Baru No. 1");
        type(add, R.id.input_phone, "021-555000");
        type(add, R.id.input_contact_person, "Rina");
        type(add, R.id.input_phone_person, "0812000111");
        CustomerTestSupport.pickFirst(add, R.id.lyt_province, R.id.tv_province);
        CustomerTestSupport.pickFirst(add, R.id.lyt_city, R.id.tv_city);
        CustomerTestSupport.pickFirst(add, R.id.lyt_sub_district, R.id.tv_sub_district);
        // another province drops the city and sub-district of the old one: refused until chosen again
        CustomerTestSupport.pick(add, R.id.lyt_province, R.id.tv_province, 1);
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertNotNull(((TextView) add.findViewById(R.id.tv_city)).getError());
        assertTrue(!add.isFinishing());
        CustomerTestSupport.pickFirst(add, R.id.lyt_city, R.id.tv_city);
        CustomerTestSupport.pickFirst(add, R.id.lyt_sub_district, R.id.tv_sub_district);
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertTrue("saved", AppDriver.await(add::isFinishing, 10000));
        // The form finishes with result code 100, and its data extra is the new customer as a JSON
        // string whose email must be the one checked.
        assertEquals(100, shadowOf(add).getResultCode());
        assertEquals(email, new JSONObject(shadowOf(add).getResultIntent().getStringExtra("data")).getString("email"));

        // receiveResult hands the form's result intent to the list's onActivityResult as if the
        // form had returned; the list then reloads, waited for up to 10000 ms.
        shadowOf(a).receiveResult(toAdd, 100, shadowOf(add).getResultIntent());
        assertTrue("list reloads with the new customer", AppDriver.await(() -> count(rv) == before + 1, 10000));
    }
}
