/*
 * First step of the slide-up hint chain; it holds the activity, handler and panel that the later
 * steps read. The panel moves only if the person wrapper exists and GuideManager.showSlideUp
 * returns false.
 */
package com.miletor.medilio.activities;

import android.os.Handler;
import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.ui.GuideManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PanelHintRunnable implements Runnable {
	final DashboardBaseActivity activity;
	final Handler handler;
	final SlidingUpPanelLayout layout;

	PanelHintRunnable(DashboardBaseActivity activity, Handler handler,
			SlidingUpPanelLayout layout) {
		this.activity = activity;
		this.handler = handler;
		this.layout = layout;
	}

	@Override
	public void run() {
		View view = activity.findViewById(R.id.personWrapper);
		if ((view != null) && !GuideManager.showSlideUp(activity, view)) {
			// From the dashboard's 200 ms delay, this puts the expand at 1200 ms and the collapse
			// at 2200 ms.
			handler.postDelayed(new PanelExpandRunnable(this), 1000);
		}
	}
}
