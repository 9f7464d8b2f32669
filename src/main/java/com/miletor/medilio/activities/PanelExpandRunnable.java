/*
 * Second step of the slide-up hint: expands the panel, then posts PanelCollapseRunnable on the
 * same handler to close it 1000 ms later.
 */
package com.miletor.medilio.activities;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

class PanelExpandRunnable implements Runnable {
	final PanelHintRunnable hintTask;

	PanelExpandRunnable(PanelHintRunnable hintTask) {
		this.hintTask = hintTask;
	}

	@Override
	public void run() {
		hintTask.layout.setPanelState(PanelState.EXPANDED);
		hintTask.handler.postDelayed(new PanelCollapseRunnable(this), 1000);
	}
}
