/*
 * Exercises the customer list end to end. The search query narrows the rows, and clearing it
 * restores them. A row click passes the chosen Customer as the serializable extra "data_customer".
 * The filter screen returns a JSON filter, and the list applies it. The row count read right after
 * the first load is the reference for every later restore, so it must be taken before any search
 * or filter is active.
 */
package com.zalmedor.kitasatu.customer;

import static com.zalmedor.kitasatu.AppDriver.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Customer;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.CustomerFilterActivity;
import com.zalmedor.kitasatu.ui.customer.detail.CustomerDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer list, its search, and the filter screen whose filter the list sends. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    @Test
    public void listSearchAndFilter() throws Exception {
        CustomerTestSupport.signIn();
        CustomerActivity a = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(a);
        int all = count(rv);

        CustomerTestSupport.search(a, "sentosa");
        // Search filtering is not immediate, so the count is polled rather than read at once, and
        // exactly one row must match "sentosa".
        assertTrue(AppDriver.await(() -> count(rv) == 1, 5000));
        CustomerTestSupport.rowTitled(rv, "PT Sentosa Abadi").findViewById(R.id.lyt_parent).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        CustomerTestSupport.assertStarted(CustomerDetailActivity.class, detail);
        assertEquals("PT Sentosa Abadi", ((Customer) detail.getSerializableExtra("data_customer")).getName());
        CustomerTestSupport.search(a, "");
        assertTrue(AppDriver.await(() -> count(rv) == all, 5000));

        // the filter screen: province, then a city of it, then apply
        a.findViewById(R.id.img_filter_detail).performClick();
        // The filter screen is started for a result, so its intent comes from the for-result
        // queue. That same intent is handed to receiveResult later, so the list matches the reply
        // to its request.
        Intent toFilter = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerTestSupport.assertStarted(CustomerFilterActivity.class, toFilter);
        CustomerFilterActivity f = Robolectric.buildActivity(CustomerFilterActivity.class, toFilter).setup().get();
        f.findViewById(R.id.lyt_city).performClick();
        // Choosing a city before a province is refused with this toast, which is why the picks
        // below go province first, then city.
        assertTrue(AppDriver.await(() -> "Please choose province first".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 2000));
        String province = CustomerTestSupport.pickFirst(f, R.id.lyt_province, R.id.tv_province);
        String city = CustomerTestSupport.pickFirst(f, R.id.lyt_city, R.id.tv_city);
        // a closed dialog leaves no back stack entry behind, so Back leaves the screen
        assertTrue(AppDriver.await(() -> f.getSupportFragmentManager().getBackStackEntryCount() == 0, 2000));
        f.findViewById(R.id.btn_log_type_1).performClick();
        ((ViewGroup) f.findViewById(R.id.btn_apply_filter)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent result = shadowOf(f).getResultIntent();
        // The filter comes back as a JSON string under the extra "filter". The names compared are
        // the ones the form showed after each pick, and filter_type 1 follows from the
        // btn_log_type_1 click.
        JSONObject filter = new JSONObject(result.getStringExtra("filter"));
        assertEquals(1, filter.getInt("filter"));
        assertEquals(province, filter.getString("province_name"));
        assertEquals(city, filter.getString("city_name"));
        assertEquals(1, filter.getInt("filter_type"));

        // the list sends it and shows what the stand-in filtered
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, result);
        // Any count below the full one shows the list reloaded with the filter. The exact number
        // depends on the server's data and is not checked.
        assertTrue(AppDriver.await(() -> count(rv) < all, 10000));
        assertEquals(a.getString(R.string.filtered_data), ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());
        a.findViewById(R.id.img_clear_filter).performClick();
        // Clearing the filter must bring back exactly the count read at first load, and the header
        // switches back to the all_data text.
        assertTrue(AppDriver.await(() -> count(rv) == all, 10000));
        assertEquals(a.getString(R.string.all_data), ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());
        assertNotNull(a.findViewById(R.id.lyt_content));
    }
}
