// Stand-in for com.tapadoo.alerter.Alerter (Tapadoo Alerter; not served by Maven Central).
// show() puts a banner (icon, title, text on a coloured background) at the top of the activity's
// content view and takes it away after 3 seconds or when tapped. A new banner replaces the one
// showing. The banner's tag is "alerter"; its title and text TextViews are tagged
// "alerter_title" and "alerter_text".
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {

    private static final long DURATION = 3000L;
    private static final String TAG = "alerter";

    private final Activity activity;
    private final LinearLayout banner;
    private final ImageView icon;
    private final TextView title;
    private final TextView text;

    private Alerter(Activity activity) {
        this.activity = activity;
        int pad = dp(16);

        banner = new LinearLayout(activity);
        banner.setTag(TAG);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(pad, pad, pad, pad);
        banner.setClickable(true);
        banner.setElevation(dp(16));

        icon = new ImageView(activity);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
        iconParams.rightMargin = pad;
        banner.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        title.setTag("alerter_title");
        title.setVisibility(View.GONE);
        text = new TextView(activity);
        text.setTag("alerter_text");
        text.setVisibility(View.GONE);
        texts.addView(title);
        texts.addView(text);
        banner.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static Alerter create(Activity activity) {
        clearCurrent(activity);
        return new Alerter(activity);
    }

    private static void clearCurrent(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return;
        View current;
        while ((current = content.findViewWithTag(TAG)) != null) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
    }

    /**
     * Only a string-resource title is taken here; the library's setTitle also accepts a String.
     */
    public Alerter setTitle(int titleId) {
        title.setText(titleId);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setText(String textValue) {
        text.setText(textValue);
        text.setVisibility(View.VISIBLE);
        return this;
    }

    public Alerter setTitleAppearance(int textAppearance) {
        title.setTextAppearance(activity, textAppearance);
        return this;
    }

    public Alerter setTextAppearance(int textAppearance) {
        text.setTextAppearance(activity, textAppearance);
        return this;
    }

    public Alerter setIcon(int iconId) {
        icon.setImageResource(iconId);
        return this;
    }

    public Alerter setIconColorFilter(int color) {
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        banner.setBackgroundColor(activity.getResources().getColor(colorResId));
        return this;
    }

    public Alerter show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return this;
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                if (banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
            }
        };
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide.run();
            }
        });
        // The banner goes into the activity's content view and appears and leaves without
        // animation, unlike the library, which adds the alert to the window's decor view and
        // slides it in and out.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        new Handler(Looper.getMainLooper()).postDelayed(hide, DURATION);
        return this;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
