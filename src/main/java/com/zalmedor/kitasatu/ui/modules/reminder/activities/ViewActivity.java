/*
 * Displays one stored reminder, read by id from DatabaseHelper, and offers edit and delete from
 * the menu. The reminder is read again in onResume rather than onCreate, so coming back from
 * CreateEditActivity shows the saved changes, and if the reminder is no longer found the screen
 * closes. Delete cancels the alarm under the reminder's id and removes the row; edit passes the
 * same id to CreateEditActivity.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.modules.reminder.database.DatabaseHelper;
import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;
import com.zalmedor.kitasatu.ui.modules.reminder.receivers.AlarmReceiver;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.AlarmUtil;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.DateAndTimeUtil;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.TextFormatUtil;
import com.zalmedor.kitasatu.util.Tools;

import java.util.Calendar;

import butterknife.ButterKnife;

/**
 * Shows the reminder whose id comes in the "NOTIFICATION_ID" extra, with edit and delete.
 */
public class ViewActivity extends AppCompatActivity {

    TextView notificationTitleText, notificationTimeText, contentText, timeText, dateText, repeatText, shownText;
    ImageView iconImage, circleImage;
    Toolbar toolbar;
    LinearLayout linearLayout;
    View shadowView, headerView;
    ScrollView scrollView;
    CoordinatorLayout coordinatorLayout;

    /**
     * Reloaded on every resume; the menu handlers read its id.
     */
    private Reminder reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reminder);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.reminder));
        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // A missing extra gives id 0; whenever the database returns no reminder, the screen
        // finishes instead of showing empty fields.
        reminder = dbHelper.getNotification(getIntent().getIntExtra("NOTIFICATION_ID", 0));
        dbHelper.close();
        if (reminder == null) {
            finish();
            return;
        }

        Calendar calendar = DateAndTimeUtil.parseDateAndTime(reminder.getDateAndTime());
        notificationTitleText.setText(reminder.getTitle());
        contentText.setText(reminder.getContent());
        // The header line joins date and time, and the detail rows below show them separately.
        notificationTimeText.setText(DateAndTimeUtil.toStringReadableDate(calendar) + "  " + DateAndTimeUtil.toStringReadableTime(calendar));
        timeText.setText(DateAndTimeUtil.toStringReadableTime(calendar));
        dateText.setText(DateAndTimeUtil.toStringReadableDate(calendar));

        // Same repeat labels as the editor: 0 is the first reminder_repeats entry, 6 lists the
        // chosen weekdays, and any other type is formatted with its interval.
        if (reminder.getRepeatType() == 0) {
            repeatText.setText(getResources().getStringArray(R.array.reminder_repeats)[0]);
        } else if (reminder.getRepeatType() == 6) {
            repeatText.setText(TextFormatUtil.formatDaysOfWeekText(this, reminder.getDaysOfWeek()));
        } else {
            repeatText.setText(TextFormatUtil.formatAdvancedRepeatText(this, reminder.getRepeatType(), reminder.getInterval()));
        }

        // A forever repeat shows only how often it has fired; otherwise the shown count and the
        // target appear together, as in 2 of 5.
        if (reminder.getRepeatType() != 0 && reminder.isForever()) {
            shownText.setText(getString(R.string.shown_forever, reminder.getNumberShown()));
        } else {
            shownText.setText(getString(R.string.shown_times, reminder.getNumberShown(), reminder.getNumberToShow()));
        }

        // Color.parseColor needs a string it can read, such as #RRGGBB; the parsed value feeds
        // both the header background and the icon tint.
        int colour = Color.parseColor(reminder.getColour());
        // White circle on the reminder's colour, the icon drawn in that colour.
        headerView.setBackgroundColor(colour);
        circleImage.clearColorFilter();
        int icon = getResources().getIdentifier(reminder.getIcon(), "drawable", getPackageName());
        iconImage.setImageResource(icon != 0 ? icon : R.drawable.ic_notification_logo);
        iconImage.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_reminder_confirm)
                .setPositiveButton(R.string.reminder_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alarm is cancelled with the reminder id, the same key
                        // CreateEditActivity used when setting it, before the row is deleted and
                        // the screen closes.
                        AlarmUtil.cancelAlarm(ViewActivity.this, new Intent(ViewActivity.this, AlarmReceiver.class), reminder.getId());
                        DatabaseHelper dbHelper = new DatabaseHelper(ViewActivity.this);
                        dbHelper.deleteNotification(reminder);
                        dbHelper.close();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_reminder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_edit:
                // Opens the editor for this reminder's id; onResume reloads the display when the
                // user returns.
                Intent intent = new Intent(this, CreateEditActivity.class);
                intent.putExtra("NOTIFICATION_ID", reminder.getId());
                startActivity(intent);
                return true;
            case R.id.action_delete:
                confirmDelete();
                return true;
            default:
                // Unlisted items are still reported as handled.
                return true;
        }
    }
}
