/*
 * When run, scrolls the agenda list to the activity's currentSlot, reading the slot at run time.
 */
package com.miletor.medilio.activities;

class SelectPositionTask implements Runnable {
	final DailyAgendaActivity activity;

	SelectPositionTask(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.agendaList.setSelection(activity.currentSlot);
	}
}
