package com.zalmedor.kitasatu.ui.modules.scanme;

/**
 * Capture screen for the company QR code of the login screen (started through IntentIntegrator):
 * the same capture screen as the "Scan Me" one.
 */
public class ScanMeLoginActivity extends ScanMeActivity {
}
