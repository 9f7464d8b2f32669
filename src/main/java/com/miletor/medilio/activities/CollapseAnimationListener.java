package com.miletor.medilio.activities;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Collapses a view while the animator runs by shrinking its vertical
 * margins and fading it out.
 */
class CollapseAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    

    final SettingsActivity activity;
    final View view;
    final float maxHeight;


    /**
     * maxHeight must be non-zero; it is the divisor for the alpha.
     */
    CollapseAnimationListener(SettingsActivity activity, View view, float maxHeight) {
        this.activity = activity;
        this.view = view;
        this.maxHeight = maxHeight;
    }


    /**
     * Executes on every animation value update.
     * Sets negative top/bottom margins of half the animated value on the
     * view's LinearLayout params and sets its opacity from the animated
     * value relative to @code{maxHeight}.
     * @param animation the running animator
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The animator must produce Integer values, or this cast throws.
        int value = (Integer) animation.getAnimatedValue();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Integer division splits the value across both margins: 7 gives -3 top and -3 bottom,
        // losing one pixel.
        layoutParams.bottomMargin = -value / 2;
        layoutParams.topMargin = -value / 2;
        // Float division: value 50 with maxHeight 200 gives alpha 0.75, reaching 0 when value
        // equals maxHeight.
        float alpha = 1f - (value / maxHeight);
        view.setAlpha(alpha);
        view.setLayoutParams(layoutParams);
        // The parent is asked to lay out again so that siblings move as the margins shrink.
        view.getParent().requestLayout();

    }
}
