package com.zalmedor.kitasatu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import com.zalmedor.kitasatu.data.local.PreferencesHelper;
import com.zalmedor.kitasatu.ui.splash.SplashActivity;
import com.zalmedor.kitasatu.util.Fin;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.backend.BackendServer;

/** Test-side helpers: the backend stand-in, waiting for replies, following the screens the app starts. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Once per JVM: test classes of other Robolectric configurations run in other class loaders. */
    public static void startBackend() {
        int port = Integer.getInteger("stub.port", 18080);
        if (System.getProperty("stub.started." + port) == null) {
            BackendServer.start(port);
            System.setProperty("stub.started." + port, "yes");
        }
    }

    /** Posts an encoded request to the stand-in, as the app does, and returns the reply. */
    public static JSONObject call(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(Fin.ENDPOINT_API + path)
                .post(RequestBody.create(MediaType.parse("text/plain"), Fin.encodeData(body.toString()))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Signs in with a seed employee of company 1 and stores the session as the login screen does. */
    public static void signIn(String pin, String password) throws Exception {
        startBackend();
        JSONObject body = new JSONObject().put("company_id", "1").put("emp_pin", pin).put("emp_password", password);
        JSONObject reply = call("login/verification_data", body);
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        prefs.setReLogin(Fin.encodeData(body.toString()));
        prefs.setLogin(true);
        prefs.setDataUser(reply.getJSONObject("data").toString());
        prefs.setNotificationSound("{\"status\":\"on\",\"tone\":\"on\",\"vibrate\":\"on\",\"light\":\"on\"}");
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app starts, waited for up to the given time. */
    public static Intent awaitStarted(long millis) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the splash until its timer opens the next screen, hands the shown splash to
     * {@code shown}, then tears the finished splash down as the system does.
     * Its logo fades in and out endlessly: while it shows, frames are drawn only when the clock moves.
     */
    public static Intent throughSplash(Intent intent, Consumer<Activity> shown) {
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shown.accept(splash.get());
        Intent next = awaitStarted(8000);
        await(() -> splash.get().isFinishing(), 2000); // finish() follows on the timer thread
        splash.pause().stop().destroy();
        // a closed window draws no more, but Robolectric runs view animations undrawn: end the blink
        View logo = splash.get().findViewById(R.id.splash);
        shadowOf(logo).getAnimations().forEach(half -> half.setAnimationListener(null));
        logo.clearAnimation();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame the splash last asked for
        return next;
    }

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Draws the activity's window into a PNG (needs native graphics mode). */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 1080;
        int h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The row view at this position, after laying the list out. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** The text of the Alerter banner the activity shows, or null. */
    public static String alert(Activity a) {
        View t = a.findViewById(android.R.id.content).findViewWithTag("alerter_text");
        return t == null ? null : ((TextView) t).getText().toString();
    }
}
