/*
 * Walks the offer e-mail flow for staff 1001 and checks what the server stores. The first test
 * builds an offer from two products and a package, saves it as a draft, then sends it and reads
 * the offer back through AppDriver.call to check its sub-totals. The second test seeds extra
 * drafts to reach the draft limit, deletes one, then reopens another and sends it. Drafts are kept
 * as one JSON array string behind getKeyEmailSave and setKeyEmailSave. The tests read that string
 * to count drafts and write it to seed them.
 */
package com.zalmedor.kitasatu.customer;

import static com.zalmedor.kitasatu.AppDriver.count;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.dialog;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.maildraft.EmailDraftActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.PackageSelectActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.ProductSelectActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start an offer from a customer, pick products and a package, save a draft, send. */
@RunWith(RobolectricTestRunner.class)
public class OfferingEmailTest {

    /**
     * POSITIVE in the choose-mail dialog takes the offer branch, so the returned intent targets
     * the offer compose screen.
     */
    private static Intent startOffer(CustomerActivity list, RecyclerView rv, String name) {
        return CustomerTestSupport.chooseMail(list, rv, name, DialogAction.POSITIVE);
    }

    /** Taps a cart row and types a new price into the price dialog. */
    private static void setPrice(SendOfferingEmailActivity s, RecyclerView cart, String product, String price) {
        // A cart row click opens a price dialog whose custom view holds input_price. The positive
        // button applies the typed value to that product.
        CustomerTestSupport.rowTitled(cart, product).findViewById(R.id.lyt_parent).performClick();
        com.afollestad.materialdialogs.MaterialDialog d = dialog();
        ((android.widget.EditText) d.getCustomView().findViewById(R.id.input_price)).setText(price);
        press(d, DialogAction.POSITIVE);
    }

    @Test
    public void offerWithProductsAndPackageIsSentAndDraftsKept() throws Exception {
        CustomerTestSupport.signIn();
        // The helper reads the same preferences the screens write, so draft counts can be checked
        // without going through the UI.
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);

        // a new offer task for the customer
        Intent compose = startOffer(list, rv, "PT Sinar Jaya Logistik");
        assertEquals(SendOfferingEmailActivity.class.getName(), compose.getComponent().getClassName());
        // The list attaches a Task under data_task. Its offer_id is the key used at the end to
        // look up the sent offer on the server.
        assertNotNull(compose.getSerializableExtra("data_task"));
        SendOfferingEmailActivity s = Robolectric.buildActivity(SendOfferingEmailActivity.class, compose).setup().get();
        // The condition never holds, so this call only lets the timeout pass, giving the compose
        // screen time to load before its menu is used.
        AppDriver.await(() -> false, 1000);

        // nothing chosen: sending is refused
        shadowOf(s).clickMenuItem(R.id.action_send);
        assertTrue(CustomerTestSupport.awaitBanner(s, R.string.please_select_product_or_package_first));

        // pick two products
        s.clickAddProduct(null);
        Intent toProducts = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(ProductSelectActivity.class.getName(), toProducts.getComponent().getClassName());
        ProductSelectActivity ps = Robolectric.buildActivity(ProductSelectActivity.class, toProducts).setup().get();
        RecyclerView prv = ps.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.await(() -> count(prv) >= 2, 10000));
        CustomerTestSupport.rowTitled(prv, "Mesin Absensi Sidik Jari FP-100").findViewById(R.id.btn_add).performClick();
        CustomerTestSupport.rowTitled(prv, "Mesin Absensi Wajah FC-300").findViewById(R.id.btn_add).performClick();
        ps.clickDone(null);
        // Done on the product picker answers with result code 100, with the picked products as a
        // JSON array string under data_product.
        assertEquals(100, shadowOf(ps).getResultCode());
        assertEquals(2, new JSONArray(shadowOf(ps).getResultIntent().getStringExtra("data_product")).length());
        shadowOf(s).receiveResult(toProducts, 100, shadowOf(ps).getResultIntent());
        RecyclerView cart = s.findViewById(R.id.recyclerView);
        assertEquals(2, count(cart));

        // pick a package
        s.clickAddPackage(null);
        Intent toPackages = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(PackageSelectActivity.class.getName(), toPackages.getComponent().getClassName());
        PackageSelectActivity pk = Robolectric.buildActivity(PackageSelectActivity.class, toPackages).setup().get();
        RecyclerView krv = pk.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.await(() -> count(krv) >= 1, 10000));
        AppDriver.row(krv, 0).findViewById(R.id.btn_add).performClick();
        pk.clickDone(null);
        // The package picker's result is delivered with code 200, and the package appears in
        // recyclerView2.
        shadowOf(s).receiveResult(toPackages, 200, shadowOf(pk).getResultIntent());
        assertEquals(1, count((RecyclerView) s.findViewById(R.id.recyclerView2)));

        // save a draft; it lists in the drafts screen
        shadowOf(s).clickMenuItem(R.id.action_save);
        // Saving stores exactly one draft in the preferences array, and the drafts screen then
        // lists that one row.
        assertEquals(1, new JSONArray(prefs.getKeyEmailSave()).length());
        EmailDraftActivity drafts = Robolectric.buildActivity(EmailDraftActivity.class).setup().get();
        assertEquals(1, count((RecyclerView) drafts.findViewById(R.id.recyclerView)));

        // send; the stand-in keeps the offer, which shows in the customer's history
        ((android.widget.EditText) s.findViewById(R.id.input_perihal)).setText("Penawaran mesin absensi");
        // a product priced 0 makes a zero sub-total: refused
        setPrice(s, cart, "Mesin Absensi Wajah FC-300", "0");
        shadowOf(s).clickMenuItem(R.id.action_send);
        assertTrue(CustomerTestSupport.awaitBanner(s, R.string.please_check_your_data_product));
        // With a non-zero price on FC-300 the same send now goes through.
        setPrice(s, cart, "Mesin Absensi Wajah FC-300", "4750000");
        shadowOf(s).clickMenuItem(R.id.action_send);
        assertTrue(CustomerTestSupport.awaitBanner(s, R.string.success_send_email));
        // The array is parsed inside the lambda because JSONArray's constructor throws a checked
        // JSONException. A parse failure counts as not cleared yet, so polling continues.
        assertTrue("draft dropped after sending", AppDriver.await(() -> {
            try {
                return new JSONArray(prefs.getKeyEmailSave()).length() == 0;
            } catch (org.json.JSONException e) {
                return false;
            }
        }, 5000));
        String offerId = ((com.zalmedor.kitasatu.data.model.Task) compose.getSerializableExtra("data_task")).getOffer_id();
        // The offer is read back by offer_id. "data" holds one object, whose offer_product array
        // has a line for each product and each package.
        JSONObject detail = AppDriver.call("task/get_task_detail", new JSONObject().put("offer_id", offerId)).getJSONArray("data").getJSONObject(0);
        JSONArray lines = detail.getJSONArray("offer_product");
        assertEquals(3, lines.length());
        // The expected total is 2250000 + 4750000 + 5990000 = 12990000. The FC-300 line carries
        // the 4750000 typed through setPrice.
        long total = 0;
        for (int i = 0; i < lines.length(); i++) {
            total += lines.getJSONObject(i).getLong("sub_total");
        }
        // FP-100 at its promo price, FC-300 at list price, the office package at its promo price
        assertEquals(2250000L + 4750000L + 5990000L, total);
        assertEquals("Penawaran mesin absensi", detail.getString("custom_subject"));

        // the sent offer shows in the customer's offer history
        CustomerTestSupport.rowTitled(rv, "PT Sinar Jaya Logistik").findViewById(R.id.btn_history).performClick();
        press(dialog(), DialogAction.POSITIVE);
        android.app.Activity history = Robolectric.buildActivity(com.zalmedor.kitasatu.ui.customer.history.CustomerHistoryActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // rowTitled throws if no row reads offer_email followed by " #" and the offer id, so this
        // line is itself the assertion.
        CustomerTestSupport.rowTitled(CustomerTestSupport.loaded(history), history.getString(R.string.offer_email) + " #" + offerId);
    }

    @Test
    public void draftLimitAndDelete() throws Exception {
        CustomerTestSupport.signIn();
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);

        // a draft saved from the compose screen, two more already in the saved drafts
        Intent compose = startOffer(list, rv, "PT Sentosa Abadi");
        SendOfferingEmailActivity s = Robolectric.buildActivity(SendOfferingEmailActivity.class, compose).setup().get();
        // The short wait lets the compose screen load. Saving with nothing chosen still stores one
        // draft.
        AppDriver.await(() -> false, 500);
        shadowOf(s).clickMenuItem(R.id.action_save);
        JSONArray saved = new JSONArray(prefs.getKeyEmailSave());
        assertEquals(1, saved.length());
        // the prospect of offer 3 (wanted products 2 and 5) with a price changed in its draft
        JSONArray products = new JSONArray()
                .put(new JSONObject().put("product_id", "2").put("product_name", "Mesin Absensi Wajah FC-300").put("price", "4000000").put("price_promo", "0").put("total", 1))
                .put(new JSONObject().put("product_id", "5").put("product_name", "Lisensi Cloud Absensi 1 Tahun").put("price", "1200000").put("price_promo", "0").put("total", 1));
        // Two drafts are appended by hand: offer 3 with the two products above, and offer 900001
        // with an empty product list. Together with the saved one that makes three drafts.
        for (String[] d : new String[][]{{"3", "RS Mitra Sehat", products.toString()}, {"900001", "PT Contoh", "[]"}}) {
            JSONObject customer = new JSONObject().put("offer_id", d[0]).put("name", d[1]).put("customer_id", "3")
                    .put("customer_type", "1").put("business_type_id", "3");
            saved.put(new JSONObject().put("name", d[1]).put("customer_id", "3").put("customer", customer.toString())
                    .put("offer_id", d[0]).put("tipe", 3).put("note", "").put("product", d[2]).put("package", "[]").put("attachment", "[]"));
        }
        // Writing the array back replaces the stored string, so every screen below sees all three
        // drafts.
        prefs.setKeyEmailSave(saved.toString());

        // a fourth offer is refused
        CustomerTestSupport.rowTitled(rv, "CV Cahaya Elektronik").findViewById(R.id.lyt_parent).performLongClick();
        press(dialog(), DialogAction.POSITIVE);
        // With three drafts stored, a fourth offer is refused with the KS_APK_3 banner, and the
        // null check confirms no screen was started.
        assertTrue(CustomerTestSupport.awaitBanner(list, R.string.KS_APK_3));
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // delete one draft from the drafts screen
        EmailDraftActivity drafts = Robolectric.buildActivity(EmailDraftActivity.class).setup().get();
        RecyclerView drv = drafts.findViewById(R.id.recyclerView);
        assertEquals(3, count(drv));
        // Deleting row 0 and confirming removes that draft from the preferences as well, so the
        // count drops from 3 to 2 in both places.
        AppDriver.row(drv, 0).findViewById(R.id.btn_delete).performClick();
        press(dialog(), DialogAction.POSITIVE);
        assertTrue(AppDriver.await(() -> count(drv) == 2, 10000));
        assertEquals(2, new JSONArray(prefs.getKeyEmailSave()).length());
        String taskOffer = ((com.zalmedor.kitasatu.data.model.Task) compose.getSerializableExtra("data_task")).getOffer_id();
        // Looking up the deleted draft's offer_id returns an empty data array, so deleting the
        // draft also removed its offer on the server.
        assertTrue(AppDriver.call("task/get_task_detail", new JSONObject().put("offer_id", taskOffer)).getJSONArray("data").length() == 0);

        // a draft row reopens the compose screen with the draft's products, the changed price kept
        CustomerTestSupport.rowTitled(drv, "RS Mitra Sehat").findViewById(R.id.lyt_parent).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivityForResult().intent;
        assertEquals(SendOfferingEmailActivity.class.getName(), reopen.getComponent().getClassName());
        // tipe 3 comes from the seeded draft and reaches the compose screen as an int extra.
        assertEquals(3, reopen.getIntExtra("tipe", 0));
        SendOfferingEmailActivity again = Robolectric.buildActivity(SendOfferingEmailActivity.class, reopen).setup().get();
        AppDriver.await(() -> false, 1500);
        RecyclerView cart = again.findViewById(R.id.recyclerView);
        assertEquals(2, count(cart));
        String price = ((android.widget.TextView) CustomerTestSupport.rowTitled(cart, "Mesin Absensi Wajah FC-300").findViewById(R.id.price)).getText().toString();
        // FC-300 shows the draft's changed price, 4000000. Formatting is stripped to digits before
        // comparing.
        assertEquals("4000000", price.replaceAll("[^0-9]", ""));

        // products without promo dates go out at their list price
        ((android.widget.EditText) again.findViewById(R.id.input_perihal)).setText("Penawaran RS");
        shadowOf(again).clickMenuItem(R.id.action_send);
        assertTrue(CustomerTestSupport.awaitBanner(again, R.string.success_send_email));
        JSONArray lines = AppDriver.call("task/get_task_detail", new JSONObject().put("offer_id", "3")).getJSONArray("data").getJSONObject(0).getJSONArray("offer_product");
        long total = 0;
        for (int i = 0; i < lines.length(); i++) {
            total += lines.getJSONObject(i).getLong("sub_total");
        }
        // 4000000 + 1200000 = 5200000. The FC-300 line keeps the price changed in the draft, and
        // the licence line uses the draft's 1200000.
        assertEquals(4000000L + 1200000L, total);
    }
}
