/*
 * Receives the in-app notification broadcasts and shows them as system notifications. onReceive
 * drops broadcasts missing a code or message and, for code C1, shows one only when the stored user
 * has a non-empty employee list. createNotification decodes the body as JSON, picks a title, text
 * and target screen by code, and turns the user's saved settings into sound, vibration and lights
 * on both the builder and, from Android O, the channel. Code C999 wipes preferences and relaunches
 * the splash screen instead. Any exception along the way is printed, and no notification is shown.
 */
package com.zalmedor.kitasatu.data.firebase.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.account.booking_service.BookingServiceActivity;
import com.zalmedor.kitasatu.ui.account.message.MessageActivity;
import com.zalmedor.kitasatu.ui.prospect.TaskActivity;
import com.zalmedor.kitasatu.util.Fin;
import com.zalmedor.kitasatu.util.Tools;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHandler extends BroadcastReceiver {
    private static final String TAG = NotificationHandler.class.getSimpleName();
    private PreferencesHelper mPreferencesHelper;
    private DataUser mDataUser;
    /**
     * Set by onReceive before createNotification runs, which uses it for resources, services and
     * intents.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        mPreferencesHelper = new PreferencesHelper(context);
        mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        // A missing extra becomes the literal "failed", so a real code or body equal to "failed"
        // is dropped the same way.
        String dataCode = intent.getStringExtra("code") == null ? "failed" : intent.getStringExtra("code");
        String dataBody = intent.getStringExtra("message") == null ? "failed" : intent.getStringExtra("message");

        Log.d(TAG, "code => " + dataCode);
        Log.d(TAG, "message => " + dataBody);

        if (dataCode.equals("failed") || dataBody.equals("failed")) {
            return;
        }

        if (dataCode.equals("C1")){
            try {
                // Parsed from the stored user; if the stored user or this JSON is bad, the catch
                // below swallows the error and nothing is shown.
                JSONArray jaEmpTl = new JSONArray(mDataUser.getDataKitasatuEmp());
                JSONArray jaLevel = new JSONArray(mDataUser.getDataPrivilegeEmp());

                // Show / Not show notification bar for KITASATU Employee
                if (jaEmpTl.length() > 0) {
                    createNotification(dataCode, dataBody);
                } else {
                    Log.d("notification", "Maaf anda tidak berhak menerima");
                }
            } catch (Exception e) { e.printStackTrace(); }

        } else {
            // Every code other than C1, known or not, goes straight to createNotification.
            createNotification(dataCode, dataBody);
        }
    }

    private void createNotification(String dataCode, String dataBody) {
        Log.d(TAG, "createNotification code => " + dataCode);
        Log.d(TAG, "createNotification message => " + dataBody);
        try {
            JSONObject jo = new JSONObject();
            // C0 and C999 carry no encoded JSON, so they keep the empty object; any other code
            // whose body does not decode to JSON throws and ends the method.
            if (!dataCode.equals("C0") && !dataCode.equals("C999")) {
                jo = new JSONObject(Fin.decodeData(dataBody));
                Log.d(TAG, "createNotification decodeData message => " + jo);
            }

            PendingIntent contentIntent = null;
            // Used as both the notification id and the PendingIntent request code, so
            // notifications with different ids keep separate intents; if the generated text is not
            // a valid int, parseInt throws and nothing is shown.
            int idFromNotif = Integer.parseInt(Tools.generateDateTimeNotif());
            // Defaults to the code itself; unknown codes keep that as channel name and show "-" as
            // title and text.
            String channelName = dataCode;
            String title = "-";
            String body = "-";
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String ticker = context.getResources().getString(R.string.set_ticker_message);

            if (dataCode.equals("C0")) {
                // Test Notification
                channelName = "KitaSatu Test";
                title = "Hello User";
                body = "This is test notification from KitaSatu";

            } else if (dataCode.equals("C1")) { // prospect
                Log.d(TAG, "createNotification C1");
                JSONObject data = new JSONObject(jo.toString());

                Log.d(TAG, "createNotificationdata => " + data);

                String timeStamp = "Prospect";
                channelName = timeStamp;
                title = context.getString(R.string.new_prospect_notif);
                body = context.getString(R.string.new_prospect_notif_body);

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, TaskActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("clickFrom", "notification");
                resultIntent.putExtra("notificationId", idFromNotif);
                resultIntent.putExtra("data", data.toString());
                // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent with this
                // request code.
                contentIntent = PendingIntent.getActivity(context, idFromNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (dataCode.equals("C2")) { // new activity
                Log.d(TAG, "createNotification C2");
                JSONObject data = new JSONObject(jo.toString());

                Log.d(TAG, "createNotificationdata => " + data);
                String timeStamp = "Activity";
                channelName = timeStamp;
                title = context.getString(R.string.new_activity_notif);
                body = context.getString(R.string.new_ctivity_notif_body);

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, MessageActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("clickFrom", "notification");
                resultIntent.putExtra("notificationId", idFromNotif);
                resultIntent.putExtra("data", data.toString());
                contentIntent = PendingIntent.getActivity(context, idFromNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (dataCode.equals("C3")) { // activity response
                Log.d(TAG, "createNotification C3");
                JSONObject data = new JSONObject(jo.toString());

                Log.d(TAG, "createNotificationdata => " + data);
                String timeStamp = "Activity";
                channelName = timeStamp;
                title = context.getString(R.string.activity_response);
                body = context.getString(R.string.new_activity_response_body);

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, MessageActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("clickFrom", "notification");
                resultIntent.putExtra("notificationId", idFromNotif);
                resultIntent.putExtra("data", data.toString());
                contentIntent = PendingIntent.getActivity(context, idFromNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (dataCode.equals("C4")) { // new prospect
                Log.d(TAG, "createNotification C0");
                JSONObject data = new JSONObject(jo.toString());

                Log.d(TAG, "createNotificationdata => " + data);
                String timeStamp = "Prospect";
                channelName = timeStamp;
                title = "New Prospect";
                // A decoded body without a "name" key throws here, so no notification is posted.
                body = data.getString("name");

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, TaskActivity.class);
                Log.d(TAG, "resultIntent => " + resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("clickFrom", "notification");
                resultIntent.putExtra("notificationId", idFromNotif);
                resultIntent.putExtra("data", data.toString());
                contentIntent = PendingIntent.getActivity(context, idFromNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (dataCode.equals("C5")) { // new booking service
                Log.d(TAG, "createNotification C0");
                JSONObject data = new JSONObject(jo.toString());

                Log.d(TAG, "createNotificationdata => " + data);
                String timeStamp = "Booking";
                channelName = timeStamp;
                title = "New Booking Service";
                body = data.getString("name");

                Intent resultIntent = new Intent();
                resultIntent = new Intent(context, BookingServiceActivity.class);
                Log.d(TAG, "resultIntent => " + resultIntent);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("clickFrom", "notification");
                resultIntent.putExtra("notificationId", idFromNotif);
                resultIntent.putExtra("data", data.toString());
                contentIntent = PendingIntent.getActivity(context, idFromNotif, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (dataCode.equals("C999")) { // Force Logout
                // Same wipe as the service's autoLogout: the re-login value is kept across
                // clear(). Execution then continues into the builder below.
                String last = mPreferencesHelper.getReLogin();
                // Remove the entire preferences xml
                mPreferencesHelper.clear();
                mPreferencesHelper.setReLogin(last);
                Intent launchIntent = new Intent();
                launchIntent.setClassName("com.zalmedor.kitasatu", "com.zalmedor.kitasatu.ui.splash.SplashActivity");

                // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK
                // drops the existing screens.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                context.startActivity(launchIntent);
            }

            // The code is the channel id, so each code maps to one channel.
            NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context, dataCode);
            // set title
            mNotificationBuilder.setContentTitle(title);
            // set body notification
            mNotificationBuilder.setContentText(body);
            // set ticker notification
            mNotificationBuilder.setTicker(ticker);
            // Before Lollipop the launcher icon is used; later versions get the dedicated
            // notification icon tinted with the primary color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            } else {
                mNotificationBuilder.setSmallIcon(R.drawable.ic_notification_logo);
                mNotificationBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
            }
            mNotificationBuilder.setWhen(System.currentTimeMillis());
            // Auto-cancel removes the notification when it is tapped.
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setChannelId(dataCode);
            mNotificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // set intent
            if (contentIntent != null) {
                // C0, C999 and unknown codes have no target screen, so tapping only dismisses
                // them.
                mNotificationBuilder.setContentIntent(contentIntent);
                Log.d(TAG, "contentintent => " + contentIntent);
            }

            NotificationChannel mChannel = null;
            // There is one channel per code, at high importance. It receives the user's settings
            // below and is registered after them, as a registered channel keeps its first sound,
            // vibration and lights. On older versions it stays null, so every use of it sits
            // behind the same version check.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                mChannel = new NotificationChannel(dataCode, channelName, importance);
                assert mNotificationManager != null;
            }

            // Expects a JSON object with "status", "tone", "vibrate" and "light" keys, each
            // compared against the string "on"; a missing key throws and no notification is
            // posted.
            JSONObject mSettings = new JSONObject(mPreferencesHelper.getNotificationSound());
            Log.d(TAG, "mSettings => " + mSettings);
            // Stays false unless status is "on", so with notifications turned off nothing is
            // posted, though the channel is still registered below.
            boolean isNotify = false;

            if (mSettings.get("status").toString().equals("on")) {
                isNotify = true;
                if (mSettings.get("tone").toString().equals("on")) {
                    // The system's default notification sound is set on the builder for older
                    // versions and on the channel from O.
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mNotificationBuilder.setSound(soundUri);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        mChannel.setSound(soundUri, new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // From O the channel needs its sound set to null explicitly, or it keeps
                        // the system default.
                        mChannel.setSound(null, null);
                    }
                }

                if (mSettings.get("vibrate").toString().equals("on")) {
                    // The pattern waits 1000 ms, then vibrates for 1000 ms.
                    mNotificationBuilder.setVibrate(new long[]{1000, 1000});
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        mChannel.setVibrationPattern(new long[]{1000, 1000});
                        mChannel.enableVibration(true);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // A single zero entry with vibration enabled gives a silent pattern on the
                        // channel.
                        mChannel.setVibrationPattern(new long[]{0});
                        mChannel.enableVibration(true);
                    }
                }

                if (mSettings.get("light").toString().equals("on")) {
                    // Lights turn on and off in 3000 ms cycles; the builder setting applies below
                    // O, the channel flag from O.
                    mNotificationBuilder.setLights(0xff0000ff, 3000, 3000);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        mChannel.enableLights(true);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        mChannel.enableLights(false);
                    }
                }
            }

            // Registered only after the settings are applied; registering a code's channel again
            // leaves its first sound and vibration in place.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }

            if (isNotify) {
                // The same id as the PendingIntent request code, so the notification and its tap
                // target belong together.
                mNotificationManager.notify(idFromNotif, mNotificationBuilder.build());
            }

        } catch (Exception e) { e.printStackTrace(); }
        Log.d(TAG, "####################################################################################################");
    }


}
