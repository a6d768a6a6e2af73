/*
 * Signs in, waits for the two seeded presentations, taps the second row and checks the detail
 * screen it starts. Only the URL handed to the WebView is verified: Fin.ENDPOINT_API +
 * "tools/file_presentation/2/" + the employee's emp_id. Nothing the page would render is checked.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.file_presentation.FilePresentationActivity;
import com.zalmedor.kitasatu.ui.account.file_presentation.FilePresentationDetailActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The file presentations and the presentation page. */
@RunWith(RobolectricTestRunner.class)
public class FilePresentationTest {

    /**
     * Stored DataUser JSON from signIn; its data_emp.emp_id ends the expected URL.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        user = ContentTestSupport.signIn();
    }

    @Test
    public void presentationsAreListedAndOpened() throws Exception {
        FilePresentationActivity a = Robolectric.buildActivity(FilePresentationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == 2, 10000));
        // Row index 1 is the second of the two rows, and the expected URL below carries 2, so the
        // path number follows the tapped item rather than its position.
        AppDriver.row(rv, 1).findViewById(R.id.lyt_parent).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FilePresentationDetailActivity.class.getName(), detail.getComponent().getClassName());
        FilePresentationDetailActivity d = AppDriver.launch(detail);
        String empId = user.getJSONObject("data_emp").getString("emp_id");
        // getLastLoadedUrl reports only the most recent loadUrl call on the shadow WebView, so a
        // later load on this screen would change what is compared.
        assertEquals(Fin.ENDPOINT_API + "tools/file_presentation/2/" + empId,
                shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
