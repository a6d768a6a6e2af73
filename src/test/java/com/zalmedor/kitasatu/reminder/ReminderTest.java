/*
 * Checks reminders end to end under Robolectric: the create screen, the DatabaseHelper store, the
 * AlarmManager schedule and the posted notification. Two tests check that the create screen
 * refuses to save an empty title or a past date, leaving nothing stored and no alarm. The main
 * test saves a daily reminder, then calls AlarmReceiver by hand as the alarm would. It checks the
 * notification, the move of the stored time and alarm one day ahead, and finally deletion from the
 * view screen. The last test stores a one-time reminder directly and checks that firing it shows
 * it once and schedules nothing more. The tests share only the db field, which is closed after
 * each test.
 */
package com.zalmedor.kitasatu.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.modules.reminder.activities.CreateEditActivity;
import com.zalmedor.kitasatu.ui.modules.reminder.activities.ReminderActivity;
import com.zalmedor.kitasatu.ui.modules.reminder.activities.ViewActivity;
import com.zalmedor.kitasatu.ui.modules.reminder.database.DatabaseHelper;
import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;
import com.zalmedor.kitasatu.ui.modules.reminder.receivers.AlarmReceiver;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.DateAndTimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Reminders are stored, fire a notification at their time, repeat, and are deleted. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Robolectric gives each test a fresh application and file storage, so every test starts with
     * an empty store. The daily test relies on this when it expects its reminder to get id 1.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(ctx);

    @After
    public void tearDown() {
        // Closes the helper opened for this test instance before the next test builds its own.
        db.close();
    }

    /**
     * Opens the create screen through the list's button, so the test uses the same intent the app
     * builds and also checks where the button leads.
     */
    private CreateEditActivity openCreateScreen() {
        ReminderActivity list = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        list.findViewById(R.id.fab_button).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CreateEditActivity.class, next).setup().get();
    }

    /**
     * Idling the main looper first lets the click's posted work show the dialog before
     * getLatestDialog reads it. Idling again lets the selection handler update the screen before
     * the caller asserts.
     */
    private static void pickListItem(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void emptyTitleIsRefused() {
        CreateEditActivity c = openCreateScreen();
        // clickMenuItem stands for a tap on the save action in the options menu.
        shadowOf(c).clickMenuItem(R.id.action_save);
        assertFalse(c.isFinishing());
        assertNotNull(((EditText) c.findViewById(R.id.notification_title)).getError());
        assertTrue(db.getNotificationList().isEmpty());
        // No alarm is scheduled for a reminder that was refused.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void timeInThePastIsRefused() {
        CreateEditActivity c = openCreateScreen();
        ((EditText) c.findViewById(R.id.notification_title)).setText("Past");
        c.findViewById(R.id.date_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.MONTH is zero-based, as updateDate expects, so the month is passed on
        // unchanged.
        d.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the date be written into the screen before save
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(c).clickMenuItem(R.id.action_save);
        assertFalse(c.isFinishing());
        // Yesterday's date makes both the time and date error views show.
        assertEquals(View.VISIBLE, c.findViewById(R.id.error_time).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.error_date).getVisibility());
        assertTrue(db.getNotificationList().isEmpty());
    }

    @Test
    public void dailyReminderIsStoredFiresRepeatsAndIsDeleted() {
        // create: title, daily repeat, save
        CreateEditActivity c = openCreateScreen();
        ((EditText) c.findViewById(R.id.notification_title)).setText("Follow up customer");
        ((EditText) c.findViewById(R.id.notification_content)).setText("Call about the FC-300 offer");
        c.findViewById(R.id.repeat_row).performClick();
        // List index 2 is the daily choice; the stored repeat type is checked as 2 below.
        pickListItem(2);
        assertEquals(c.getString(R.string.repeats_every, 1, "day"), ((TextView) c.findViewById(R.id.repeat_day)).getText().toString());
        shadowOf(c).clickMenuItem(R.id.action_save);
        assertTrue(c.isFinishing());

        // stored, alarm scheduled at its time for AlarmReceiver
        Reminder r = db.getNotification(1);
        // The stored reminder's id is 1, because it is the first one saved into the empty store.
        assertNotNull(r);
        assertEquals("Follow up customer", r.getTitle());
        assertEquals(2, r.getRepeatType());
        // isForever holds because no end count was chosen on the screen.
        assertTrue(r.isForever());
        Calendar at = DateAndTimeUtil.parseDateAndTime(r.getDateAndTime());
        assertTrue(at.after(Calendar.getInstance()));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm time in milliseconds must equal the stored date and time, parsed back by
        // DateAndTimeUtil.
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        // getSavedIntent reads the intent wrapped in the alarm's PendingIntent, which is what the
        // system would deliver to the receiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The id in NOTIFICATION_ID is how the receiver finds the reminder. The default of 0 would
        // mean the extra is missing.
        assertEquals(1, fired.getIntExtra("NOTIFICATION_ID", 0));

        // listed under the active tab
        ReminderActivity list = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        // findViewById returns the first recycler view found inside the pager.
        RecyclerView rv = list.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());

        // the alarm fires: notification posted, next alarm one day later
        new AlarmReceiver().onReceive(ctx, fired);
        // The receiver is called directly with the saved intent, since Robolectric does not fire
        // alarms by itself.
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        assertEquals("Follow up customer", shadowOf(n).getContentTitle().toString());
        Calendar next = (Calendar) at.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        // A daily reminder due at 09:00 must now be stored for 09:00 the next day, in the same
        // format DateAndTimeUtil writes.
        assertEquals(DateAndTimeUtil.toStringDateAndTime(next), db.getNotification(1).getDateAndTime());
        // The rescheduled alarm must match the moved time, so the next firing happens a day later.
        assertEquals(next.getTimeInMillis(), alarms().getNextScheduledAlarm().getTriggerAtMs());

        // view shows it; delete cancels the alarm and removes it
        ViewActivity v = Robolectric.buildActivity(ViewActivity.class,
                new Intent(ctx, ViewActivity.class).putExtra("NOTIFICATION_ID", 1)).setup().get();
        assertEquals("Follow up customer", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
        assertEquals(c.getString(R.string.repeats_every, 1, "day"), ((TextView) v.findViewById(R.id.repeat)).getText().toString());
        // Delete asks for confirmation first; the looper is idled so the confirm dialog exists
        // before its positive button is pressed.
        shadowOf(v).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.isFinishing());
        assertNull(db.getNotification(1));
        // Deleting the reminder also cancels its alarm, so none remains scheduled.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void oneTimeReminderStopsAfterItFires() {
        // The reminder is built by hand so no alarm exists beforehand. numberToShow 1 makes one
        // showing its whole run.
        Reminder r = new Reminder();
        r.setId(7);
        r.setTitle("Once");
        r.setContent("");
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        r.setDateAndTime(DateAndTimeUtil.toStringDateAndTime(at));
        r.setNumberToShow(1);
        r.setIcon("ic_notification_logo");
        r.setColour("#1E88E5");
        db.addNotification(r);
        // The intent is built directly, carrying only the id the receiver needs.
        new AlarmReceiver().onReceive(ctx, new Intent(ctx, AlarmReceiver.class).putExtra("NOTIFICATION_ID", 7));
        assertNotNull(shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7));
        // numberShown goes up to 1, which reaches numberToShow.
        assertEquals(1, db.getNotification(7).getNumberShown());
        // With the count reached, the receiver schedules no further alarm.
        assertNull(alarms().getNextScheduledAlarm());
    }
}
