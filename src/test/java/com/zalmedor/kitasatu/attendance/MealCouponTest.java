package com.zalmedor.kitasatu.attendance;

import static com.zalmedor.kitasatu.AppDriver.alert;
import static com.zalmedor.kitasatu.login.LoginTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ncorti.slidetoact.SlideToActView;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ZalmedorApplication;
import com.zalmedor.kitasatu.ui.modules.mealcoupon.MealCouponActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A merchant QR (type 301) → confirm → slide to activate → countdown; a second claim the same day is refused. */
@RunWith(RobolectricTestRunner.class)
public class MealCouponTest {

    private static MealCouponActivity open() throws Exception {
        // The merchant payload goes inside the QR encoded with Fin.encodeDataQr, as a scanned code
        // carries it, and MainActivity must pick the coupon screen from the outer type.
        JSONObject merchant = new JSONObject().put("merchant_id", "2").put("merchant_name", "Warung Sunda Pak Asep")
                .put("description", "Paket makan siang").put("secret_key", "SAOAxx=");
        String qr = new JSONObject().put("type", 301).put("data", Fin.encodeDataQr(merchant.toString())).toString();
        Intent intent = RecordAttendanceTest.scanInMain(qr, MealCouponActivity.class);
        return Robolectric.buildActivity(MealCouponActivity.class, intent).setup().get();
    }

    @Test
    public void confirmActivateAndCountDownThenSecondClaimRefused() throws Exception {
        AppDriver.signIn("1002", "siti123");
        MealCouponActivity c = open();
        assertEquals("Warung Sunda Pak Asep", ((TextView) c.findViewById(R.id.tv_merchant_name)).getText().toString());
        // Until confirmation succeeds, only the confirmation part shows and the slide control
        // stays hidden.
        assertEquals(View.GONE, c.findViewById(R.id.lyt_swipe_coupon).getVisibility());
        click(c.findViewById(R.id.btn_confirmation_yes));
        assertTrue(AppDriver.await(() -> c.findViewById(R.id.lyt_swipe_coupon).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, c.findViewById(R.id.lyt_confirmation_coupon).getVisibility());

        SlideToActView swipe = c.findViewById(R.id.btn_swipe);
        // The slide-complete listener is called directly instead of dragging the control.
        swipe.getOnSlideCompleteListener().onSlideComplete(swipe);
        assertTrue(AppDriver.await(() -> c.findViewById(R.id.lyt_actived_coupon).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, c.findViewById(R.id.lyt_countdown_coupon).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.tv_coupon_expired).getVisibility());

        // A fresh screen for the same merchant on the same day: confirming again must be refused
        // with the KS_SER_MC_2 message.
        MealCouponActivity again = open();
        click(again.findViewById(R.id.btn_confirmation_yes));
        String refused = ZalmedorApplication.getInstance().getMessage("KS_SER_MC_2");
        assertTrue(AppDriver.await(() -> refused.equals(alert(again)), 5000));

        // With the req extra set to 0, the screen loads without a scanned QR and must show the
        // coupon card with the same merchant name.
        MealCouponActivity list = Robolectric.buildActivity(MealCouponActivity.class,
                new Intent(c, MealCouponActivity.class).putExtra("req", 0)).setup().get();
        assertTrue(AppDriver.await(() -> list.findViewById(R.id.cv_coupon).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Warung Sunda Pak Asep", ((TextView) list.findViewById(R.id.tv_merchant_name)).getText().toString());
    }
}
