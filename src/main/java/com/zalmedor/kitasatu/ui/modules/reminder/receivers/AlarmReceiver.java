/*
 * Handles the alarm broadcast for one reminder, named by the "NOTIFICATION_ID" extra. It loads the
 * reminder and posts a notification that opens ViewActivity for it. It then either hands the
 * reminder to AlarmUtil.setNextAlarm or saves its raised show count. The DatabaseHelper opened
 * here is closed before each return.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.modules.reminder.activities.ViewActivity;
import com.zalmedor.kitasatu.ui.modules.reminder.database.DatabaseHelper;
import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.AlarmUtil;

/**
 * Fires when a reminder's alarm goes off: posts its notification and, for a repeating reminder that
 * still has times left (or repeats forever), sets the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, which finds a reminder only if one is stored with id 0.
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        Reminder reminder = dbHelper.getNotification(id);
        // A reminder deleted after its alarm was set gives null here, and nothing is shown.
        if (reminder == null) {
            dbHelper.close();
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder), NotificationManager.IMPORTANCE_HIGH));
        }

        Intent viewIntent = new Intent(context, ViewActivity.class);
        viewIntent.putExtra("NOTIFICATION_ID", id);
        // Using the reminder id as the request code keeps one PendingIntent per reminder, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, viewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(reminder.getTitle())
                .setContentText(reminder.getContent())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(reminder.getContent()))
                .setColor(Color.parseColor(reminder.getColour()))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());

        reminder.setNumberShown(reminder.getNumberShown() + 1);
        // Example: numberToShow 3, numberShown 2 before this alarm, not forever. The count becomes
        // 3, and 3 < 3 is false, so no next alarm is set and the count is saved below.
        if (reminder.getRepeatType() != 0 && (reminder.isForever() || reminder.getNumberShown() < reminder.getNumberToShow())) {
            AlarmUtil.setNextAlarm(context, reminder, dbHelper);
        } else {
            dbHelper.addNotification(reminder);
        }
        dbHelper.close();
    }
}
