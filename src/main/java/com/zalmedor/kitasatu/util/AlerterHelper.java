/*
 * Shows a banner alert at the top of an activity in one of four styles: error, warning, info and
 * success. Each method builds an Alerter with a fixed title resource, the given text, the shared
 * CustomAlertTextAppearance, an icon tinted black and a background colour, then shows it at once.
 */
package com.zalmedor.kitasatu.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitasatu.R;
import com.tapadoo.alerter.Alerter;

public class AlerterHelper {

    /**
     * context must be an AppCompatActivity; any other Context fails the cast with a
     * ClassCastException before anything is shown.
     */
    public static void showError(Context context, String text) {
        Alerter.create((AppCompatActivity) context)
                .setTitle(R.string.error)
                .setText(text)
                .setTitleAppearance(R.style.CustomAlertTextAppearance)
                .setTextAppearance(R.style.CustomAlertTextAppearance)
                .setIconColorFilter(Color.parseColor("#000000"))
                .setIcon(R.drawable.ic_error)
                .setBackgroundColorRes(R.color.red_400)
                .show();
    }

    /**
     * The reseller detail screen calls this when a customer's siup photo is empty or "-".
     */
    public static void showWarning(Context context, String text) {
        Alerter.create((AppCompatActivity) context)
                .setTitle(R.string.warning)
                .setText(text)
                .setTitleAppearance(R.style.CustomAlertTextAppearance)
                .setTextAppearance(R.style.CustomAlertTextAppearance)
                .setIconColorFilter(Color.parseColor("#000000"))
                .setIcon(R.drawable.ic_warning)
                .setBackgroundColorRes(R.color.orange_400)
                .show();
    }

    /**
     * The background comes from the app's primary colour rather than from one of the fixed 400
     * shades the other styles use.
     */
    public static void showInfo(Context context, String text) {
        Alerter.create((AppCompatActivity) context)
                .setTitle(R.string.info)
                .setText(text)
                .setTitleAppearance(R.style.CustomAlertTextAppearance)
                .setTextAppearance(R.style.CustomAlertTextAppearance)
                .setIconColorFilter(Color.parseColor("#000000"))
                .setIcon(R.drawable.ic_info)
                .setBackgroundColorRes(R.color.colorPrimary)
                .show();
    }

    /**
     * Uses the same info title as showInfo; only the done icon and the green background set it
     * apart.
     */
    public static void showSuccess(Context context, String text) {
        Alerter.create((AppCompatActivity) context)
                .setTitle(R.string.info)
                .setText(text)
                .setIcon(R.drawable.ic_done)
                .setTitleAppearance(R.style.CustomAlertTextAppearance)
                .setTextAppearance(R.style.CustomAlertTextAppearance)
                .setIconColorFilter(Color.parseColor("#000000"))
                .setBackgroundColorRes(R.color.green_400)
                .show();
    }
}
