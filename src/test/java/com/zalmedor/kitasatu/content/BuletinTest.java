/*
 * Signs in and keeps the stored user JSON, then drives the letters screen. It waits for both
 * seeded rows, narrows them to one with the toolbar SearchView, taps that row and checks the
 * detail screen's WebView URL and action bar title. The expected URL is built from
 * Fin.ENDPOINT_API, the path "tools/buletin/2/" and the signed-in employee's emp_id, so the screen
 * must build its page URL in exactly that shape.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.buletin.BuletinActivity;
import com.zalmedor.kitasatu.ui.account.buletin.BuletinDetailActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The form letters, their search and the letter page. */
@RunWith(RobolectricTestRunner.class)
public class BuletinTest {

    /**
     * DataUser JSON returned by signIn; its data_emp.emp_id is the last path segment of the page
     * URL checked below.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        user = ContentTestSupport.signIn();
    }

    @Test
    public void lettersAreListedSearchedAndOpened() throws Exception {
        BuletinActivity a = Robolectric.buildActivity(BuletinActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Exactly 2 rows must arrive within 10000 ms before the content layout is checked as
        // visible.
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 2, 10000));
        assertTrue(ContentTestSupport.visible(a.findViewById(R.id.lyt_content)));

        SearchView search = (android.support.v7.widget.SearchView) ContentTestSupport.menu(a).findItem(R.id.action_search).getActionView();
        // The query is set without submitting; the filter still cuts the list from 2 rows to 1
        // within 5000 ms.
        search.setQuery("perjanjian", false);
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 1, 5000));

        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BuletinDetailActivity.class.getName(), detail.getComponent().getClassName());
        BuletinDetailActivity d = AppDriver.launch(detail);
        String empId = user.getJSONObject("data_emp").getString("emp_id");
        // With an emp_id of "E1" the expected value is Fin.ENDPOINT_API + "tools/buletin/2/E1".
        // The 2 is fixed in the path, so it ties the test to the single row left by the search.
        assertEquals(Fin.ENDPOINT_API + "tools/buletin/2/" + empId,
                shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Surat Perjanjian Layanan", d.getSupportActionBar().getTitle().toString());
    }
}
