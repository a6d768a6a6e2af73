/*
 * Builds the create-and-edit screen for one reminder. onCreate either loads the stored reminder
 * named by the incoming id or fills in defaults, and the editable state lives in plain fields
 * (calendar, repeatType, interval, daysOfWeek, icon, colour) rather than in the views. Each picker
 * or selector dialog changes one field and calls the matching show method to refresh its row, and
 * showRepeat in turn calls switchClicked so the forever and count rows follow the repeat choice.
 * The save menu item runs validateAndSave, which checks title, future time and count in that
 * order, writes the reminder through DatabaseHelper, sets its alarm keyed by the reminder id and
 * closes the screen.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.modules.reminder.database.DatabaseHelper;
import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;
import com.zalmedor.kitasatu.ui.modules.reminder.receivers.AlarmReceiver;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.AlarmUtil;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.AnimationUtil;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.DateAndTimeUtil;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.TextFormatUtil;
import com.zalmedor.kitasatu.util.Tools;

import java.util.Calendar;

import butterknife.ButterKnife;

/**
 * Creates a reminder, or edits the one whose id comes in the "NOTIFICATION_ID" extra. Saving stores
 * it and sets its alarm.
 */
public class CreateEditActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    EditText titleEditText, contentEditText, timesEditText;
    TextView timeText, dateText, repeatText, showText, timesText, iconText, colourText;
    SwitchCompat foreverSwitch;
    LinearLayout foreverRow, bottomRow;
    View bottomView;
    ImageView imageColourSelect, imageIconSelect, imageWarningTime, imageWarningDate, imageWarningShow;
    Toolbar toolbar;

    /**
     * Date and time of the reminder, with seconds and milliseconds zeroed in onCreate; the pickers
     * only change date, hour and minute.
     */
    private Calendar calendar;
    private Reminder reminder;
    /**
     * Index into the reminder_repeats array: 0 means no repeat, 6 means the weekdays held in
     * daysOfWeek, and any other value is shown together with interval.
     */
    private int repeatType = 0;
    private int interval = 1;
    /**
     * One flag per weekday, in the order of DateAndTimeUtil.getShortWeekDays(); shown only when
     * repeatType is 6, but saved with every reminder.
     */
    private boolean[] daysOfWeek = new boolean[7];
    private String icon;
    private String colour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Tools.systemBarLolipop(this);

        // An id of 0 means there is nothing to edit, so the screen starts as a new reminder; a
        // non-zero id that the database does not return also falls through to the create branch.
        int id = getIntent().getIntExtra("NOTIFICATION_ID", 0);
        if (id != 0) {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            reminder = dbHelper.getNotification(id);
            dbHelper.close();
        }

        if (reminder != null) {
            actionBar.setTitle(getString(R.string.edit_reminder));
            calendar = DateAndTimeUtil.parseDateAndTime(reminder.getDateAndTime());
            titleEditText.setText(reminder.getTitle());
            contentEditText.setText(reminder.getContent());
            repeatType = reminder.getRepeatType();
            // A stored interval of 0 or less is read as 1.
            interval = reminder.getInterval() > 0 ? reminder.getInterval() : 1;
            daysOfWeek = reminder.getDaysOfWeek();
            icon = reminder.getIcon();
            colour = reminder.getColour();
            foreverSwitch.setChecked(reminder.isForever());
            timesEditText.setText(String.valueOf(reminder.getNumberToShow()));
        } else {
            actionBar.setTitle(getString(R.string.create_reminder));
            // New reminders default to the next whole hour: at 14:37 the hour becomes 15 and the
            // minutes 0, giving 15:00; at 23:37 the add rolls into the next day, giving 00:00.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            // The first entries of the icon and colour arrays are the defaults, and showIcon and
            // showColour look the values up in these same arrays.
            icon = getResources().getStringArray(R.array.reminder_icons)[0];
            colour = getResources().getStringArray(R.array.reminder_colours)[0];
            foreverSwitch.setChecked(true);
            timesEditText.setText("1");
        }
        // Applied on both branches so the calendar always sits on a whole minute; because
        // validateAndSave compares it with the current instant, a time in the current minute
        // already counts as past.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        showDateAndTime();
        showRepeat();
        showIcon();
        showColour();
    }

    private void showDateAndTime() {
        timeText.setText(DateAndTimeUtil.toStringReadableTime(calendar));
        dateText.setText(DateAndTimeUtil.toStringReadableDate(calendar));
    }

    private void showRepeat() {
        if (repeatType == 0) {
            repeatText.setText(getResources().getStringArray(R.array.reminder_repeats)[0]);
        } else if (repeatType == 6) {
            repeatText.setText(TextFormatUtil.formatDaysOfWeekText(this, daysOfWeek));
        } else {
            repeatText.setText(TextFormatUtil.formatAdvancedRepeatText(this, repeatType, interval));
        }
        // Forever / times only matter for a repeating reminder.
        int visibility = repeatType == 0 ? View.GONE : View.VISIBLE;
        foreverRow.setVisibility(visibility);
        bottomView.setVisibility(visibility);
        // Re-evaluates the count row, which depends on both repeatType and the switch.
        switchClicked();
    }

    private void showIcon() {
        String[] icons = getResources().getStringArray(R.array.reminder_icons);
        String[] names = getResources().getStringArray(R.array.reminder_icon_names);
        // Names are matched to icons by index, so both arrays must stay in the same order; if no
        // entry matches, the label keeps its previous text.
        for (int i = 0; i < icons.length; i++) {
            if (icons[i].equals(icon)) {
                iconText.setText(names[i]);
            }
        }
        // getIdentifier returns 0 when no drawable of that name exists, and the notification logo
        // is shown instead.
        int res = getResources().getIdentifier(icon, "drawable", getPackageName());
        imageIconSelect.setImageResource(res != 0 ? res : R.drawable.ic_notification_logo);
    }

    private void showColour() {
        String[] colours = getResources().getStringArray(R.array.reminder_colours);
        String[] names = getResources().getStringArray(R.array.reminder_colour_names);
        for (int i = 0; i < colours.length; i++) {
            if (colours[i].equals(colour)) {
                colourText.setText(names[i]);
            }
        }
        // The colour string goes straight to Color.parseColor, so it must be in a form that method
        // accepts, such as #RRGGBB.
        imageColourSelect.setColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_IN);
    }

    void switchClicked() {
        // The number of times is asked only when the reminder does not repeat forever.
        bottomRow.setVisibility(repeatType != 0 && !foreverSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggling the switch from code needs the explicit switchClicked call to refresh the count
     * row.
     */
    void toggleSwitch() {
        foreverSwitch.toggle();
        switchClicked();
    }

    /**
     * Opens a 24-hour time picker seeded from the calendar; only hour and minute change, so the
     * date and the zeroed seconds stay as they were.
     */
    void timePicker() {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                showDateAndTime();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Opens a date picker seeded from the calendar; Calendar.set(year, month, day) leaves hour and
     * minute untouched, and month is zero-based on both sides, so it passes straight through.
     */
    void datePicker(View view) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                showDateAndTime();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The dialog lists reminder_icon_names while the chosen index picks from reminder_icons, so
     * the two arrays must keep the same order.
     */
    void iconSelector() {
        final String[] icons = getResources().getStringArray(R.array.reminder_icons);
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_icon)
                .setItems(R.array.reminder_icon_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        icon = icons[which];
                        showIcon();
                    }
                })
                .show();
    }

    /**
     * Same index pairing as the icon selector, between reminder_colour_names and reminder_colours.
     */
    void colourSelector() {
        final String[] colours = getResources().getStringArray(R.array.reminder_colours);
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_colour)
                .setItems(R.array.reminder_colour_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        colour = colours[which];
                        showColour();
                    }
                })
                .show();
    }

    void repeatSelector() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.reminder_repeat)
                .setItems(R.array.reminder_repeats, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 6 is the weekdays option and needs its own dialog; repeatType
                        // becomes 6 only there, and only once at least one day is ticked.
                        if (which == 6) {
                            daysSelector();
                        } else {
                            repeatType = which;
                            // Choosing a simple repeat resets the interval to 1.
                            interval = 1;
                            showRepeat();
                        }
                    }
                })
                .show();
    }

    private void daysSelector() {
        // Edits a copy so that Cancel, or OK with no day ticked, leaves daysOfWeek as it was.
        final boolean[] chosen = daysOfWeek.clone();
        new AlertDialog.Builder(this)
                .setTitle(R.string.reminder_repeat)
                .setMultiChoiceItems(DateAndTimeUtil.getShortWeekDays(), chosen, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        chosen[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK with every day unticked keeps the previous repeat; for example,
                        // unticking all seven and pressing OK changes nothing.
                        for (boolean day : chosen) {
                            if (day) {
                                // The copy becomes the stored array, so the next weekday dialog
                                // starts from these ticks.
                                daysOfWeek = chosen;
                                repeatType = 6;
                                showRepeat();
                                return;
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void validateAndSave() {
        // Warnings from an earlier attempt are hidden first, so only the check that fails now is
        // marked.
        imageWarningTime.setVisibility(View.GONE);
        imageWarningDate.setVisibility(View.GONE);
        imageWarningShow.setVisibility(View.GONE);

        // Each failed check returns before anything is written to the database or the alarm.
        if (titleEditText.getText().toString().trim().isEmpty()) {
            titleEditText.setError(getString(R.string.title_required));
            AnimationUtil.shakeView(titleEditText, this);
            return;
        }

        // The time must be strictly later than now; choosing 15:00 at 15:00:20 fails because the
        // calendar holds 15:00:00.
        if (!calendar.after(Calendar.getInstance())) {
            imageWarningTime.setVisibility(View.VISIBLE);
            imageWarningDate.setVisibility(View.VISIBLE);
            AnimationUtil.shakeView(imageWarningTime, this);
            AnimationUtil.shakeView(imageWarningDate, this);
            Snackbar.make(coordinatorLayout, R.string.time_in_past, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Stays 1 for a one-off reminder or one that repeats forever; only a limited repeat reads
        // the count field.
        int times = 1;
        if (repeatType != 0 && !foreverSwitch.isChecked()) {
            String timesString = timesEditText.getText().toString();
            // An empty field becomes 0, and 0 or any value below 1 is rejected with the count
            // warning.
            times = timesString.isEmpty() ? 0 : Integer.parseInt(timesString);
            if (times < 1) {
                imageWarningShow.setVisibility(View.VISIBLE);
                AnimationUtil.shakeView(imageWarningShow, this);
                return;
            }
        }

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // A new reminder takes the next id after the highest one the database reports; an edited
        // one keeps its id, which is also the key passed to AlarmUtil below.
        if (reminder == null) {
            reminder = new Reminder();
            reminder.setId(dbHelper.getLastNotificationId() + 1);
        }
        reminder.setTitle(titleEditText.getText().toString().trim());
        reminder.setContent(contentEditText.getText().toString().trim());
        reminder.setDateAndTime(DateAndTimeUtil.toStringDateAndTime(calendar));
        reminder.setRepeatType(repeatType);
        reminder.setInterval(interval);
        reminder.setDaysOfWeek(daysOfWeek);
        // Forever applies only to a repeating reminder; a one-off is stored as not forever,
        // whatever the switch shows.
        reminder.setForever(repeatType != 0 && foreverSwitch.isChecked());
        reminder.setNumberToShow(times);
        // The shown count restarts at 0 on every save, edits included; ReminderActivity uses this
        // count to decide whether a reminder is finished.
        reminder.setNumberShown(0);
        reminder.setIcon(icon);
        reminder.setColour(colour);
        dbHelper.addNotification(reminder);
        dbHelper.close();

        // The alarm is set after the row is written, for the same id and the validated calendar
        // time.
        AlarmUtil.setAlarm(this, new Intent(this, AlarmReceiver.class), reminder.getId(), calendar);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_edit_reminder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ones not listed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                validateAndSave();
                return true;
            default:
                return true;
        }
    }
}
