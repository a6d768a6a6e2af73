package com.zalmedor.kitasatu.ui.modules.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Capture screen for IntentIntegrator.setCaptureActivity: the library's CaptureActivity scans and
 * returns the result in the form IntentIntegrator.parseActivityResult reads.
 */
public class ScanActivity extends CaptureActivity {
}
