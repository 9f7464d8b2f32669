package com.miletor.medilio.views;

import android.view.View;

class DayClickListener implements View.OnClickListener {
    final MonthView monthView;
    DayClickListener(MonthView monthView) {
        this.monthView = monthView;
    }
    @Override
    public void onClick(View v) {
        // Clicks on day cells are ignored.
    }
}
