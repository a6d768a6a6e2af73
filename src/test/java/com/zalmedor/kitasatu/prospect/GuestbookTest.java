/*
 * Walks the guestbook flow as employee 2001. GuestbookActivity lists entries, an email dialog
 * attaches a customer, and the ticked entries and the customer travel as JSON string extras to
 * GuestbookProductActivity, where choosing a product creates an offer that opens
 * SendOfferingEmailActivity. The second test sends an unknown email through
 * GuestbookCustomerAddActivity and hands its result back to the list with receiveResult. Started
 * activities are read from the shadow's started list and then built by hand from those intents.
 * Lists, lookups and saves finish asynchronously, so the tests poll with AppDriver.await.
 */
package com.zalmedor.kitasatu.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.model.Task;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookActivity;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookCustomerAddActivity;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookDetailActivity;
import com.zalmedor.kitasatu.ui.account.guestbook.GuestbookProductActivity;
import com.zalmedor.kitasatu.ui.customer.sendmail.SendOfferingEmailActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tick guestbook entries, attach a customer by email, pick products and create the offer. */
@RunWith(RobolectricTestRunner.class)
public class GuestbookTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.signIn("2001", "dewi123");
    }

    @Test
    public void ticksCustomerAndOffer() throws Exception {
        GuestbookActivity g = Robolectric.buildActivity(GuestbookActivity.class).setup().get();
        RecyclerView rv = g.findViewById(R.id.recyclerView);
        // More than one entry is needed because two rows are ticked below.
        assertTrue("entries arrive", AppDriver.await(() -> AppDriver.count(rv) > 1, 10000));

        // Next with nothing ticked is refused
        g.findViewById(R.id.btn_next).performClick();
        // A null started activity shows the refusal happened before any navigation.
        // AppDriver.alert reads the message shown instead.
        assertNull(shadowOf(g).getNextStartedActivity());
        assertEquals(g.getString(R.string.please_select_question_first), AppDriver.alert(g));

        // a row opens the entry page
        AppDriver.row(rv, 0).findViewById(R.id.lyt_parent).performClick();
        assertEquals(GuestbookDetailActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

        // attach an existing customer through the email check
        shadowOf(g).clickMenuItem(R.id.action_customer);
        // The customer action shows a MaterialDialog whose custom view is the email field.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.getCustomView()).setText("purchasing@sentosaabadi.co.id");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // A known email brings up a second confirmation dialog. Waiting until the latest dialog is
        // no longer ask keeps the click below from landing on the email prompt again.
        assertTrue("use this customer?", AppDriver.await(() -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // tick two entries, untick one, tick it again
        View b0 = AppDriver.row(rv, 0).findViewById(R.id.btn_check);
        View b1 = AppDriver.row(rv, 1).findViewById(R.id.btn_check);
        b0.performClick();
        // b1 is clicked three times, toggling on, off and on, so with b0 two entries are ticked.
        // The count of 2 in the data extra therefore checks the toggling.
        b1.performClick();
        b1.performClick();
        b1.performClick();
        g.findViewById(R.id.btn_next).performClick();
        Intent toProducts = shadowOf(g).getNextStartedActivity();
        assertEquals(GuestbookProductActivity.class.getName(), toProducts.getComponent().getClassName());
        // data carries the ticked entries as a JSON array, and data_cust carries the chosen
        // customer as text.
        assertEquals(2, new JSONArray(toProducts.getStringExtra("data")).length());
        assertTrue(toProducts.getStringExtra("data_cust").contains("purchasing@sentosaabadi.co.id"));

        // The captured intent is replayed into a real product screen, so its extras arrive as the
        // list passes them.
        GuestbookProductActivity p = Robolectric.buildActivity(GuestbookProductActivity.class, toProducts).setup().get();
        RecyclerView cats = p.findViewById(R.id.recyclerView);
        assertTrue("categories arrive", AppDriver.await(() -> AppDriver.count(cats) > 0, 10000));
        // Next with no product ticked is refused
        p.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(p.getString(R.string.pelase_choose_product_and_fill_customer_data), AppDriver.alert(p));

        // Each category row holds its own nested RecyclerView of products, and the first product's
        // add button selects it.
        RecyclerView inner = AppDriver.row(cats, 0).findViewById(R.id.recyclerView);
        assertTrue(AppDriver.count(inner) > 0);
        AppDriver.row(inner, 0).findViewById(R.id.btn_add).performClick();
        p.findViewById(R.id.btn_next).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because a lambda can
        // only capture effectively final locals. The offer is created on the server before the
        // screen moves on, hence the wait of up to 10 seconds.
        assertTrue("offer created", AppDriver.await(() -> (next[0] = shadowOf(p).getNextStartedActivity()) != null, 10000));
        assertEquals(SendOfferingEmailActivity.class.getName(), next[0].getComponent().getClassName());
        Task t = (Task) next[0].getSerializableExtra("data_task");
        assertNotNull(t);
        // An offer id on the passed Task shows that the server created the offer.
        assertNotNull(t.getOffer_id());
    }

    @Test
    public void newCustomerFromGuestbook() throws Exception {
        // nanoTime makes the address new on every run, so the email check never finds an existing
        // customer.
        final String email = "baru" + System.nanoTime() + "@pelanggan-tes.co.id";
        // At least one entry must load, because one is ticked at the end after the new customer
        // returns.
        GuestbookActivity g = Robolectric.buildActivity(GuestbookActivity.class, new Intent().putExtra("messages_id", 0)).setup().get();
        RecyclerView rv = g.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.await(() -> AppDriver.count(rv) > 0, 10000));

        // an invalid address is refused before any check
        shadowOf(g).clickMenuItem(R.id.action_customer);
        MaterialDialog bad = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) bad.getCustomView()).setText("bukan-email");
        bad.getActionButton(DialogAction.POSITIVE).performClick();
        // An always-false condition makes await a one-second pause, giving the refused address
        // time to start something; nothing should start.
        AppDriver.await(() -> false, 1000);
        assertNull(shadowOf(g).getNextStartedActivity());

        // an unknown address opens the add-customer form
        shadowOf(g).clickMenuItem(R.id.action_customer);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.getCustomView()).setText(email);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.await(() -> (next[0] = shadowOf(g).getNextStartedActivity()) != null, 10000));
        assertEquals(GuestbookCustomerAddActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(email, next[0].getStringExtra("email"));

        GuestbookCustomerAddActivity c = Robolectric.buildActivity(GuestbookCustomerAddActivity.class, next[0]).setup().get();
        // The pause lets the form's own loading settle before the first save attempt.
        AppDriver.await(() -> false, 1000);
        // missing required fields: refused
        shadowOf(c).clickMenuItem(R.id.action_save);
        AppDriver.await(() -> false, 500);
        // With the required fields empty, the screen stays open and marks the name field with an
        // error.
        assertFalse(c.isFinishing());
        assertNotNull(((EditText) c.findViewById(R.id.input_name)).getError());

        ((EditText) c.findViewById(R.id.input_name)).setText("CV Pelanggan Tes");
        ((EditText) c.findViewById(R.id.input_address)).setText("Jl. Tes 1");
        ((EditText) c.findViewById(R.id.input_phone)).setText("0221234567");
        ((EditText) c.findViewById(R.id.input_contact_person)).setText("Ibu Tes");
        ((EditText) c.findViewById(R.id.input_phone_person)).setText("08123456789");
        // Province, city and sub-district are picked in that order. Each opens a list inside the
        // content view and the first row is chosen, with short pauses so the list can fill and the
        // choice can settle before the next level.
        for (int id : new int[]{R.id.lyt_province, R.id.lyt_city, R.id.lyt_sub_district}) {
            c.findViewById(id).performClick();
            AppDriver.await(() -> false, 300);
            RecyclerView list = c.findViewById(android.R.id.content).findViewById(R.id.recyclerView);
            assertTrue("picker rows", AppDriver.await(() -> AppDriver.count(list) > 0, 10000));
            AppDriver.row(list, 0).performClick();
            AppDriver.await(() -> false, 300);
        }
        // A non-empty sub-district label shows that the last pick took effect.
        assertTrue(((TextView) c.findViewById(R.id.tv_sub_district)).getText().length() > 0);
        shadowOf(c).clickMenuItem(R.id.action_save);
        assertTrue("saved", AppDriver.await(c::isFinishing, 10000));
        // The form returns result code 100, which the list receives below. The data extra carries
        // the saved customer as text containing the email.
        assertEquals(100, shadowOf(c).getResultCode());
        Intent back = shadowOf(c).getResultIntent();
        assertTrue(back.getStringExtra("data").contains(email));

        // the new customer travels on with the ticked entries
        shadowOf(g).receiveResult(next[0], 100, back);
        AppDriver.row(rv, 0).findViewById(R.id.btn_check).performClick();
        g.findViewById(R.id.btn_next).performClick();
        Intent toProducts = shadowOf(g).getNextStartedActivity();
        // One ticked entry is enough here, and the customer in data_cust is the one just created.
        assertTrue(toProducts.getStringExtra("data_cust").contains(email));
    }
}
