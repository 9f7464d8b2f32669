/*
 * Opens GraphActivity for the tapped card's activity and measure type, passing 1 as the second
 * argument; GraphWidget installs it in addChart.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.GraphActivity;

class GraphClickListener implements View.OnClickListener {

    final GraphWidget widget;

    GraphClickListener(GraphWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        GraphActivity.start(widget.activity, 1, widget.measureType);
    }
}
