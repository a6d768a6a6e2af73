/*
 * Converts between a Calendar and the stored date string, and formats dates and times for display
 * in the device's locale.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utility class for the reminder dates: the stored form is "yyyyMMddHHmm" in the device's time zone.
 */
public class DateAndTimeUtil {

    private static final String STORED_FORMAT = "yyyyMMddHHmm";

    public static Calendar parseDateAndTime(String dateAndTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            // On a ParseException the calendar keeps the current time from getInstance, so a bad
            // stored value reads as now.
            calendar.setTime(new SimpleDateFormat(STORED_FORMAT, Locale.US).parse(dateAndTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String toStringDateAndTime(Calendar calendar) {
        // Locale.US keeps the digits Western, so the string parses again whatever the device
        // locale.
        return new SimpleDateFormat(STORED_FORMAT, Locale.US).format(calendar.getTime());
    }

    public static String toStringReadableDate(Calendar calendar) {
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    public static String toStringReadableTime(Calendar calendar) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Short names of the week days, Sunday at index 0.
     */
    public static String[] getShortWeekDays() {
        // The platform array has 8 slots with index 0 empty and Sunday at 1; copying 1 to 8 gives
        // the seven names in daysOfWeek order.
        return Arrays.copyOfRange(DateFormatSymbols.getInstance().getShortWeekdays(), 1, 8);
    }
}
