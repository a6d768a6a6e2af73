/*
 * Runs the message screens as employee 1001 and checks the outcomes against a server message list
 * that messagesOf fetches for a given employee. The filter test goes from the list to the filter
 * screen, then the filtered list, the detail screen and a response. The memo test sends text with
 * a scanned serial and an attached file, then checks two refused sends. The last test checks that
 * a visit-type message opens the guestbook. Screens started for a result are built from the
 * captured intents, and their results are fed back with receiveResult. Spinners and lists fill
 * asynchronously, so readiness is polled with AppDriver.await.
 */
package com.zalmedor.kitasatu.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.balysv.materialripple.MaterialRippleLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Message;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageDetailActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageFilterActivity;
import com.zalmedor.kitasatu.ui.account.message.SendMessageActivity;
import com.zalmedor.kitasatu.ui.modules.scan.ScanActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** List and filter messages, respond to one, send a memo, refusals, prospect visit. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.signIn("1001", "budi123");
    }

    /** The message list of an employee, straight from the stand-in. */
    private JSONArray messagesOf(int empId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("emp_id", empId);
        body.put("page", 1);
        // One page of up to 100 items is fetched, so list lengths can be compared before and after
        // a send.
        body.put("items_per_page", 100);
        // filter is sent as a JSON string, not as a nested object.
        body.put("filter", "{\"filter\":0}");
        return AppDriver.call("tools/get_message", body).getJSONArray("data");
    }

    @Test
    public void listFilterAndRespond() throws Exception {
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue("rows arrive", AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));
        // The unfiltered count is kept so the filtered list can be shown to be strictly smaller.
        int all = AppDriver.count(rv);

        // filter by a category
        a.findViewById(R.id.img_filter_detail).performClick();
        Intent toFilter = shadowOf(a).getNextStartedActivityForResult().intent;
        MessageFilterActivity f = Robolectric.buildActivity(MessageFilterActivity.class, toFilter).setup().get();
        MaterialSpinner type = f.findViewById(R.id.spinner_type);
        MaterialSpinner source = f.findViewById(R.id.spinner_source);
        // The type spinner needs more than two items because index 2 is picked next.
        assertTrue(AppDriver.await(() -> type.getItems() != null && type.getItems().size() > 2
                && source.getItems() != null && source.getItems().size() > 0, 10000));
        // Picking index 2 of the type spinner comes back as filter_category 1 in the result.
        ProspectTestSupport.pick(type, 2);
        // the ripple layout hands its click listener to its child view
        ((MaterialRippleLayout) f.findViewById(R.id.btn_apply_filter)).getChildView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent result = shadowOf(f).getResultIntent();
        JSONObject filter = new JSONObject(result.getStringExtra("filter"));
        assertEquals(1, filter.getInt("filter_category"));
        // Handing the result back makes the list reload with the filter applied and label itself
        // as filtered.
        shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, result);
        assertTrue("filtered", AppDriver.await(() -> AppDriver.count(rv) > 0 && AppDriver.count(rv) < all, 10000));
        assertEquals(a.getString(R.string.filtered_data), ((TextView) a.findViewById(R.id.tv_filter)).getText().toString());

        // open the approval request addressed to me and approve it
        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        Intent toDetail = shadowOf(a).getNextStartedActivityForResult().intent;
        Message m = (Message) toDetail.getSerializableExtra("data");
        // The first filtered row must have response type 2, the kind answered through the dialog
        // the respond action opens.
        assertEquals(2, m.getMessages_category_respon_type());
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, toDetail).setup().get();
        shadowOf(d).clickMenuItem(R.id.action_respon);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue("closes after the reply", AppDriver.await(d::isFinishing, 10000));

        JSONArray mine = messagesOf(1);
        for (int i = 0; i < mine.length(); i++) {
            // The list is scanned for the answered message's id, and its status must now be 3. If
            // the id is missing, nothing is asserted.
            if (mine.getJSONObject(i).getInt("messages_id") == m.getMessages_id()) {
                assertEquals(3, mine.getJSONObject(i).getInt("status"));
            }
        }
    }

    private SendMessageActivity openSend() {
        SendMessageActivity s = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
        MaterialSpinner to = s.findViewById(R.id.spinner_to);
        // The send screen is ready only after the recipient spinner has items.
        assertTrue("recipients arrive", AppDriver.await(() -> to.getItems() != null && to.getItems().size() > 0, 10000));
        return s;
    }

    @Test
    public void sendMemoAndRefusals() throws Exception {
        // Employee 2 receives the memo, so their message count before sending is the baseline.
        int before = messagesOf(2).length();
        SendMessageActivity s = openSend();
        ((TextInputEditText) s.findViewById(R.id.input_message)).setText("Tolong cek stok mesin");
        // a scanned serial number is appended to the text
        s.clickScan(null);
        // clickScan was called with a null view instead of a real click. It starts ScanActivity
        // for a result, and the SCAN_RESULT fed back ends up after the typed text, as the sent
        // message shows.
        Intent scan = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(s).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN-FP100-77"));
        // and a file
        java.io.File doc = java.io.File.createTempFile("stok", ".txt");
        // A small real file is written so the chooser result points to readable content.
        java.nio.file.Files.write(doc.toPath(), "FP-100: 12".getBytes("UTF-8"));
        s.clickUploadFile(null);
        Intent chooser = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(doc)));
        // The file field shows only the file's name, not its path.
        assertEquals(doc.getName(), ((TextInputEditText) s.findViewById(R.id.input_file)).getText().toString());
        shadowOf(s).clickMenuItem(R.id.action_send);
        assertTrue("sent and closed", AppDriver.await(s::isFinishing, 10000));
        JSONArray theirs = messagesOf(2);
        assertEquals(before + 1, theirs.length());
        // The newest message comes first in the recipient's list. Its text is the typed message, a
        // space, then the scanned serial.
        assertEquals("Tolong cek stok mesin SN-FP100-77", theirs.getJSONObject(0).getString("message"));
        assertTrue(theirs.getJSONObject(0).getString("file").endsWith(".txt"));
        assertEquals("the sender's position", "Manajer Penjualan", theirs.getJSONObject(0).getString("position_name"));

        // an office without staff leaves no recipient: refused
        SendMessageActivity r = openSend();
        AppDriver.await(() -> false, 1500); // the category and office loads each reload the recipients
        MaterialSpinner office = r.findViewById(R.id.spinner_office);
        // Picking office index 2 leaves no recipients, so the recipient spinner becomes disabled.
        ProspectTestSupport.pick(office, 2);
        MaterialSpinner to = r.findViewById(R.id.spinner_to);
        assertTrue(AppDriver.await(() -> !to.isEnabled(), 10000));
        ((TextInputEditText) r.findViewById(R.id.input_message)).setText("Tanpa penerima");
        shadowOf(r).clickMenuItem(R.id.action_send);
        AppDriver.await(() -> false, 1500);
        assertFalse(r.isFinishing());
        // The send is refused with the data_not_valid alert and the screen stays open.
        assertEquals(r.getString(R.string.data_not_valid), AppDriver.alert(r));

        // no text: refused
        SendMessageActivity e = openSend();
        ((TextInputEditText) e.findViewById(R.id.input_message)).setText("");
        // With empty text the send is refused, and the recipient's count is still only one above
        // the baseline, from the memo.
        shadowOf(e).clickMenuItem(R.id.action_send);
        AppDriver.await(() -> false, 1500);
        assertFalse(e.isFinishing());
        assertEquals(before + 1, messagesOf(2).length());
    }

    @Test
    public void prospectVisitLeadsToGuestbook() throws Exception {
        SendMessageActivity s = openSend();
        MaterialSpinner type = s.findViewById(R.id.spinner_type);
        // Sending with type index 1 leads to GuestbookActivity instead of closing the screen.
        ProspectTestSupport.pick(type, 1);
        // The pause lets any reloads started by the type change settle before sending.
        AppDriver.await(() -> false, 1000);
        shadowOf(s).clickMenuItem(R.id.action_send);
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.await(() -> (next[0] = shadowOf(s).getNextStartedActivity()) != null, 10000));
        assertEquals(GuestbookActivity.class.getName(), next[0].getComponent().getClassName());
        // A positive messages_id shows the message was saved before the guestbook opened and its
        // id was passed along.
        assertTrue(next[0].getIntExtra("messages_id", 0) > 0);
    }
}
