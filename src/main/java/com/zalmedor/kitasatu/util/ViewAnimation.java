/*
 * Animates a view's layout height between zero and its measured height, rewriting the layout
 * params and requesting layout on each frame. Expanding measures the view first and then shows it.
 * Collapsing starts from its last measured height and sets it GONE on the last frame.
 */
package com.zalmedor.kitasatu.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands and collapses a view by animating its height.
 */
public class ViewAnimation {

    public static void expand(final View v) {
        Animation a = expandAction(v);
        v.startAnimation(a);
    }

    private static Animation expandAction(final View v) {
        // Measuring at the parent's exact width makes wrapping text report its real height;
        // without a laid-out View parent the width is left unspecified.
        int parentWidth = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetedHeight = v.getMeasuredHeight();

        // Height 0 is set before VISIBLE so the full view never flashes; the layout params must
        // already exist.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Ending on WRAP_CONTENT lets the view follow later content changes.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetedHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Pixels over density are used as milliseconds: 300 px at density 2.0 runs 150 ms.
        a.setDuration((int) (targetedHeight / v.getContext().getResources().getDisplayMetrics().density));
        return a;
    }

    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // With 200 px at t = 0.25 the height is 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
