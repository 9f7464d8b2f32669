/*
 * Builds untitled custom date and time picker dialogs from layouts. Each applies the app's regular
 * font, preselects the given value, optionally shows a delete button, and wires Done and Delete to
 * the listener classes that notify the callback and cancel the dialog. The short entry points
 * delegate to the two WithDelete methods with delete hidden. Touching outside the dialog does not
 * close it.
 */
package com.miletor.medilio.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Date;

public class PickerDialogs {

    public static void showDatePicker(Context context,
                                      Date selected, DateSetListener dateSetlistener) {
        // A null limit means no minimum or maximum date is set.
        showDatePickerWithDelete(context, selected, false, null, DateLimit.UNKNOWN, dateSetlistener);
    }

    public static void showTimePicker(Context context, Date selected, TimeSetListener timeSetListener) {
        showTimePickerWithDelete(context, selected, false, timeSetListener);
    }

    public static void showDatePickerLimited(Context context,
                                             Date selected, Date limit, DateLimit limitSetup, DateSetListener dateSetlistener) {
        // limitSetup decides whether limit becomes the minimum or the maximum selectable date.
        showDatePickerWithDelete(context, selected, false, limit, limitSetup, dateSetlistener);
    }

    public static void showTimePickerWithDelete(Context context,
                                                Date time, boolean withDelete, TimeSetListener timeSetListener) {
        // The Date getters read hours and minutes in the default time zone.
        final int hour = time.getHours();
        final int minute = time.getMinutes();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_picker);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        txtTitle.setTypeface(FontLoader.getRegularFont(context));
        btnDelete.setTypeface(FontLoader.getRegularFont(context));
        btnDone.setTypeface(FontLoader.getRegularFont(context));
        // The picker always uses the 24-hour view regardless of the system setting.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        if (withDelete) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, which has no effect since a
        // GONE button cannot be clicked.
        btnDelete.setOnClickListener(new TimeDeleteListener(timeSetListener, dialog));
        btnDone.setOnClickListener(new TimeDoneListener(timeSetListener, timePicker, dialog));
        // A transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showDatePickerWithDelete(Context context,
                                                Date date, boolean withDelete,
                                                Date limit, DateLimit limitType, DateSetListener dateSetlistener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        txtTitle.setTypeface(FontLoader.getRegularFont(context));
        btnDelete.setTypeface(FontLoader.getRegularFont(context));
        btnDone.setTypeface(FontLoader.getRegularFont(context));
        // Date.getYear counts from 1900, so 1900 is added. getMonth is zero-based like DatePicker,
        // so it is passed unchanged.
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        // No change listener is set; the selection is read only when Done is clicked.
        datePicker.init(year, month, day, null);
        // A limit with DateLimit.UNKNOWN is ignored; the bounds take epoch milliseconds.
        if (limit != null) {
            if (limitType == DateLimit.HAS_STARTED) {
                datePicker.setMinDate(limit.getTime());
            } else if (limitType == DateLimit.HAS_ENDED) {
                datePicker.setMaxDate(limit.getTime());
            }
        }
        if (withDelete) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new DateDeleteListener(dateSetlistener, dialog));
        btnDone.setOnClickListener(new DateDoneListener(dateSetlistener, datePicker, dialog));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
