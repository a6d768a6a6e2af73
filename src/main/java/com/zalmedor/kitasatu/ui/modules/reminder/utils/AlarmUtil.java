package com.zalmedor.kitasatu.ui.modules.reminder.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalmedor.kitasatu.ui.modules.reminder.database.DatabaseHelper;
import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;
import com.zalmedor.kitasatu.ui.modules.reminder.receivers.AlarmReceiver;

import java.util.Calendar;

/**
 * Utility class to manage Alarms
 * */
public class AlarmUtil {
    /**
     * Method to create and set an alarm for the given calendar time
     * */
    public static void setAlarm(Context context, Intent intent, int id, Calendar time) {

        // The id is stored as an extra so the receiver can tell which reminder fired.
        intent.putExtra("NOTIFICATION_ID", id);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The id doubles as the request code, and FLAG_UPDATE_CURRENT replaces the extras of an
        // existing match, so setting an alarm again for the same id replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Type 0 is RTC_WAKEUP, so the time is wall-clock milliseconds and the alarm wakes the
            // device; on API 23+ it also fires during Doze.
            alarmManager.setExactAndAllowWhileIdle(0, time.getTimeInMillis(), pendingIntent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(0, time.getTimeInMillis(), pendingIntent);
        }else {
            alarmManager.set(0, time.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * Cancels the alarm for the given intent
     * */
    public static void cancelAlarm(Context context, Intent intent, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent must target the same component as when the alarm was set; the request code
        // and intent filter are matched, not the extras.
        alarmManager.cancel(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Sets the next alarm for a repeating reminder
     * @param context - A context
     * @param reminder - The reminder which repeats
     * @param dbHelper - DatabaseHelper helper class
     * */
    public static void setNextAlarm(Context context, Reminder reminder, DatabaseHelper dbHelper) {

        Calendar cal;
        int interval = reminder.getInterval();

        cal = DateAndTimeUtil.parseDateAndTime(reminder.getDateAndTime());
        // Seconds are zeroed so each repeat fires at the start of a minute.
        cal.set(Calendar.SECOND, 0);

        // Only types 1 to 6 move the time; any other value keeps the stored time unchanged.
        switch (reminder.getRepeatType()) {
            case 1:
                cal.add(Calendar.HOUR, interval); //add n hours to the calendar
                break;
            case 2:
                cal.add(Calendar.DAY_OF_MONTH, interval); //add n days to the calendar
                break;
            case 3:
                cal.add(Calendar.WEEK_OF_YEAR, interval); //add n weeks to the calendar
                break;
            case 4:
                cal.add(Calendar.MONTH, interval); //add n months to the calendar
                break;
            case 5:
                cal.add(Calendar.YEAR, interval); //add n years to the calendar
                break;
            case 6:

                //Calendar.DAY_OF_WEEK starts at Sunday=1; convert it to a zero-based index.
                Calendar now;
                int dayOfWeek;

                //Increment so that we don't get the same day of week
                now = (Calendar) cal.clone();
                now.add(Calendar.DAY_OF_MONTH, 1);
                // A zero-based index of the day after cal, with Sunday as 0. Index i in the loop
                // is i+1 days ahead; daysOfWeek needs at least 7 entries.
                dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;


                //Check each day of the week until you find the next enabled day
                for (int i = 0; i < 7; i++) {
                    if (reminder.getDaysOfWeek()[(dayOfWeek + i) % 7]) { //Check if the day is enabled

                        // For example, if cal is a Wednesday, dayOfWeek is 4 (Thursday); with only
                        // Monday (1) enabled, i is 4, so 5 days are added. If no day is enabled,
                        // cal stays unchanged.
                        cal.add(Calendar.DAY_OF_MONTH, i + 1);
                        break;
                    }
                }

                break;
        }

        //When creating a new alarm, make sure we update the date and time in the reminder
        reminder.setDateAndTime(DateAndTimeUtil.toStringDateAndTime(cal));
        // The stored time is advanced first, so the next call starts from this occurrence.
        dbHelper.addNotification(reminder);


        Intent intent = new Intent(context, AlarmReceiver.class);
        AlarmUtil.setAlarm(context, intent, reminder.getId(), cal);

    }

}
