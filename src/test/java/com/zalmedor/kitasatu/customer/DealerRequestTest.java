package com.zalmedor.kitasatu.customer;

import static com.zalmedor.kitasatu.AppDriver.count;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.dialog;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.verify_reseller.VerifyResellerActivity;
import com.zalmedor.kitasatu.ui.verify_reseller.VerifyResellerDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dealer request from the customer list, then verifying requests; no SIUP is refused. */
@RunWith(RobolectricTestRunner.class)
public class DealerRequestTest {

    @Test
    public void requestThenVerifyAndNoSiupRefused() throws Exception {
        CustomerTestSupport.signIn();

        // request dealer status for a customer without a SIUP
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);
        CustomerTestSupport.rowTitled(rv, "RS Mitra Sehat").findViewById(R.id.btn_request).performClick();
        press(dialog(), DialogAction.POSITIVE);
        assertTrue(CustomerTestSupport.awaitBanner(list, R.string.success_request_verify_reseller));

        // the request waits for verification; its detail refuses to accept without a SIUP
        VerifyResellerActivity v = Robolectric.buildActivity(VerifyResellerActivity.class).setup().get();
        RecyclerView vr = CustomerTestSupport.loaded(v);
        int waiting = count(vr);
        CustomerTestSupport.rowTitled(vr, "RS Mitra Sehat").findViewById(R.id.lyt_parent).performClick();
        Intent toDetail = shadowOf(v).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(VerifyResellerDetailActivity.class, toDetail);
        VerifyResellerDetailActivity d = Robolectric.buildActivity(VerifyResellerDetailActivity.class, toDetail).setup().get();
        d.clickAccept(null);
        assertTrue(CustomerTestSupport.awaitBanner(d, R.string.siup_not_uploaded));
        d.clickRefuse(null);
        assertTrue(CustomerTestSupport.awaitBanner(d, R.string.siup_not_uploaded));

        // a request with a SIUP is verified from its row and leaves the waiting list
        CustomerTestSupport.rowTitled(vr, "CV Cahaya Elektronik").findViewById(R.id.btn_verify).performClick();
        press(dialog(), DialogAction.POSITIVE);
        assertTrue(AppDriver.await(() -> "Berhasil mengajukan upgrade ke dealer".equals(AppDriver.alert(v)), 10000));
        assertTrue(AppDriver.await(() -> count(vr) == waiting - 1, 10000));
        // a decided request is not decided again, and only 1 (accept) or 2 (refuse) decides
        JSONObject again = new JSONObject().put("customer_id", "2").put("staff_id", "1").put("status", 2);
        assertFalse(AppDriver.call("customer/verify_reseller", again).getBoolean("success"));
        assertFalse(AppDriver.call("customer/verify_reseller", again.put("customer_id", "3").put("status", 0)).getBoolean("success"));
    }
}
