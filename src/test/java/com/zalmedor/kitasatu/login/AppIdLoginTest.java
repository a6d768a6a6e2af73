/*
 * Robolectric tests of the App-ID login screen and the register screen it links to. Each test
 * starts the backend through AppDriver first, then builds a screen and drives it with clicks.
 * Started screens are found with awaitStarted. pickFirst selects the first row of the list dialog
 * that the register screen shows for region fields.
 */
package com.zalmedor.kitasatu.login;

import static com.zalmedor.kitasatu.AppDriver.alert;
import static com.zalmedor.kitasatu.login.LoginTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.login.LoginActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.ui.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The legacy App-ID login and the register screen it links to. */
@RunWith(RobolectricTestRunner.class)
public class AppIdLoginTest {

    @Test
    public void tooShortAppIdIsRefusedValidOneOpensMainAndRegisterLinkOpensRegister() {
        // The backend must run before the login screen is built, since the login click depends on
        // it.
        AppDriver.startBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.pinView)).setText("ks12");
        // A four-character App ID is refused with the validation_6 alert, and the stored login
        // flag stays false.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.validation_6), alert(login));
        assertFalse(new PreferencesHelper(RuntimeEnvironment.getApplication()).isLoggedIn());

        // The register link must start RegisterActivity within 1000.
        login.findViewById(R.id.link_register).performClick();
        assertNotNull(awaitStarted(RegisterActivity.class, 1000));

        ((EditText) login.findViewById(R.id.pinView)).setText("KSAPP001");
        // A valid App ID opens the main screen, which greets the signed-in user by name.
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = AppDriver.launch(awaitStarted(MainActivity.class, 5000));
        assertEquals("Hi, Budi Santoso", ((TextView) main.findViewById(R.id.tv_welcome_name)).getText().toString());
    }

    /** Taps the first row of the list dialog on top of the register screen. */
    private static void pickFirst(RegisterActivity r) {
        // The list dialog is a fragment, and the last fragment in the manager is taken as the
        // dialog on top.
        AppDriver.await(() -> !r.getSupportFragmentManager().getFragments().isEmpty(), 2000);
        List<Fragment> fragments = r.getSupportFragmentManager().getFragments();
        RecyclerView rv = fragments.get(fragments.size() - 1).getView().findViewById(R.id.recyclerView);
        AppDriver.await(() -> rv.getAdapter().getItemCount() > 0, 5000);
        // Under Robolectric a RecyclerView creates no view holders until it is measured and laid
        // out. Without these two calls, findViewHolderForAdapterPosition(0) returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
        // The condition never holds, so the call acts as a fixed 200 pause that lets the pick take
        // effect.
        AppDriver.await(() -> false, 200);
    }

    @Test
    public void cityNeedsProvinceThenListsItsCities() {
        AppDriver.startBackend();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView province = r.findViewById(R.id.tv_province);
        TextView city = r.findViewById(R.id.tv_city);
        // The city label's starting text is kept as the baseline for "nothing chosen".
        String noCity = city.getText().toString();
        // Tapping city before any province is chosen must leave the city label unchanged.
        r.findViewById(R.id.lyt_city).performClick();
        AppDriver.await(() -> false, 300);
        assertEquals(noCity, city.getText().toString());

        // After a province is picked, the city list opens, and its first entry replaces the
        // placeholder.
        r.findViewById(R.id.lyt_province).performClick();
        pickFirst(r);
        assertNotEquals(noCity, province.getText().toString());
        r.findViewById(R.id.lyt_city).performClick();
        pickFirst(r);
        assertNotEquals(noCity, city.getText().toString());
    }
}
