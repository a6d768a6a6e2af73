package com.zalmedor.kitasatu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.zalmedor.kitasatu.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: system bar colours, dates, images, sound and connectivity.
 */
public class Tools {

    private static final String TAG = "Tools";

    /** Status bar in the dark primary colour, drawn by the app. */
    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(act, R.color.colorPrimaryDark));
        }
    }

    /** Transparent status bar over the content, for the full screen splash, login and register screens. */
    public static void changeStatusBarColor(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * Status bar colour while a dialog fragment is up. A dialog fragment added to a container
     * has no dialog of its own, so the activity's window is used then.
     */
    public static void setSystemBarColorFragment(Activity act, DialogFragment dialogFragment, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = fragmentWindow(act, dialogFragment);
            if (window == null) return;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(act, color));
        }
    }

    /** Dark status bar icons while a dialog fragment is up. */
    public static void setSystemBarLightFragment(DialogFragment dialogFragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = fragmentWindow(dialogFragment.getActivity(), dialogFragment);
            if (window == null) return;
            View view = window.getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static Window fragmentWindow(Activity act, DialogFragment dialogFragment) {
        if (dialogFragment.getDialog() != null) return dialogFragment.getDialog().getWindow();
        return act != null ? act.getWindow() : null;
    }

    public static void displayImageOriginal(Context ctx, ImageView img, @DrawableRes int drawable) {
        try {
            img.setImageResource(drawable);
        } catch (Exception e) {
            Log.e(TAG, "displayImageOriginal", e);
        }
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the developer options of the device are switched on. */
    public static boolean isDevMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** Now, in the device time zone. Its toString() is ISO text, which DateTime.parse reads back. */
    public static DateTime getLocalDateTime() {
        return DateTime.now();
    }

    /** A server time (UTC) in the given pattern, moved to the device time zone. */
    public static DateTime convertDateTimeToLocalDateTime(String dateTime, String pattern) {
        return DateTimeFormat.forPattern(pattern).withZoneUTC().parseDateTime(dateTime)
                .withZone(DateTimeZone.getDefault());
    }

    public static String getFormattedDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A "yyyy-MM-dd HH:mm:ss" text in another pattern; text in another form is returned as it is. */
    public static String formatDate(String dateTime, String pattern) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return dateTime;
        }
    }

    /** "City, Province", or the one of them that is set; empty when neither is. */
    public static String joinCityProvince(String city, String province) {
        String city_name = city == null ? "" : city.trim();
        String province_name = province == null ? "" : province.trim();
        if (city_name.isEmpty()) return province_name;
        return province_name.isEmpty() ? city_name : city_name + ", " + province_name;
    }

    /** Years of service since the join date ("yyyy-MM-dd..."), e.g. "2 years 3 months"; "-" when unknown. */
    public static String getJoinDatePeriod(Context context, String joinDate) {
        try {
            LocalDate start = LocalDate.parse(joinDate.trim().substring(0, 10));
            Period period = new Period(start, LocalDate.now(), PeriodType.yearMonthDay());
            int years = period.getYears();
            int months = period.getMonths();
            StringBuilder sb = new StringBuilder();
            if (years > 0) {
                sb.append(years).append(' ')
                        .append(context.getResources().getQuantityString(R.plurals.year, years));
            }
            if (months > 0 || years == 0) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(months).append(' ')
                        .append(context.getResources().getQuantityString(R.plurals.month, months));
            }
            return sb.toString();
        } catch (Exception e) {
            return "-";
        }
    }

    /** Month, day and time of now as digits ("MMddHHmmss"); always within int range. */
    public static String generateDateTimeNotif() {
        return new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
    }

    /** Plays a sound file from the assets once. */
    public static void playSound(Context context, String fileName) {
        try {
            MediaPlayer player = new MediaPlayer();
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "playSound " + fileName, e);
        }
    }

    /** Draws a view that is not on screen (e.g. a map marker layout) into a bitmap. */
    public static Bitmap createBitmapFromView(Activity activity, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** A drawable (vector or not) tinted with the colour, as a map marker icon. */
    public static BitmapDescriptor vectorToBitmap(Context context, @DrawableRes int id, @ColorInt int color) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable = DrawableCompat.wrap(drawable).mutate();
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        DrawableCompat.setTint(drawable, color);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** A bitmap as Base64 JPEG text, for upload. */
    public static String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static void toggleArrow(boolean show, View view) {
        toggleArrow(show, view, true);
    }

    /** Turns an expand arrow down (show) or back up, animated unless delay is false. */
    public static void toggleArrow(boolean show, View view, boolean delay) {
        view.animate().setDuration(delay ? 200 : 0).rotation(show ? 180 : 0);
    }
}
