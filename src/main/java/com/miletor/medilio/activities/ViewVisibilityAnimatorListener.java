/*
 * Makes a view visible as an animation starts and, if the stored visibility is VISIBLE, sets it to
 * INVISIBLE once the animation ends; cancel and repeat are ignored.
 */
package com.miletor.medilio.activities;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the view when the animation starts and hides it again at the end
 * when @code{visibility} is {@link View#VISIBLE}.
 */
class ViewVisibilityAnimatorListener implements Animator.AnimatorListener {


    final SettingsActivity activity;
    final View view;
    /**
     * Compared only with VISIBLE when the animation ends; any other value leaves the view visible
     * afterwards.
     */
    final int visibility;


    ViewVisibilityAnimatorListener(SettingsActivity activity, View view, int visibility) {
        this.activity = activity;
        this.view = view;
        this.visibility = visibility;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        this.view.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAnimationEnd(Animator animation) {

        if (this.visibility == View.VISIBLE) {

            this.view.setVisibility(View.INVISIBLE);

        }

    }


    @Override
    public void onAnimationCancel(Animator animation) {
    }


    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
