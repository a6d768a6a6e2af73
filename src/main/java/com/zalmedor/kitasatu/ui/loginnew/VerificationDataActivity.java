/*
 * An activity that adds nothing to what BaseActivity provides.
 */
package com.zalmedor.kitasatu.ui.loginnew;

import com.zalmedor.kitasatu.ui.base.BaseActivity;

public class VerificationDataActivity extends BaseActivity {}
