/*
 * Reads and writes app settings and session data in one private SharedPreferences file, one key
 * per setting. Each setter edits and applies a single key, so the value is in memory at once and
 * reaches disk in the background. Each getter supplies a fallback for a missing key, most of them
 * JSON literals such as "{}" or "[]", so callers can parse the result without a null check.
 * clear() drops every key, the login flag included.
 */
package com.zalmedor.kitasatu.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's SharedPreferences file. Every value is kept as text, except the login flag.
 */
public class PreferencesHelper {

    /**
     * The file name on the device; renaming it starts from an empty store, because saved values
     * stay in the old file.
     */
    private static final String PREF_FILE_NAME = "kitasatu_pref_file";

    /**
     * These key names are what is stored on disk; changing one makes values saved under the old
     * name unreachable.
     */
    private static final String KEY_LOGIN = "IsLoggedIn";
    private static final String KEY_RE_LOGIN = "ReLogin";
    private static final String KEY_DATA_USER = "DataUser";
    private static final String KEY_FCM_TOKEN = "FcmToken";
    private static final String KEY_CONFIG = "Config";
    private static final String KEY_NOTIFICATION_SOUND = "NotificationSound";
    private static final String KEY_EMAIL_SAVE = "KeyEmailSave";
    private static final String KEY_PLAYBOOK_LOG = "KeyPlaybookLog";

    // "DEFAULT" is what LoginNewActivity tests for to hide the re-login button.
    private static final String DEFAULT_RE_LOGIN = "DEFAULT";
    // Same settings LoginNewActivity stores after a login; readers need a JSON object here.
    private static final String DEFAULT_NOTIFICATION_SOUND =
            "{\"status\":\"on\",\"tone\":\"on\",\"vibrate\":\"on\",\"light\":\"on\"}";

    private final SharedPreferences mPref;

    public PreferencesHelper(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mPref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Removes every key. Callers that keep the re-login data read it first and put it back. */
    public void clear() {
        // apply() writes asynchronously, but the in-memory map is cleared at once, so a get right
        // after this returns the defaults.
        mPref.edit().clear().apply();
    }

    public boolean isLoggedIn() {
        // False until setLogin(true) is called, and false again after clear().
        return mPref.getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean isLoggedIn) {
        mPref.edit().putBoolean(KEY_LOGIN, isLoggedIn).apply();
    }

    public String getReLogin() {
        return mPref.getString(KEY_RE_LOGIN, DEFAULT_RE_LOGIN);
    }

    public void setReLogin(String reLogin) {
        mPref.edit().putString(KEY_RE_LOGIN, reLogin).apply();
    }

    public String getDataUser() {
        return mPref.getString(KEY_DATA_USER, "{}");
    }

    public void setDataUser(String dataUser) {
        mPref.edit().putString(KEY_DATA_USER, dataUser).apply();
    }

    public String getFcmToken() {
        return mPref.getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String fcmToken) {
        mPref.edit().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    public String getConfig() {
        return mPref.getString(KEY_CONFIG, "{}");
    }

    public void setConfig(String config) {
        mPref.edit().putString(KEY_CONFIG, config).apply();
    }

    public String getNotificationSound() {
        return mPref.getString(KEY_NOTIFICATION_SOUND, DEFAULT_NOTIFICATION_SOUND);
    }

    public void setNotificationSound(String notificationSound) {
        mPref.edit().putString(KEY_NOTIFICATION_SOUND, notificationSound).apply();
    }

    public String getKeyEmailSave() {
        // An empty JSON array by default, so a fresh install parses to a list with no entries.
        return mPref.getString(KEY_EMAIL_SAVE, "[]");
    }

    public void setKeyEmailSave(String emailSave) {
        mPref.edit().putString(KEY_EMAIL_SAVE, emailSave).apply();
    }

    public String getKeyPlaybookLog() {
        return mPref.getString(KEY_PLAYBOOK_LOG, "[]");
    }

    public void setKeyPlaybookLog(String playbookLog) {
        mPref.edit().putString(KEY_PLAYBOOK_LOG, playbookLog).apply();
    }
}
