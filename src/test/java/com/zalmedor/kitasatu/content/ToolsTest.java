/*
 * Checks the tools screen against three seeded accounts. The manager from setUp sees both device
 * rows, and each button starts its form; 2001 sees only the cloud device row; 1003 sees neither,
 * while the design request button stays. The second test opens the design request form from that
 * button. Sending it empty, then with only a title, is refused with please_fill_all_data; with a
 * description added it waits for success_request_design and checks that both fields are cleared.
 * Each ToolsActivity is built after the sign-in it should reflect.
 */
package com.zalmedor.kitasatu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.account.tools.ToolsActivity;
import com.zalmedor.kitasatu.ui.account.tools.input_device.InputDeviceActivity;
import com.zalmedor.kitasatu.ui.account.tools.input_device_cloud.InputDeviceCloudActivity;
import com.zalmedor.kitasatu.ui.account.tools.request_design.RequestDesignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tools menu by privilege, and the design request sent to tools/request_design. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Before
    public void setUp() throws Exception {
        ContentTestSupport.signIn();
    }

    @Test
    public void buttonsFollowThePrivileges() throws Exception {
        // the seeded staff member holds menu_id 5 and 6: all three buttons
        ToolsActivity all = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        // For the manager both privilege-bound rows are shown.
        assertEquals(View.VISIBLE, all.findViewById(R.id.lyt_menu_2).getVisibility());
        assertEquals(View.VISIBLE, all.findViewById(R.id.lyt_menu_3).getVisibility());
        // Each getNextStartedActivity takes one intent from the queue, so each click must be
        // followed by its own check in this order.
        all.findViewById(R.id.btn_menu_2).performClick();
        assertEquals(InputDeviceCloudActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        all.findViewById(R.id.btn_menu_3).performClick();
        assertEquals(InputDeviceActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        // 2001 holds menu 5 but not 6: no plain device row
        AppDriver.signIn("2001", "dewi123");
        ToolsActivity some = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertEquals(View.VISIBLE, some.findViewById(R.id.lyt_menu_2).getVisibility());
        // Holding menu 5 but not 6 gives lyt_menu_2 VISIBLE and lyt_menu_3 GONE.
        assertEquals(View.GONE, some.findViewById(R.id.lyt_menu_3).getVisibility());

        // 1003 holds neither: only the design request is left
        AppDriver.signIn("1003", "agus123");
        ToolsActivity none = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.lyt_menu_2).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.lyt_menu_3).getVisibility());
        // btn_menu_1 stays visible with neither privilege, so the design request is not gated by
        // these menu ids.
        assertEquals(View.VISIBLE, none.findViewById(R.id.btn_menu_1).getVisibility());
    }

    @Test
    public void designRequestIsRefusedWhenEmptyAndSentWhenFilled() throws Exception {
        // Runs as the manager signed in by setUp.
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(R.id.btn_menu_1).performClick();
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(RequestDesignActivity.class.getName(), next.getComponent().getClassName());
        RequestDesignActivity r = AppDriver.launch(next);
        TextView title = r.findViewById(R.id.input_title);
        TextView description = r.findViewById(R.id.input_description);

        // nothing typed: refused before any request
        shadowOf(r).clickMenuItem(R.id.action_send);
        // Read without waiting, so the refusal for an empty form comes before any reply.
        assertEquals(r.getString(R.string.please_fill_all_data), AppDriver.alert(r));
        title.setText("Brosur FC-300");
        shadowOf(r).clickMenuItem(R.id.action_send);
        // A title alone is still refused; both title and description are required.
        assertEquals(r.getString(R.string.please_fill_all_data), AppDriver.alert(r));

        // filled: the stand-in records it, the form is cleared
        description.setText("A5, dua sisi, logo perusahaan di depan");
        shadowOf(r).clickMenuItem(R.id.action_send);
        // The success alert follows a reply that arrives asynchronously, hence the poll of up to
        // 10000 ms.
        assertTrue(AppDriver.await(() -> r.getString(R.string.success_request_design).equals(AppDriver.alert(r)), 10000));
        // The inputs are emptied only after success; both refusals left typed text in place.
        assertEquals("", title.getText().toString());
        assertEquals("", description.getText().toString());
    }
}
