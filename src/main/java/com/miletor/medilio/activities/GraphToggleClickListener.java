/*
 * Switches GraphActivity between its table and graph fragments on each click. One boolean decides
 * which fragment is visible and which string the toggle button shows.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;

class GraphToggleClickListener implements View.OnClickListener {
	final GraphActivity activity;
	GraphToggleClickListener(GraphActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// After the flip, true shows the graph and sets the button to the table string, while
		// false shows the table and sets it to the graph string.
		activity.tableVisible = !activity.tableVisible;		
		if (activity.tableVisible){
			activity.tableFragment.getView().setVisibility(View.GONE);
			activity.graphFragment.getView().setVisibility(View.VISIBLE);
			activity.tableButton.setText(R.string.table);
		} else {
			activity.tableFragment.getView().setVisibility(View.VISIBLE);
			activity.graphFragment.getView().setVisibility(View.GONE);
			activity.tableButton.setText(R.string.graph);
		}
		// After swapping visibility, requestLayout on the root view remeasures the layout with the
		// newly visible fragment.
		activity.findViewById(R.id.root).requestLayout();
	}
}
