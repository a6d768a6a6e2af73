/*
 * Tests parts of the offer compose screen: package price editing with the promo lock, datasheet
 * attachments, and the product cart summary. compose signs in as 1002, opens the list, takes the
 * offer branch of the mail dialog and returns a built SendOfferingEmailActivity. pick then pops
 * the picker intent the compose screen queued, toggles rows, presses Done and feeds the picker's
 * result code and intent back through receiveResult. A click on the compose screen must start the
 * picker before pick is called, because pick reads the next for-result intent.
 */
package com.zalmedor.kitasatu.customer;

import static com.zalmedor.kitasatu.AppDriver.count;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.dialog;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.PackageProduct;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.package_detail.PackageDetailActivity;
import com.zalmedor.kitasatu.ui.customer.productcart.ProductCartActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.AttachmentSelectActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.PackageSelectActivity;
import com.zalmedor.kitasatu.ui.customer.productselect.ProductSelectActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Package price changes with the promo lock, datasheet attachments, the cart summary. */
@RunWith(RobolectricTestRunner.class)
public class OfferPartsTest {

    /** A compose screen opened from a customer of the second staff member (her own offer-task limit). */
    private static SendOfferingEmailActivity compose(String customer) throws Exception {
        AppDriver.signIn("1002", "siti123");
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);
        // POSITIVE in the choose-mail dialog opens the offer compose screen rather than the plain
        // mail screen.
        Intent i = CustomerTestSupport.chooseMail(list, rv, customer, DialogAction.POSITIVE);
        CustomerTestSupport.assertStarted(SendOfferingEmailActivity.class, i);
        return Robolectric.buildActivity(SendOfferingEmailActivity.class, i).setup().get();
    }

    /** Runs a picker the compose screen starts, toggles the rows titled so, presses Done and hands the result back. */
    private static Intent pick(SendOfferingEmailActivity s, Class<? extends android.app.Activity> screen, String... titles) {
        Intent to = shadowOf(s).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(screen, to);
        android.app.Activity p = Robolectric.buildActivity(screen, to).setup().get();
        RecyclerView rv = CustomerTestSupport.loaded(p);
        for (String t : titles) {
            CustomerTestSupport.rowTitled(rv, t).findViewById(R.id.btn_add).performClick();
        }
        // Each picker class has its own clickDone, so the built activity is cast to its real type.
        // Any screen that is neither the product picker nor the package picker is treated as the
        // attachment picker.
        if (p instanceof ProductSelectActivity) {
            ((ProductSelectActivity) p).clickDone(null);
        } else if (p instanceof PackageSelectActivity) {
            ((PackageSelectActivity) p).clickDone(null);
        } else {
            ((AttachmentSelectActivity) p).clickDone(null);
        }
        Intent result = shadowOf(p).getResultIntent();
        // The picker's own result code is passed through unchanged, not a fixed RESULT_OK.
        shadowOf(s).receiveResult(to, shadowOf(p).getResultCode(), result);
        return result;
    }

    @Test
    public void packagePriceAndPromoLock() throws Exception {
        SendOfferingEmailActivity s = compose("SMK Bangsa");
        s.clickAddPackage(null);
        pick(s, PackageSelectActivity.class, "Paket Absensi Kantor", "Paket Akses Pintu");
        RecyclerView cart = s.findViewById(R.id.recyclerView2);
        // The two picked packages land as two rows in the package list, recyclerView2.
        assertEquals(2, count(cart));

        // a package whose promo runs: its price can't be changed
        CustomerTestSupport.rowTitled(cart, "Paket Absensi Kantor").findViewById(R.id.lyt_parent).performClick();
        Intent promoIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(PackageDetailActivity.class, promoIntent);
        PackageDetailActivity promo = Robolectric.buildActivity(PackageDetailActivity.class, promoIntent).setup().get();
        // Paket Absensi Kantor has a running promo, so changing its price is refused with the
        // price_promo_cant_changed banner.
        promo.clickChangePrice(null);
        assertTrue(CustomerTestSupport.awaitBanner(promo, R.string.price_promo_cant_changed));

        // without a promo: a non-number is refused, a number goes back to the compose screen
        CustomerTestSupport.rowTitled(cart, "Paket Akses Pintu").findViewById(R.id.lyt_parent).performClick();
        Intent to = shadowOf(s).getNextStartedActivityForResult().intent;
        PackageDetailActivity d = Robolectric.buildActivity(PackageDetailActivity.class, to).setup().get();
        // The package detail for Paket Akses Pintu lists three rows.
        assertEquals(3, count((RecyclerView) d.findViewById(R.id.recyclerView)));
        d.clickChangePrice(null);
        MaterialDialog dlg = dialog();
        ((EditText) dlg.getCustomView().findViewById(R.id.input_price)).setText("murah");
        press(dlg, DialogAction.POSITIVE);
        // A non-numeric price such as "murah" is rejected with invalid_price, and the price dialog
        // has to be opened again for the next try.
        assertTrue(CustomerTestSupport.awaitBanner(d, R.string.invalid_price));
        d.clickChangePrice(null);
        dlg = dialog();
        ((EditText) dlg.getCustomView().findViewById(R.id.input_price)).setText("3000000");
        press(dlg, DialogAction.POSITIVE);
        d.clickDone(null);
        // Done on the package detail answers with result code 300, and that code and intent are
        // handed back to the compose screen.
        assertEquals(300, shadowOf(d).getResultCode());
        shadowOf(s).receiveResult(to, 300, shadowOf(d).getResultIntent());
        assertEquals(2, count(cart));
        String price = ((TextView) CustomerTestSupport.rowTitled(cart, "Paket Akses Pintu").findViewById(R.id.price)).getText().toString();
        // All non-digits are stripped before comparing, so the check holds whatever grouping or
        // currency text the row shows. The failure message is the raw text.
        assertTrue(price, price.replaceAll("[^0-9]", "").equals("3000000"));
        // The returned PackageProduct carries the typed price in price_user as an Integer,
        // 3000000.
        assertEquals(Integer.valueOf(3000000),
                ((PackageProduct) shadowOf(d).getResultIntent().getSerializableExtra("data_package")).getPrice_user());
    }

    @Test
    public void attachmentsAndCart() throws Exception {
        SendOfferingEmailActivity s = compose("Toko Makmur");

        // needs a product or package first
        s.clickAddAttach(null);
        // Adding an attachment before any product or package is chosen is refused with this
        // banner.
        assertTrue(CustomerTestSupport.awaitBanner(s, R.string.please_select_product_or_package_first));

        s.clickAddProduct(null);
        Intent products = pick(s, ProductSelectActivity.class, "Mesin Absensi Sidik Jari FP-100", "Mesin Absensi Wajah FC-300");
        // After two products are picked, at least two datasheet rows must appear in recyclerView3.
        int datasheets = count((RecyclerView) s.findViewById(R.id.recyclerView3));
        assertTrue(datasheets >= 2);
        s.clickAddAttach(null);
        Intent chosen = pick(s, AttachmentSelectActivity.class, "Mesin Absensi Sidik Jari FP-100");
        // Selecting only the FP-100 datasheet returns a one-entry JSON array under
        // data_attachment. The compose list then shrinks to that single row.
        assertEquals(1, new JSONArray(chosen.getStringExtra("data_attachment")).length());
        assertEquals(1, count((RecyclerView) s.findViewById(R.id.recyclerView3)));

        // the cart counts the entries of each product
        JSONArray unique = new JSONArray(products.getStringExtra("data_product"));
        // The cart intent is built by hand. "data" holds every entry, with the first product
        // listed twice, and "data_unique" holds each product once. The cart therefore shows two
        // rows, with totals 2 and 1.
        JSONArray all = new JSONArray().put(unique.get(0)).put(unique.get(0)).put(unique.get(1));
        Intent cart = new Intent(RuntimeEnvironment.getApplication(), ProductCartActivity.class)
                .putExtra("data", all.toString()).putExtra("data_unique", unique.toString());
        ProductCartActivity pc = Robolectric.buildActivity(ProductCartActivity.class, cart).setup().get();
        RecyclerView crv = pc.findViewById(R.id.recyclerView);
        assertEquals(2, count(crv));
        assertEquals("2", ((TextView) AppDriver.row(crv, 0).findViewById(R.id.total)).getText().toString());
        assertEquals("1", ((TextView) AppDriver.row(crv, 1).findViewById(R.id.total)).getText().toString());
    }
}
