/*
 * Settings screen for notification behaviour, kept as a JSON object in preferences whose keys
 * status, tone, vibrate and light each hold "on" or "off". initData parses the stored string into
 * mSettings. initComponent sets the four switches from it and only then attaches listeners, so
 * loading writes nothing back. The master switch rewrites the whole object and moves the other
 * three together with it. Each of the other switches changes its own key and saves the full object
 * again.
 */
package com.zalmedor.kitasatu.ui.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.base.BaseActivity;
import com.zalmedor.kitasatu.util.DialogFactory;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNotificationsAndSounds extends BaseActivity {

    private static final String TAG = "EditNotificationsAndSounds";

    ProgressDialog progressDialog;

    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    private ActionBar actionBar;
    /**
     * Working copy of the stored settings that every switch listener edits and then saves in full.
     */
    private JSONObject mSettings;

    private SwitchCompat scNotifications;
    private SwitchCompat scTone;
    private SwitchCompat scVibrate;
    private SwitchCompat scLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_edit_notifications_and_sounds);
        initData();
        initToolbar();
        initComponent(savedInstanceState);
    }

    /**
     * The toolbar home arrow acts like the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        Gson gson = new Gson();
        // The user is loaded from the JSON stored in preferences, as on the other account screens.
        mDataUser = gson.fromJson(mPreferencesHelper.getDataUser(), DataUser.class);

        try {
            // When parsing fails the exception is only printed and mSettings keeps its previous
            // value, which is null on first creation.
            mSettings = new JSONObject(mPreferencesHelper.getNotificationSound());
            Log.d(TAG, "mSettings => " + mSettings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // display the back arrow
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.notifications_and_sounds));
        Tools.systemBarLolipop(this);
    }

    public void initComponent(Bundle savedInstanceState) {
        DialogFactory dialogFactory = new DialogFactory();
        progressDialog = dialogFactory.createProgressDialog(this, getString(R.string.loading));

        scNotifications = (SwitchCompat) findViewById(R.id.sc_notiications_on_off);
        scTone = (SwitchCompat) findViewById(R.id.sc_tone_on_off);
        scVibrate = (SwitchCompat) findViewById(R.id.sc_vibrate_on_off);
        scLight = (SwitchCompat) findViewById(R.id.sc_light_on_off);

        // set the initial view
        try {
            // Values are compared as strings, so anything other than "on" counts as off; a missing
            // key throws JSONException, which ends this block and leaves any switches not yet set
            // as the layout defined them.
            if (mSettings.get("status").toString().equals("on")) {
                scNotifications.setChecked(true);

                if (mSettings.get("tone").toString().equals("on")) {
                    scTone.setChecked(true);
                } else {
                    scTone.setChecked(false);
                }

                if (mSettings.get("vibrate").toString().equals("on")) {
                    scVibrate.setChecked(true);
                } else {
                    scVibrate.setChecked(false);
                }

                if (mSettings.get("light").toString().equals("on")) {
                    scLight.setChecked(true);
                } else {
                    scLight.setChecked(false);
                }
            } else {
                // With notifications off, the three detail switches are both unchecked and
                // disabled so they cannot be changed on their own.
                scNotifications.setChecked(false);
                scTone.setChecked(false);
                scTone.setEnabled(false);
                scVibrate.setChecked(false);
                scVibrate.setEnabled(false);
                scLight.setChecked(false);
                scLight.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // on switch listener
        scNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked on the detail switches fires their own listeners when the state
                // changes, and those write into the old mSettings; the fresh object built
                // afterwards replaces those writes, so this order must be kept.
                if (isChecked) {
                    scTone.setChecked(true);
                    scTone.setEnabled(true);
                    scVibrate.setChecked(true);
                    scVibrate.setEnabled(true);
                    scLight.setChecked(true);
                    scLight.setEnabled(true);

                    // Turning notifications on resets all three details to on, discarding any
                    // earlier per-item choice.
                    mSettings = new JSONObject();
                    try {
                        mSettings.put("status", "on");
                        mSettings.put("tone", "on");
                        mSettings.put("vibrate", "on");
                        mSettings.put("light", "on");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPreferencesHelper.setNotificationSound(mSettings.toString());
                } else {
                    // setEnabled(false) does not stop setChecked from firing the detail listeners,
                    // so their writes also happen before the all-off object below replaces
                    // mSettings.
                    scTone.setEnabled(false);
                    scTone.setChecked(false);
                    scVibrate.setChecked(false);
                    scVibrate.setEnabled(false);
                    scLight.setChecked(false);
                    scLight.setEnabled(false);

                    mSettings = new JSONObject();
                    try {
                        mSettings.put("status", "off");
                        mSettings.put("tone", "off");
                        mSettings.put("vibrate", "off");
                        mSettings.put("light", "off");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Saved at once, so the setting persists even if the screen is left with no
                    // further action.
                    mPreferencesHelper.setNotificationSound(mSettings.toString());
                }

                // Reads back the saved string so the log shows what was actually stored.
                Log.d(TAG, "mSettings scNotifications => " + mPreferencesHelper.getNotificationSound());
            }
        });

        // on switch listener
        scTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        mSettings.put("tone", "on");
                    } else {
                        mSettings.put("tone", "off");
                    }
                    // Only the tone key changes and the whole object is saved; for example, from
                    // status on, tone on, vibrate off, light on, unchecking tone saves the same
                    // object with tone set to off.
                    mPreferencesHelper.setNotificationSound(mSettings.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "mSettings scTone => " + mPreferencesHelper.getNotificationSound());
            }
        });

        // on switch listener
        scVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as tone, for the vibrate key.
                try {
                    if (isChecked) {
                        mSettings.put("vibrate", "on");
                    } else {
                        mSettings.put("vibrate", "off");
                    }
                    mPreferencesHelper.setNotificationSound(mSettings.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "mSettings scVibrate => " + mPreferencesHelper.getNotificationSound());
            }
        });

        // on switch listener
        scLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same pattern as tone, for the light key; because every listener saves the shared
                // mSettings right after changing it, the saved string matches the working copy
                // after each change.
                try {
                    if (isChecked) {
                        mSettings.put("light", "on");
                    } else {
                        mSettings.put("light", "off");
                    }
                    mPreferencesHelper.setNotificationSound(mSettings.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "mSettings scLight => " + mPreferencesHelper.getNotificationSound());

            }
        });

    }
}
