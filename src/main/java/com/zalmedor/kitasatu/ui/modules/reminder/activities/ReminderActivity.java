/*
 * Shows every stored reminder split across two ViewPager pages: one list for reminders still due
 * and one for finished ones. onResume reloads both lists from DatabaseHelper each time the screen
 * comes back, so reminders created, edited or deleted in the other screens show up. The two lists
 * are final and shared by reference with their adapters; loadReminders refills them in place and
 * notifies the adapters, while the pager adapter wires each page's RecyclerView and empty-state
 * label when it builds the page.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.ui.modules.reminder.database.DatabaseHelper;
import com.zalmedor.kitasatu.ui.modules.reminder.models.Reminder;
import com.zalmedor.kitasatu.ui.modules.reminder.utils.DateAndTimeUtil;
import com.zalmedor.kitasatu.util.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Lists the reminders in two tabs: active ones and the ones whose times have run out. The FAB opens
 * the create screen; a row opens the reminder.
 */
public class ReminderActivity extends AppCompatActivity {

    PagerSlidingTabStrip pagerSlidingTabStrip;
    Toolbar toolbar;
    ViewPager viewPager;
    FloatingActionButton floatingActionButton;

    /**
     * Filled in place by loadReminders; replacing these list objects would detach them from the
     * adapters built below.
     */
    private final List<Reminder> activeList = new ArrayList<>();
    private final List<Reminder> inactiveList = new ArrayList<>();
    private final ReminderListAdapter activeAdapter = new ReminderListAdapter(activeList);
    private final ReminderListAdapter inactiveAdapter = new ReminderListAdapter(inactiveList);
    /**
     * Empty-state labels for page 0 (active) and page 1 (finished), set when the pager builds each
     * page and null until then.
     */
    private final TextView[] emptyTexts = new TextView[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.reminder));
        Tools.systemBarLolipop(this);

        viewPager.setAdapter(new ReminderPagerAdapter());
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReminders();
    }

    private void loadReminders() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        activeList.clear();
        inactiveList.clear();
        for (Reminder reminder : dbHelper.getNotificationList()) {
            // A one-off reminder is finished once it has been shown at least once. A repeating one
            // is finished only when it is not forever and has been shown as often as asked:
            // numberToShow 3 with numberShown 3 goes to the finished tab, while a forever reminder
            // always stays active.
            boolean finished = reminder.getRepeatType() == 0
                    ? reminder.getNumberShown() > 0
                    : !reminder.isForever() && reminder.getNumberShown() >= reminder.getNumberToShow();
            if (finished) {
                inactiveList.add(reminder);
            } else {
                activeList.add(reminder);
            }
        }
        dbHelper.close();
        activeAdapter.notifyDataSetChanged();
        inactiveAdapter.notifyDataSetChanged();
        updateEmptyTexts();
    }

    private void updateEmptyTexts() {
        // loadReminders can run before the pager has built a page, so a missing label is skipped;
        // instantiateItem calls this again once the label exists.
        if (emptyTexts[0] != null) {
            emptyTexts[0].setVisibility(activeList.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (emptyTexts[1] != null) {
            emptyTexts[1].setVisibility(inactiveList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the editor without an id, which makes it create a new reminder.
     */
    void fabClicked() {
        startActivity(new Intent(this, CreateEditActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, but only home does anything.
        return true;
    }

    private class ReminderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two fixed pages: position 0 is the active list and 1 the finished list, and
            // getPageTitle, instantiateItem and emptyTexts all use this numbering.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.reminder_active : R.string.reminder_inactive);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_reminder_list, container, false);
            RecyclerView recyclerView = (RecyclerView) page.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(ReminderActivity.this));
            recyclerView.setAdapter(position == 0 ? activeAdapter : inactiveAdapter);
            // Stores the label so later reloads can toggle it, then sets it at once from the
            // lists' current contents.
            emptyTexts[position] = (TextView) page.findViewById(R.id.empty_text);
            updateEmptyTexts();
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }
    }

    private class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ViewHolder> {

        private final List<Reminder> items;

        ReminderListAdapter(List<Reminder> items) {
            this.items = items;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, content, date;
            ImageView circle, icon;
            View lyt_parent;

            ViewHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.title);
                content = (TextView) v.findViewById(R.id.desc);
                date = (TextView) v.findViewById(R.id.date);
                circle = (ImageView) v.findViewById(R.id.item_circle);
                icon = (ImageView) v.findViewById(R.id.item_icon);
                lyt_parent = v.findViewById(R.id.lyt_parent);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Date and time are parsed again from the stored string on every bind.
            final Reminder reminder = items.get(position);
            Calendar calendar = DateAndTimeUtil.parseDateAndTime(reminder.getDateAndTime());
            holder.title.setText(reminder.getTitle());
            holder.content.setText(reminder.getContent());
            holder.date.setText(DateAndTimeUtil.toStringReadableDate(calendar) + "  " + DateAndTimeUtil.toStringReadableTime(calendar));
            holder.circle.setColorFilter(Color.parseColor(reminder.getColour()), PorterDuff.Mode.SRC_IN);
            // Falls back to the notification logo when the stored icon name has no matching
            // drawable.
            int icon = getResources().getIdentifier(reminder.getIcon(), "drawable", getPackageName());
            holder.icon.setImageResource(icon != 0 ? icon : R.drawable.ic_notification_logo);
            // A new listener is set on every bind so it holds the reminder for this position; the
            // row opens ViewActivity under the same extra name that activity reads.
            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ReminderActivity.this, ViewActivity.class);
                    intent.putExtra("NOTIFICATION_ID", reminder.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
