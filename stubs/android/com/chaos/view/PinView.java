// Stand-in for com.chaos.view.PinView (ChaosLeung PinView): com.chaos.view:pinview is not served by
// Maven Central and the served io.github.chaosleung:pinview builds on AndroidX only. A plain
// EditText: the app only reads what was typed (getText()).
package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PinView extends EditText {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
