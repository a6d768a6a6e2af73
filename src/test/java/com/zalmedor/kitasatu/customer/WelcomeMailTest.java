/*
 * Robolectric tests that walk the welcome-mail prospect screens end to end: listing with search
 * and filter, adding a prospect after its email is checked, opening a detail screen, and
 * converting a prospect into a customer. Each test starts from list(), which signs in and builds
 * the list screen, then waits for rows through CustomerTestSupport.loaded. Screens opened for a
 * result are taken from the shadow's recorded intent, built from that same intent, and answered
 * with receiveResult, so the request codes match. Asynchronous loads are checked with
 * AppDriver.await, which polls a condition until it holds or the given limit passes.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailAddActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailConvertCustomerActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailCustomerDetailActivity;
import com.zalmedor.kitasatu.ui.customer.welcome_mail.WelcomeMailFilterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Welcome-mail prospects: list and filter, add after the email check, detail, convert to a customer. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeMailTest {

    /**
     * Sign-in has to come before building the activity, because setup() runs create, start and
     * resume at once and the screen loads its list during that.
     */
    private static WelcomeMailActivity list() throws Exception {
        CustomerTestSupport.signIn();
        return Robolectric.buildActivity(WelcomeMailActivity.class).setup().get();
    }

    /**
     * Sets the text directly, with no key events; the id must name an EditText or the cast throws
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void listSearchAndFilter() throws Exception {
        WelcomeMailActivity a = list();
        RecyclerView rv = CustomerTestSupport.loaded(a);
        // The unfiltered row count is kept so that later steps can check the list returns to
        // exactly this size.
        int all = count(rv);
        // The search "harapan" is expected to match exactly one row, the "PT Harapan Baru"
        // prospect that detail() opens.
        CustomerTestSupport.search(a, "harapan");
        assertTrue(AppDriver.await(() -> count(rv) == 1, 5000));
        // An empty query restores the full list.
        CustomerTestSupport.search(a, "");
        assertTrue(AppDriver.await(() -> count(rv) == all, 5000));

        a.findViewById(R.id.img_filter_detail).performClick();
        // getNextStartedActivityForResult consumes the recorded start, and its intent is reused
        // both to build the filter screen and later to deliver a result.
        Intent toFilter = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(WelcomeMailFilterActivity.class, toFilter);
        WelcomeMailFilterActivity f = Robolectric.buildActivity(WelcomeMailFilterActivity.class, toFilter).setup().get();
        com.jaredrummler.materialspinner.MaterialSpinner types = f.findViewById(R.id.spinner_business_type);
        // The business-type choices load asynchronously, so this waits up to 10000 for more than
        // one entry, with the "all data" entry first.
        assertTrue("business types with All first", AppDriver.await(() -> types.getItems() != null && types.getItems().size() > 1, 10000));
        assertEquals(f.getString(R.string.all_data), types.getItems().get(0).toString());
        ((ViewGroup) f.findViewById(R.id.btn_apply_filter)).getChildAt(0).performClick();
        // Applying with nothing changed still returns RESULT_OK and a JSON "filter" extra whose
        // filter and filter_business_type flags are both 0, meaning no narrowing.
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        JSONObject filter = new JSONObject(shadowOf(f).getResultIntent().getStringExtra("filter"));
        assertEquals(0, filter.getInt("filter"));
        assertEquals(0, filter.getInt("filter_business_type"));

        // a business-type filter returned by the screen narrows what the list asks for
        Intent byType = new Intent().putExtra("filter", "{\"filter\":1,\"filter_date\":0,\"filter_business_type\":1,\"business_type\":3}");
        // The hand-built JSON has the flags set to 1 and business_type 3, and it is delivered
        // under the original toFilter request so the list treats it as the filter screen's answer.
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, byType);
        assertTrue(AppDriver.await(() -> count(rv) < all, 10000));
        // While a filter is active, the filter label shows the "filtered data" text.
        assertEquals(a.getString(R.string.filtered_data), ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());
        // Clearing the filter reloads the list to its original count.
        a.findViewById(R.id.img_clear_filter).performClick();
        assertTrue(AppDriver.await(() -> count(rv) == all, 10000));
    }

    @Test
    public void addAfterEmailCheck() throws Exception {
        WelcomeMailActivity a = list();
        RecyclerView rv = CustomerTestSupport.loaded(a);
        int all = count(rv);
        // Three addresses are tried in order: a malformed one, one already in use, and a unique
        // one. The nanoTime suffix keeps the third address new on every run.
        String[] emails = {"bukan email", "purchasing@sentosaabadi.co.id", "halo" + System.nanoTime() + "@tokobaru.id"};
        for (String email : emails) {
            shadowOf(a).clickMenuItem(R.id.action_add);
            // dialog() returns the dialog on screen, and its custom view is the EditText that
            // holds the address.
            MaterialDialog d = dialog();
            ((EditText) d.getCustomView()).setText(email);
            press(d, DialogAction.POSITIVE);
            // The malformed address is refused with a toast. The used address shows a banner and
            // starts no screen; peek leaves the start queue untouched. The third address is not
            // asserted inside the loop.
            if (email.equals(emails[0])) {
                assertEquals(a.getString(R.string.enter_valid_email_address), ShadowToast.getTextOfLatestToast());
            } else if (email.equals(emails[1])) {
                assertTrue(CustomerTestSupport.awaitBanner(a, R.string.email_has_been_used));
                assertNull(shadowOf(a).peekNextStartedActivityForResult());
            }
        }
        // The unique address is checked asynchronously, so the add screen's start is awaited after
        // the loop.
        assertTrue(AppDriver.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 10000));
        Intent toAdd = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(WelcomeMailAddActivity.class, toAdd);
        WelcomeMailAddActivity add = Robolectric.buildActivity(WelcomeMailAddActivity.class, toAdd).setup().get();
        // The checked address is passed to the add screen through the intent.
        assertEquals(emails[2], ((EditText) add.findViewById(R.id.input_email)).getText().toString());
        // Saving with the required fields empty marks name and contact phone with errors and
        // leaves the screen open.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertNotNull(((EditText) add.findViewById(R.id.input_name)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.input_phone_person)).getError());
        assertTrue(!add.isFinishing());
        type(add, R.id.input_name, "Toko Baru");
        type(add, R.id.input_address, "Jl. Pasar Baru 3, Jakarta");
        type(add, R.id.input_phone, "021-3450000");
        type(add, R.id.input_contact_person, "Dewi");
        type(add, R.id.input_phone_person, "0813999000");
        shadowOf(add).clickMenuItem(R.id.action_save);
        // Once all fields are filled, saving finishes the screen and shows the success toast.
        assertTrue(AppDriver.await(add::isFinishing, 10000));
        assertEquals(add.getString(R.string.success_add_customer), ShadowToast.getTextOfLatestToast());
        // The list is expected to grow by one even though a canceled result with no data is
        // delivered.
        shadowOf(a).receiveResult(toAdd, Activity.RESULT_CANCELED, null);
        assertTrue(AppDriver.await(() -> count(rv) == all + 1, 10000));
    }

    @Test
    public void detail() throws Exception {
        WelcomeMailActivity a = list();
        RecyclerView rv = CustomerTestSupport.loaded(a);
        // rowTitled finds the row by its title, and clicking its lyt_parent opens the detail
        // screen for a result.
        CustomerTestSupport.rowTitled(rv, "PT Harapan Baru").findViewById(R.id.lyt_parent).performClick();
        Intent toDetail = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(WelcomeMailCustomerDetailActivity.class, toDetail);
        WelcomeMailCustomerDetailActivity d = Robolectric.buildActivity(WelcomeMailCustomerDetailActivity.class, toDetail).setup().get();
        // Email and contact person are asserted without waiting, so they are set during setup. The
        // business type is awaited because it arrives later.
        assertEquals("info@harapanbaru.co.id", ((TextView) d.findViewById(R.id.tv_company_email)).getText().toString());
        assertEquals("Gita Maharani", ((TextView) d.findViewById(R.id.tv_contact_person)).getText().toString());
        TextView type = d.findViewById(R.id.tv_business_type);
        assertTrue(AppDriver.await(() -> "Perusahaan Swasta".equals(type.getText().toString()), 10000));
        // A null view is passed straight to the click handler. The started intent must carry a geo
        // URI of the form "geo:0,0?q=…".
        d.clickCheckAddress(null);
        assertTrue(shadowOf(d).getNextStartedActivity().getDataString().startsWith("geo:0,0?q="));
    }

    @Test
    public void convertToCustomer() throws Exception {
        WelcomeMailActivity a = list();
        RecyclerView rv = CustomerTestSupport.loaded(a);
        // A long click asks for confirmation first; the positive button starts the convert screen.
        CustomerTestSupport.rowTitled(rv, "Klinik Sehat Selalu").findViewById(R.id.lyt_parent).performLongClick();
        press(dialog(), DialogAction.POSITIVE);
        Intent toConvert = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(WelcomeMailConvertCustomerActivity.class, toConvert);
        WelcomeMailConvertCustomerActivity c = Robolectric.buildActivity(WelcomeMailConvertCustomerActivity.class, toConvert).setup().get();
        // The convert form is prefilled from the prospect's name and contact person.
        assertEquals("Klinik Sehat Selalu", ((EditText) c.findViewById(R.id.input_name)).getText().toString());
        assertEquals("Hendra Gunawan", ((EditText) c.findViewById(R.id.input_contact_person)).getText().toString());

        // regions are required
        shadowOf(c).clickMenuItem(R.id.action_save);
        // Saving with no regions chosen marks both province and sub-district with errors.
        assertNotNull(((TextView) c.findViewById(R.id.tv_province)).getError());
        assertNotNull(((TextView) c.findViewById(R.id.tv_sub_district)).getError());
        // The regions are picked in order: province, then city, then sub-district, each taking the
        // first entry offered.
        CustomerTestSupport.pickFirst(c, R.id.lyt_province, R.id.tv_province);
        CustomerTestSupport.pickFirst(c, R.id.lyt_city, R.id.tv_city);
        CustomerTestSupport.pickFirst(c, R.id.lyt_sub_district, R.id.tv_sub_district);
        type(c, R.id.input_email_cc1, "owner@kliniksehat.id");
        type(c, R.id.input_email_cc2, "finance@kliniksehat.id");
        shadowOf(c).clickMenuItem(R.id.action_save);
        // The second save asks for confirmation, and the positive button submits the form.
        press(dialog(), DialogAction.POSITIVE);
        assertTrue(AppDriver.await(c::isFinishing, 10000));
        assertEquals(c.getString(R.string.success_convert_customer), ShadowToast.getTextOfLatestToast());

        // the converted prospect now shows as a customer
        CustomerActivity customers = CustomerTestSupport.customerList();
        RecyclerView crv = CustomerTestSupport.loaded(customers);
        CustomerTestSupport.rowTitled(crv, "Klinik Sehat Selalu").findViewById(R.id.lyt_parent).performClick();
        // In the customer list, a row click starts the detail screen with a plain start, not for a
        // result.
        Intent detail = shadowOf(customers).getNextStartedActivity();
        // The two CC addresses are stored as a single string joined by a comma without a space, in
        // the order they were entered.
        assertEquals("owner@kliniksehat.id,finance@kliniksehat.id",
                ((com.zalmedor.kitasatu.data.model.Customer) detail.getSerializableExtra("data_customer")).getEmail_cc());
    }
}
