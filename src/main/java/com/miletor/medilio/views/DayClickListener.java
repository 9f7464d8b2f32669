package com.miletor.medilio.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.ui.MonthCell;

/**
 * A tapped day goes back to the daily agenda that opened the month view, which shows that day in
 * its day list.
 */
class DayClickListener implements View.OnClickListener {
    final MonthView monthView;
    final MonthCell cell;
    DayClickListener(MonthView monthView, MonthCell cell) {
        this.monthView = monthView;
        this.cell = cell;
    }
    @Override
    public void onClick(View v) {
        Activity activity = (Activity) monthView.getContext();
        Intent data = new Intent();
        data.putExtra("CALENDAR_MILLIS", cell.dateMillis);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
