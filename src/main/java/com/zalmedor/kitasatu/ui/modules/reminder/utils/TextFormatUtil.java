package com.zalmedor.kitasatu.ui.modules.reminder.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zalmedor.kitasatu.R;

/**
 * Utility class to manipulate text
 * */

public class TextFormatUtil
{
    /**
     * Get the text of the selected days of the week to be shown to the user
     * @param c - Context
     * @param daysOfWeek - Array of booleans where true at an index represents that the user
     *                   will repeat his alarm on that day
     * @return the "repeats on" label followed by the short names of the selected days
     * */
    public static String formatDaysOfWeekText(Context c, boolean[] daysOfWeek)
    {
        String[] shortWeekDays = DateAndTimeUtil.getShortWeekDays();
        StringBuilder sb = new StringBuilder();


        sb.append(c.getString(R.string.repeats_on)).append(" ");


        // Index i of daysOfWeek maps to shortWeekDays[i], so daysOfWeek must not be longer. The
        // result always ends with a space; with no day selected, only the label is returned.
        for(int day = 0; day < daysOfWeek.length; day++)
        {
            if(daysOfWeek[day])
            {
                sb.append(shortWeekDays[day]).append(" ");
            }
        }



        return sb.toString();
    }



    public static String formatAdvancedRepeatText(Context context, int repeatType, int interval)
    {

        String time;
        Resources res = context.getResources();

        switch(repeatType)
        {
            // Any type other than 2 to 5, including 1, is shown in hours.
            default:
                time = res.getQuantityString(R.plurals.hour, interval);
                break;
            case 2:
                time = res.getQuantityString(R.plurals.day, interval);
                break;
            case 3:
                time = res.getQuantityString(R.plurals.week, interval);
                break;
            case 4:
                time= res.getQuantityString(R.plurals.month, interval);
                break;
            case 5:
                time = res.getQuantityString(R.plurals.year, interval);
                break;

        }

        // interval is both the plural quantity and the number formatted into repeats_every.
        return context.getString(R.string.repeats_every, interval, time);

    }







}
