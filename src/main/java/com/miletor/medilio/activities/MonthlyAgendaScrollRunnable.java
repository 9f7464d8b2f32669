/*
 * When run, attaches the agenda adapter to the list and then selects position 3.
 */
package com.miletor.medilio.activities;

class MonthlyAgendaScrollRunnable implements Runnable {
	final MonthlyAgendaActivity activity;
	MonthlyAgendaScrollRunnable(MonthlyAgendaActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.listView.setAdapter(activity.agendaAdapter); 			
		activity.listView.setSelection(3);  
	}
}
