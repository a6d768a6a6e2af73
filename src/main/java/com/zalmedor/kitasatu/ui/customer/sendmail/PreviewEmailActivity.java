/*
 * Shows the email preview screen by inflating its layout; beyond that the activity only runs the
 * base AppCompat lifecycle.
 */
package com.zalmedor.kitasatu.ui.customer.sendmail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitasatu.R;

public class PreviewEmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_email);
    }
}
