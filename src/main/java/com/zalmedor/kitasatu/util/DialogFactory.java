package com.zalmedor.kitasatu.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.zalmedor.kitasatu.R;

/**
 * Every method is static, so calling them through an instance, as the activity does, behaves the
 * same.
 */
public final class DialogFactory {

  /**
   * Create a generic error dialog with just an OK neutral button
   */
  public static Dialog createSimpleOkErrorDialog(Context context, String title, String message) {
    // A null listener still closes the dialog when OK is tapped.
    return new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setNeutralButton(R.string.dialog_action_ok, null)
        .create();
  }

  /**
   * Create a generic error dialog with just an OK neutral button
   */
  public static Dialog createSimpleOkErrorDialog(Context context, @StringRes int title,
      @StringRes int message) {
    return createSimpleOkErrorDialog(context, context.getString(title), context.getString(message));
  }

  /**
   * Create a generic error dialog with just an OK neutral button
   */
  public static Dialog createGenericErrorDialog(Context context, String message) {
    // The title is always dialog_error_title, and only the message varies.
    return new AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.dialog_error_title))
        .setMessage(message)
        .setNeutralButton(R.string.dialog_action_ok, null)
        .create();
  }

  /**
   * Create a generic error dialog with just an OK neutral button
   */
  public static Dialog createGenericErrorDialog(Context context, @StringRes int message) {
    return createGenericErrorDialog(context, context.getString(message));
  }

  /**
   * Create a non-cancelable progress dialog with the given message
   */
  public static ProgressDialog createProgressDialog(Context context, String message) {
    // Back and outside taps do not close this dialog, so callers must dismiss it on every path
    // themselves.
    ProgressDialog dialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
    dialog.setMessage(message);
    dialog.setCancelable(false);
    return dialog;
  }

  /**
   * Create a non-cancelable progress dialog with the given message
   */
  public static ProgressDialog createProgressDialog(Context context,
      @StringRes int messageStringId) {
    return createProgressDialog(context, context.getString(messageStringId));
  }
}
