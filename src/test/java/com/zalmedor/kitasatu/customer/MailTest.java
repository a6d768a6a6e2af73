/*
 * Covers the plain mail path from the customer list. SendMailActivity composes a mail with a
 * picked file, and the mail is then read back through the mail history. Attachments are also
 * opened from both the mail history and the offer history. Each screen is built from the intent
 * the previous screen queued, so extras flow as they do in the app. In the history dialog the
 * negative button leads to the mail history and the positive button to the offer history. In the
 * choose-mail dialog the negative button leads to the plain mail screen.
 */
package com.zalmedor.kitasatu.customer;

import static com.zalmedor.kitasatu.AppDriver.count;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.dialog;
import static com.zalmedor.kitasatu.customer.CustomerTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.zalmedor.kitasatu.AppDriver;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.customer.CustomerActivity;
import com.zalmedor.kitasatu.ui.customer.history.CustomerHistoryActivity;
import com.zalmedor.kitasatu.ui.customer.mail.HistoryMailActivity;
import com.zalmedor.kitasatu.ui.customer.mail.SendMailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A normal mail with an attachment; a customer's mail and offer history. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    @Test
    public void normalMailWithAttachmentIsSent() throws Exception {
        CustomerTestSupport.signIn();
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);
        Intent i = CustomerTestSupport.chooseMail(list, rv, "PT Sinar Jaya Logistik", DialogAction.NEGATIVE);
        CustomerTestSupport.assertStarted(SendMailActivity.class, i);
        SendMailActivity a = Robolectric.buildActivity(SendMailActivity.class, i).setup().get();

        // empty subject or message is refused
        ((EditText) a.findViewById(R.id.input_subject)).setText("Daftar harga");
        // Only the subject is filled at this point, so the send is refused because the message is
        // empty.
        a.clickSendEmail(null);
        assertTrue(CustomerTestSupport.awaitBanner(a, R.string.please_fill_all_data));

        // A small file with a PDF header is written to the app's cache directory, so the picker
        // result below can point at a real file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "price_list.pdf");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("%PDF-1.4 price list".getBytes("UTF-8"));
        }
        a.clickUploadFile(null);
        // The upload click starts a picker for a result. Answering that request with RESULT_OK and
        // a file Uri puts the file name, price_list.pdf, into the first attachment field.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals("price_list.pdf", ((EditText) a.findViewById(R.id.input_file_1)).getText().toString());

        // System.nanoTime makes the subject unique per run, so the history lookup below finds this
        // mail and not one sent by an earlier run.
        String subject = "Daftar harga " + System.nanoTime();
        ((EditText) a.findViewById(R.id.input_subject)).setText(subject);
        ((EditText) a.findViewById(R.id.input_message)).setText("Terlampir daftar harga terbaru.");
        a.clickSendEmail(null);
        assertTrue(CustomerTestSupport.awaitBanner(a, R.string.success_send_email));
        // The cleared subject shows the form was reset after a successful send. The screen then
        // finishes by itself within 5 seconds.
        assertEquals("", ((EditText) a.findViewById(R.id.input_subject)).getText().toString());
        assertTrue(AppDriver.await(a::isFinishing, 5000));

        // the mail shows in the customer's mail history, its row opening the attachment
        CustomerTestSupport.rowTitled(rv, "PT Sinar Jaya Logistik").findViewById(R.id.btn_history).performClick();
        // The negative button of the history dialog opens the plain mail history, not the offer
        // history.
        press(dialog(), DialogAction.NEGATIVE);
        HistoryMailActivity mails = Robolectric.buildActivity(HistoryMailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView mrv = CustomerTestSupport.loaded(mails);
        CustomerTestSupport.rowTitled(mrv, subject).findViewById(R.id.lyt_parent).performClick();
        // Only the ending of the data string is checked, so the assertion does not depend on where
        // the server stored the attachment.
        assertTrue(shadowOf(mails).getNextStartedActivity().getDataString().endsWith("price_list.pdf"));
    }

    @Test
    public void mailAndOfferHistoryOpenAttachments() throws Exception {
        CustomerTestSupport.signIn();
        CustomerActivity list = CustomerTestSupport.customerList();
        RecyclerView rv = CustomerTestSupport.loaded(list);

        // normal-mail history: a row opens its attachment in the document viewer
        CustomerTestSupport.rowTitled(rv, "PT Sentosa Abadi").findViewById(R.id.btn_history).performClick();
        press(dialog(), DialogAction.NEGATIVE);
        Intent h = shadowOf(list).getNextStartedActivity();
        CustomerTestSupport.assertStarted(HistoryMailActivity.class, h);
        HistoryMailActivity mails = Robolectric.buildActivity(HistoryMailActivity.class, h).setup().get();
        RecyclerView mrv = CustomerTestSupport.loaded(mails);
        CustomerTestSupport.rowTitled(mrv, "Jadwal demo").findViewById(R.id.lyt_parent).performClick();
        Intent open = shadowOf(mails).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The failure message is the data string itself, so a mismatch shows the URL actually
        // built. The attachment is opened through a document viewer, with the file's URL as its
        // url parameter.
        assertTrue(open.getDataString(), open.getDataString().startsWith("http://docs.google.com/viewer?url=") && open.getDataString().endsWith("jadwal_demo.pdf"));

        // offer history: an offer with an English attachment asks for the language
        CustomerTestSupport.rowTitled(rv, "PT Sentosa Abadi").findViewById(R.id.btn_history).performClick();
        press(dialog(), DialogAction.POSITIVE);
        Intent oh = shadowOf(list).getNextStartedActivity();
        CustomerTestSupport.assertStarted(CustomerHistoryActivity.class, oh);
        CustomerHistoryActivity offers = Robolectric.buildActivity(CustomerHistoryActivity.class, oh).setup().get();
        RecyclerView orv = CustomerTestSupport.loaded(offers);
        // At least two offers are needed, so both the language-dialog branch and the direct branch
        // below can be reached.
        assertTrue(count(orv) >= 2);
        CustomerTestSupport.rowTitled(orv, offers.getString(R.string.offer_email) + " #2").findViewById(R.id.lyt_parent).performClick();
        // Offer #2 has an English attachment, so a language dialog appears. Its negative button
        // gives a path ending in offer/2/en, with the slashes encoded as %2F.
        press(dialog(), DialogAction.NEGATIVE);
        assertTrue(shadowOf(offers).getNextStartedActivity().getDataString().endsWith("offer%2F2%2Fen"));
        CustomerTestSupport.rowTitled(orv, offers.getString(R.string.offer_email) + " #1").findViewById(R.id.lyt_parent).performClick();
        // Offer #1 opens with no language dialog and goes straight to the path ending offer/2/id's
        // counterpart, offer%2F1%2Fid.
        assertTrue(shadowOf(offers).getNextStartedActivity().getDataString().endsWith("offer%2F1%2Fid"));
    }
}
