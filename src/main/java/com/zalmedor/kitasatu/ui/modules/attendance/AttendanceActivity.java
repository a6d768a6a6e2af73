/*
 * An activity that adds nothing to what BaseActivity provides.
 */
package com.zalmedor.kitasatu.ui.modules.attendance;

import com.zalmedor.kitasatu.ui.base.BaseActivity;

public class AttendanceActivity extends BaseActivity {}
