/*
 * Stores reminders in one SQLite table, one row per Reminder with a column for each of its fields.
 * addNotification writes a whole Reminder and replaces any row with the same id. fromCursor
 * rebuilds a Reminder from a row, so both methods must list the same columns. The seven daysOfWeek
 * flags are stored as a text of '1' and '0' characters, and the forever flag as the integer 1 or
 * 0. Callers close the helper when they are done, as AlarmReceiver does.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the reminders. Values always go in as parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "reminders.db";
    /**
     * Raising this number runs onUpgrade on the next open, which drops the table, so every stored
     * reminder is lost.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Column names shared by onCreate, addNotification and fromCursor. A table already created
     * keeps its old columns, so after a rename fromCursor's getColumnIndexOrThrow throws unless
     * DATABASE_VERSION is raised too.
     */
    private static final String TABLE = "notifications";
    private static final String COL_ID = "id";
    private static final String COL_TITLE = "title";
    private static final String COL_CONTENT = "content";
    private static final String COL_DATE_AND_TIME = "date_and_time";
    private static final String COL_REPEAT_TYPE = "repeat_type";
    private static final String COL_FOREVER = "forever";
    private static final String COL_NUMBER_TO_SHOW = "number_to_show";
    private static final String COL_NUMBER_SHOWN = "number_shown";
    private static final String COL_ICON = "icon";
    private static final String COL_COLOUR = "colour";
    private static final String COL_INTERVAL = "interval";
    private static final String COL_DAYS_OF_WEEK = "days_of_week";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY, "
                + COL_TITLE + " TEXT, "
                + COL_CONTENT + " TEXT, "
                + COL_DATE_AND_TIME + " TEXT, "
                + COL_REPEAT_TYPE + " INTEGER, "
                + COL_FOREVER + " INTEGER, "
                + COL_NUMBER_TO_SHOW + " INTEGER, "
                + COL_NUMBER_SHOWN + " INTEGER, "
                + COL_ICON + " TEXT, "
                + COL_COLOUR + " TEXT, "
                + COL_INTERVAL + " INTEGER, "
                + COL_DAYS_OF_WEEK + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Inserts the reminder, or replaces the stored one with the same id.
     */
    public void addNotification(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, reminder.getId());
        values.put(COL_TITLE, reminder.getTitle());
        values.put(COL_CONTENT, reminder.getContent());
        values.put(COL_DATE_AND_TIME, reminder.getDateAndTime());
        values.put(COL_REPEAT_TYPE, reminder.getRepeatType());
        values.put(COL_FOREVER, reminder.isForever() ? 1 : 0);
        values.put(COL_NUMBER_TO_SHOW, reminder.getNumberToShow());
        values.put(COL_NUMBER_SHOWN, reminder.getNumberShown());
        values.put(COL_ICON, reminder.getIcon());
        values.put(COL_COLOUR, reminder.getColour());
        values.put(COL_INTERVAL, reminder.getInterval());
        // Encodes the flags in array order, Sunday first: with Sunday and Tuesday set the text is
        // "1010000". An array of another length gives a text of that length.
        StringBuilder days = new StringBuilder();
        for (boolean day : reminder.getDaysOfWeek()) {
            days.append(day ? '1' : '0');
        }
        values.put(COL_DAYS_OF_WEEK, days.toString());
        // CONFLICT_REPLACE deletes the row holding the same id and inserts this one, so the method
        // both creates and updates; AlarmReceiver relies on this to save the raised numberShown.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored reminder with this id, or null.
     */
    public Reminder getNotification(int id) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, COL_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        Reminder reminder = null;
        if (cursor.moveToFirst()) {
            reminder = fromCursor(cursor);
        }
        cursor.close();
        return reminder;
    }

    /**
     * All reminders, soonest first.
     */
    public List<Reminder> getNotificationList() {
        List<Reminder> reminders = new ArrayList<>();
        // Sorting on the text column gives time order because yyyyMMddHHmm is fixed-width with the
        // largest unit first, so comparing characters left to right compares year, then month, and
        // so on.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, COL_DATE_AND_TIME);
        while (cursor.moveToNext()) {
            reminders.add(fromCursor(cursor));
        }
        cursor.close();
        return reminders;
    }

    public int getLastNotificationId() {
        // MAX returns one row even for an empty table, holding NULL, so moveToFirst succeeds and
        // the value comes from getInt on that NULL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(" + COL_ID + ") FROM " + TABLE, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    public void deleteNotification(Reminder reminder) {
        getWritableDatabase().delete(TABLE, COL_ID + " = ?", new String[]{String.valueOf(reminder.getId())});
    }

    private Reminder fromCursor(Cursor cursor) {
        Reminder reminder = new Reminder();
        reminder.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID)));
        reminder.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE)));
        reminder.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTENT)));
        reminder.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE_AND_TIME)));
        reminder.setRepeatType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_REPEAT_TYPE)));
        reminder.setForever(cursor.getInt(cursor.getColumnIndexOrThrow(COL_FOREVER)) == 1);
        reminder.setNumberToShow(cursor.getInt(cursor.getColumnIndexOrThrow(COL_NUMBER_TO_SHOW)));
        reminder.setNumberShown(cursor.getInt(cursor.getColumnIndexOrThrow(COL_NUMBER_SHOWN)));
        reminder.setIcon(cursor.getString(cursor.getColumnIndexOrThrow(COL_ICON)));
        reminder.setColour(cursor.getString(cursor.getColumnIndexOrThrow(COL_COLOUR)));
        reminder.setInterval(cursor.getInt(cursor.getColumnIndexOrThrow(COL_INTERVAL)));
        String days = cursor.getString(cursor.getColumnIndexOrThrow(COL_DAYS_OF_WEEK));
        boolean[] daysOfWeek = new boolean[7];
        // Reads at most seven characters and stops early on a shorter or null text, leaving the
        // remaining days false: "101" gives Sunday and Tuesday only.
        for (int i = 0; i < daysOfWeek.length && days != null && i < days.length(); i++) {
            daysOfWeek[i] = days.charAt(i) == '1';
        }
        reminder.setDaysOfWeek(daysOfWeek);
        return reminder;
    }
}
