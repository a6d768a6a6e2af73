/*
 * Shows a pulsing logo for three seconds, then routes the user to MainActivity when the stored
 * preferences report a session, and to LoginNewActivity otherwise. onCreate must run initData
 * first, because bindLogo reads the login flag and stored user, and the Firebase token callback
 * writes through the PreferencesHelper that initData creates. Notification extras that launched
 * the splash are forwarded to MainActivity. A Timer drives the delayed hand-off and is cancelled
 * in onDestroy.
 */
package com.zalmedor.kitasatu.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zalmedor.kitasatu.R;
import com.zalmedor.kitasatu.data.firebase.message.NotificationHandler;
import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.data.model.DataUser;
import com.zalmedor.kitasatu.ui.loginnew.LoginNewActivity;
import com.zalmedor.kitasatu.ui.main.MainActivity;
import com.zalmedor.kitasatu.util.CircleTransform;
import com.zalmedor.kitasatu.util.PicassoTrustAll;
import com.zalmedor.kitasatu.util.Tools;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private boolean isLoggedIn;
    private DataUser mDataUser;
    private PreferencesHelper mPreferencesHelper;
    private Bundle mBundle;
    private Timer mTimer;
    /**
     * Static, so it outlives each splash instance; it records which application context already
     * holds the notification receiver.
     */
    private static Context sNotificationContext;
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initData();
        bindLogo();
        activeFirebase();

        // Runs once on the Timer's own thread after the delay. It picks the next screen, forwards
        // notification data when logged in, and finishes the splash so back navigation does not
        // return to it.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent intent;
                if (isLoggedIn) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    if (mBundle != null) {
                        if (mBundle.size() > 0) {
                            String code = mBundle.getString("code");
                            String body = mBundle.getString("body");
                            Log.d(TAG, "bundle code => " + code);
                            Log.d(TAG, "bundle body => " + body);
                            // Extras are copied only as a pair: a bundle with a code but no body,
                            // for example, starts MainActivity with no extras.
                            if (code != null && body != null) {
                                intent.putExtra("code", code);
                                intent.putExtra("body", body);
                            }
                        }
                    }
                    startActivity(intent);
                } else {
                    intent = new Intent(SplashActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        };

        mTimer = new Timer();
        // The delay is 3000 ms and the task runs a single time.
        mTimer.schedule(task, 3000L);

        Tools.changeStatusBarColor(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending task from opening the next screen after the splash is
        // already destroyed, for example when the user leaves within the three seconds.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the login flag and deserializes the stored user JSON only when logged in. It also
     * keeps the launch extras, which are null when the intent carries none.
     */
    public void initData() {
        mPreferencesHelper = new PreferencesHelper(getApplicationContext());
        isLoggedIn = mPreferencesHelper.isLoggedIn();
        if (isLoggedIn) {
            mDataUser = new Gson().fromJson(mPreferencesHelper.getDataUser(), DataUser.class);
        }
        mBundle = getIntent().getExtras();
    }

    private void bindLogo() {
        final ImageView logo = (ImageView) findViewById(R.id.splash);
        if (isLoggedIn) {
            // mDataUser is only set for logged-in users, which is why the URL is read inside this
            // branch.
            String logoUrl = mDataUser.getDataCompany().getLogoApp();
            Log.d(TAG, "logoApp => " + logoUrl);
            // Null, empty, "-" and "no-image.png" values leave the layout's own image in place;
            // any other URL is loaded and cropped to a circle.
            if (logoUrl != null && !logoUrl.isEmpty() &&
                    !logoUrl.equals("-") && !logoUrl.equals("no-image.png")) {
                PicassoTrustAll.getInstance(this)
                        .load(logoUrl)
                        .transform(new CircleTransform())
                        .into(logo);
            }
        }

        // Fade in and out endlessly by chaining the two halves
        final AlphaAnimation animFirstHalf = new AlphaAnimation(0.2f, 1.0f);
        // Each half lasts 700 ms, so one fade from 0.2 to 1.0 alpha and back takes 1400 ms, and
        // each half starts the other when it ends.
        animFirstHalf.setDuration(700);
        final AlphaAnimation animSecondHalf = new AlphaAnimation(1.0f, 0.2f);
        animSecondHalf.setDuration(700);

        animFirstHalf.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation1) {
            }

            public void onAnimationRepeat(Animation animation1) {
            }

            public void onAnimationEnd(Animation animation1) {
                logo.startAnimation(animSecondHalf);
            }
        });

        animSecondHalf.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                logo.startAnimation(animFirstHalf);
            }
        });
        logo.startAnimation(animFirstHalf);
    }

    private void activeFirebase() {
        Log.d(TAG, "activeFirebase");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fingerspotio.NOTIFICATION");
        // The receiver is registered only when the stored context differs from the current
        // application context, so reopening the splash in the same process does not register a
        // second handler.
        if (sNotificationContext != getApplicationContext()) {
            sNotificationContext = getApplicationContext();
            sNotificationContext.registerReceiver(new NotificationHandler(), intentFilter);
        }
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the token is only logged; a successful result is saved to
                        // preferences through setFcmToken.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Firebase Token getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        String msg = "Firebase Token received";
                        Log.d(TAG, msg);

                        mPreferencesHelper.setFcmToken(token);
                    }
                });
    }
}
