/*
 * Walks one prospect from the new list to a salesperson's own list and checks that a second
 * salesperson is then refused. Signed in as user 1002, the test opens the new-prospect list and
 * takes the first row through its detail screen (tipe 0). It then finds the same offer among my
 * prospects by comparing offer ids, and opens its follow-up detail (tipe 1) to check the call
 * banner, desired products, the memo dialog and the long press to the offer e-mail screen. Finally
 * it signs in as user 1001, replays the first detail intent and expects the take to fail. The
 * steps must run in this order, because the refusal only holds once the prospect has been taken.
 */
package com.zalmedor.kitasatu.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;
import com.zalmedor.kitasatu.ui.prospect.TaskActivity;
import com.zalmedor.kitasatu.ui.prospect.detail.TaskDetailActivity;
import com.zalmedor.kitasatu.ui.prospect.mytask.TaskTakenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** New prospects, taking one (and the refusal when it is taken), my prospects, the offer. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * Runs before every test, so each test starts signed in as 1002.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.signIn("1002", "siti123");
    }

    @Test
    public void takeProspectThenFollowItUp() throws Exception {
        // setup() takes the activity through create, start and resume, so the list starts loading
        // as it would on screen.
        TaskActivity a = Robolectric.buildActivity(TaskActivity.class,
                new Intent().putExtra("clickFrom", "notification_home")).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The rows arrive asynchronously, so the test polls for up to 10000 instead of counting at
        // once.
        assertTrue("new prospects arrive", AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));
        // Kept so the reload after the take can be checked as open - 1.
        int open = AppDriver.count(rv);
        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // intent can be read only once.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("tipe", -1));
        // The task is kept so its offer id can pick the same prospect out of later lists.
        Task t = (Task) detail.getSerializableExtra("data_task");
        assertNotNull(t);

        // take it
        TaskDetailActivity d = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        assertTrue(ProspectTestSupport.visible(d.findViewById(R.id.lyt_company_prospect)));
        d.findViewById(R.id.btn_take_task).performClick();
        // The take button hiding is the only sign the take went through, so the test waits for it
        // before checking that the screen closes.
        assertTrue("taken", AppDriver.await(() -> !ProspectTestSupport.visible(d.findViewById(R.id.btn_take_task)), 10000));
        assertTrue("closes", AppDriver.await(d::isFinishing, 5000));

        // the list reloads without it; the button leads to my prospects, which holds it
        shadowOf(a).receiveResult(detail, 0, null);
        // The second condition covers a list that held a single prospect: with open = 1 the count
        // drops to 0 and the not-found view shows instead of a row. The result is delivered with
        // code 0 and no data.
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) == open - 1
                || ProspectTestSupport.visible(a.findViewById(R.id.lyt_not_found)), 10000));
        a.findViewById(R.id.fab).performClick();
        Intent mine = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskTakenActivity.class.getName(), mine.getComponent().getClassName());
        TaskTakenActivity m = Robolectric.buildActivity(TaskTakenActivity.class, mine).setup().get();
        RecyclerView rv2 = m.findViewById(R.id.recyclerView);
        assertTrue("my prospects", AppDriver.await(() -> AppDriver.count(rv2) > 0, 10000));
        // Every row is clicked and every started intent is popped, so the queue is empty after the
        // loop. If the offer matches no row, pos stays -1.
        int pos = -1;
        for (int i = 0; i < AppDriver.count(rv2); i++) {
            AppDriver.row(rv2, i).findViewById(R.id.lyt_parent).performClick();
            Task x = (Task) shadowOf(m).getNextStartedActivity().getSerializableExtra("data_task");
            if (x.getOffer_id().equals(t.getOffer_id())) pos = i;
        }
        assertTrue("taken prospect among mine", pos >= 0);

        // follow-up detail (tipe 1) shows the company card; a long press goes to the offer
        View row = AppDriver.row(rv2, pos);
        // The row is clicked again because the loop has already used up its earlier intent.
        row.findViewById(R.id.lyt_parent).performClick();
        Intent follow = shadowOf(m).getNextStartedActivity();
        assertEquals(1, follow.getIntExtra("tipe", -1));
        TaskDetailActivity f = Robolectric.buildActivity(TaskDetailActivity.class, follow).setup().get();
        assertTrue(ProspectTestSupport.visible(f.findViewById(R.id.lyt_company_info)));
        assertFalse(ProspectTestSupport.visible(f.findViewById(R.id.btn_take_task)));
        // Robolectric grants no runtime permissions unless a test asks for them, so the call
        // attempt ends in the permission banner.
        f.clickCallContact(null); // no call permission: a banner says so
        assertEquals(f.getString(R.string.permission_call_alert), AppDriver.alert(f));
        RecyclerView wanted = f.findViewById(R.id.rv_product_selected);
        assertTrue("desired products", AppDriver.await(() -> ProspectTestSupport.visible(f.findViewById(R.id.lyt_product_taken))
                && AppDriver.count(wanted) > 0, 10000));
        f.findViewById(R.id.btn_memo).performClick();
        // getLatestDialog returns the dialog shown most recently, which is the memo opened by the
        // line before.
        MaterialDialog memo = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(f.getString(R.string.memo), memo.getTitleView().getText().toString());
        memo.dismiss();
        row.findViewById(R.id.lyt_parent).performLongClick();
        // (intents naming no component, e.g. a permission request, are passed over)
        Intent[] offer = new Intent[1];
        // A one-element array lets the lambda store the popped intent. Each poll pops one intent
        // and drops it if it has no component, until the offer screen's intent comes up or the
        // wait times out.
        assertTrue(AppDriver.await(() -> (offer[0] = shadowOf(m).getNextStartedActivity()) != null
                && offer[0].getComponent() != null, 10000));
        assertEquals(SendOfferingEmailActivity.class.getName(), offer[0].getComponent().getClassName());

        // another salesperson cannot take it any more
        AppDriver.signIn("1001", "budi123");
        // The old detail intent still carries tipe 0 and the same task, so this screen asks to
        // take the prospect again, now as 1001.
        TaskDetailActivity other = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        other.findViewById(R.id.btn_take_task).performClick();
        assertTrue("refused", AppDriver.await(() -> !ProspectTestSupport.visible(other.findViewById(R.id.btn_take_task)), 10000));
        assertEquals(other.getString(R.string.KS_SER_1), AppDriver.alert(other));
        assertTrue(AppDriver.await(other::isFinishing, 5000));
        JSONCheck.notMine(t.getOffer_id());
    }

    /** The refused prospect does not become the second salesperson's. */
    static final class JSONCheck {
        /**
         * Posts user_id 101 straight to task/get_my_task and fails if any entry carries the given
         * offer id. getJSONArray throws if the answer has no data array.
         */
        static void notMine(String offerId) throws Exception {
            org.json.JSONObject body = new org.json.JSONObject();
            body.put("user_id", "101");
            org.json.JSONArray mine = AppDriver.call("task/get_my_task", body).getJSONArray("data");
            for (int i = 0; i < mine.length(); i++) {
                assertFalse(mine.getJSONObject(i).getString("offer_id").equals(offerId));
            }
        }
    }
}
