/*
 * Last step of the slide-up hint: collapses the hint's panel one second after PanelExpandRunnable
 * expanded it.
 */
package com.miletor.medilio.activities;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

class PanelCollapseRunnable implements Runnable {
	final PanelExpandRunnable expandTask;

	PanelCollapseRunnable(PanelExpandRunnable expandTask) {
		this.expandTask = expandTask;
	}

	@Override
	public void run() {
		expandTask.hintTask.layout.setPanelState(PanelState.COLLAPSED);
	}
}
