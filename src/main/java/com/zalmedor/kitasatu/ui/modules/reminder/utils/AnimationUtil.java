/*
 * Plays the shake_view animation resource on a given view, loading it with the supplied context
 * each time the method is called.
 */
package com.zalmedor.kitasatu.ui.modules.reminder.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalmedor.kitasatu.R;

/**
 * Utility class for Animations
 * */
public class AnimationUtil
{

    /**
     * The context is needed only to inflate the animation resource and can differ from the view's
     * own context.
     */
    public static void shakeView(View v, Context c)
    {
        Animation shakeAnim = AnimationUtils.loadAnimation(c, R.anim.shake_view);
        v.startAnimation(shakeAnim);
    }

}
