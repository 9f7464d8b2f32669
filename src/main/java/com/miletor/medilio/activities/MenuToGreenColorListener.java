/*
 * On each frame of the expand animation, paints the action bar with the current colour as it moves
 * from the menu background to green.
 */
package com.miletor.medilio.activities;

import android.animation.ValueAnimator;

class MenuToGreenColorListener implements ValueAnimator.AnimatorUpdateListener {
	final DashboardBaseActivity activity;

	MenuToGreenColorListener(DashboardBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		activity.actionBarView.setBackgroundColor((Integer) animation
				.getAnimatedValue());
	}
}
