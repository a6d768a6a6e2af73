/*
 * An activity that adds nothing to what BaseActivity provides.
 */
package com.zalmedor.kitasatu.ui.help;

import com.zalmedor.kitasatu.ui.base.BaseActivity;

public class HelpActivity extends BaseActivity {}
