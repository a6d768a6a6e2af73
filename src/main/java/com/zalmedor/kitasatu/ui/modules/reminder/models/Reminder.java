/*
 * Holds one reminder's fields as plain getters and setters with no checks. DatabaseHelper maps
 * each field to a column, and AlarmReceiver reads the title, content, colour and repeat settings
 * when an alarm fires, then counts the showing.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.models;

/**
 * One reminder as stored by DatabaseHelper. dateAndTime is the next time it fires, in the format of
 * DateAndTimeUtil. repeatType 0 = no repeat, 1 hour, 2 day, 3 week, 4 month, 5 year (each every
 * interval units), 6 = the chosen daysOfWeek (Sunday at index 0).
 */
public class Reminder {

    private int id;
    private String title;
    private String content;
    private String dateAndTime;
    private int repeatType;
    /**
     * When true, AlarmReceiver keeps rescheduling a repeating reminder whatever numberToShow
     * holds.
     */
    private boolean forever;
    private int numberToShow;
    /**
     * AlarmReceiver raises this by one each time the notification is posted; a repeat that is not
     * forever stops once it reaches numberToShow.
     */
    private int numberShown;
    private String icon;
    /**
     * Passed to Color.parseColor when the notification is built, so it must be a colour string
     * that method accepts.
     */
    private String colour;
    private int interval;
    /**
     * Holds seven flags by default. getDaysOfWeek returns this array itself and setDaysOfWeek
     * keeps the array it is given, so a change made through either reference shows in the
     * reminder.
     */
    private boolean[] daysOfWeek = new boolean[7];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public boolean isForever() {
        return forever;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public int getNumberToShow() {
        return numberToShow;
    }

    public void setNumberToShow(int numberToShow) {
        this.numberToShow = numberToShow;
    }

    public int getNumberShown() {
        return numberShown;
    }

    public void setNumberShown(int numberShown) {
        this.numberShown = numberShown;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean[] getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(boolean[] daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }
}
