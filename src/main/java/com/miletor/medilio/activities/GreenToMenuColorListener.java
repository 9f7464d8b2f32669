/*
 * On each frame of the collapse animation, paints the action bar with the animator's current
 * colour, an Integer produced by ArgbEvaluator.
 */
package com.miletor.medilio.activities;

import android.animation.ValueAnimator;

class GreenToMenuColorListener implements ValueAnimator.AnimatorUpdateListener {
	final DashboardBaseActivity activity;

	GreenToMenuColorListener(DashboardBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		activity.actionBarView.setBackgroundColor((Integer) animation
				.getAnimatedValue());
	}
}
