/*
 * Shows one month as a grid of day cells from the view_month layout, with a records bar in each
 * cell sized by how many scheduled records fall on that day. initView inflates the layout once and
 * wraps each cell in a MonthCell keyed by row * 7 + column. setDate then fills the grid for a
 * month: it hides cells before the 1st and after the last day, hides rows past the last week, and
 * starts a RecordsLoader thread. That thread counts records per cell and posts a RefreshTask,
 * which calls updateRecordBars on the UI thread to resize the bars. Column order follows the
 * calendar's first day of the week.
 */
package com.miletor.medilio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miletor.medilio.ui.MonthCell;
import com.miletor.medilio.util.FontLoader;
import com.miletor.time.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class MonthView extends RelativeLayout {

    /**
     * Static, so all instances share both maps; each maps a Calendar day-of-week constant to a
     * grid column.
     */
    private static Hashtable mondayFirstColumns = null;
    private static Hashtable sundayFirstColumns = null;
    private TextView monthNameView;
    private LinearLayout rowsLayout;
    DataRequestListener dataRequestListener;
    private Hashtable spareCells = new Hashtable(42);
    private Hashtable rowLayouts = new Hashtable(6);
    /**
     * One MonthCell per grid position, keyed by row * 7 + column; the same table goes to
     * RecordsLoader, which writes each cell's schedulerCounter.
     */
    private Hashtable dayCells = new Hashtable(42);
    /**
     * Number of week rows, taken from the rows container's child count.
     */
    private int rowCount;
    /** Height of the records bar as the layout gives it, the full height for five records. */
    private int recordsBarHeight;
    private Context context;

    public MonthView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Picks the map from the calendar's first day of week; any first day other than Monday uses
     * the Sunday-first map, shifted so the calendar's first day of week gets column 0.
     */
    private int getColumnIndex(Calendar calendar, int dayOfWeek) {
        // For another first day the Sunday-first column is shifted: with Saturday first, Saturday
        // gives (6 - 7 + 1 + 7) % 7 = 0 and Sunday gives (0 - 7 + 1 + 7) % 7 = 1; the + 7 keeps
        // the value from going negative before the modulo.
        if (calendar.getFirstDayOfWeek() == Calendar.MONDAY)
            return Integer.valueOf(mondayFirstColumns.get(dayOfWeek).toString()).intValue();
        else return (Integer.valueOf(sundayFirstColumns.get(dayOfWeek).toString()).intValue() - calendar.getFirstDayOfWeek() + Calendar.SUNDAY + 7) % 7;
    }

    /**
     * Stores date, day number and grid position in the cell's MonthCell and shows the cell with
     * its day number; returns null when the MonthCell has no layout.
     */
    private FrameLayout fillCell(LinearLayout ll, int row, int dayIndex, int dayNumber, Date d) {
        MonthCell mc = (MonthCell) dayCells.get(row * 7 + dayIndex);
        mc.dateTime = d;
        mc.day = dayNumber;

        mc.position = row * 7 + dayIndex;
        mc.dateMillis = d.getTime();
        FrameLayout cell = mc.layout;
        if (cell == null) {
            Logger.warn("No cell defined for column %d", dayIndex);
            cell = null;
        } else {
            cell.setVisibility(View.VISIBLE);
            TextView et = (TextView) cell.findViewById(R.id.content);
            et.setTypeface(FontLoader.getThinFont(getContext()));
            et.setText(String.valueOf(dayNumber));
        }
        return cell;
    }

    private void setUp() {

    }

    private void initView(final Context context) {
        this.context = context;
        // The column maps must exist before setDate below reads them through getColumnIndex.
        initColumnMaps();
        setUp();
        // In the layout editor it stops here, leaving no inflated layout and no cells.
        if (isInEditMode()) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against this view, so the layout's own width (the whole row) is kept.
        View v = inflater.inflate(R.layout.view_month, this, false);
        monthNameView = (TextView) v.findViewById(R.id.monthName);
        monthNameView.setTypeface(FontLoader.getThinFont(getContext()));
        rowsLayout = (LinearLayout) v.findViewById(R.id.rows);
        rowCount = rowsLayout.getChildCount();
        // findViewById returns the first records view in the inflated layout, so every cell's bar
        // is assumed to share its height.
        recordsBarHeight = v.findViewById(R.id.records).getLayoutParams().height;

        for (int i = 0; i < rowCount; i++) {
            LinearLayout ll = (LinearLayout) rowsLayout.getChildAt(i);
            rowLayouts.put(i, ll);
            for (int j = 0; j < ll.getChildCount(); j++) {
                FrameLayout cell = (FrameLayout) ll.getChildAt(j);

                MonthCell mc = new MonthCell();
                mc.layout = cell;

                // The key i * 7 + j assumes at most seven cells per row; each child is cast to
                // FrameLayout.
                dayCells.put(i * 7 + j, mc);

                // Each listener keeps its MonthCell, so a tap reads whatever date setDate last
                // stored there.
                cell.setOnClickListener(new DayClickListener(this, mc));
            }
        }
        addView(v);

        // Shows the current month at once; no listener can be set before the constructor returns,
        // so this first fill loads no records.
        setDate(new Date());
    }

    /**
     * Hides the cell while keeping its space in the row (INVISIBLE) and marks its MonthCell not
     * visible; its old date fields are left as they were.
     */
    private void clearCell(LinearLayout ll, int row, int dayIndex) {
        MonthCell mc = (MonthCell) dayCells.get(row * 7 + dayIndex);
        FrameLayout cell = mc.layout;
        if (cell == null) {
            Logger.warn("No cell defined for column %d", dayIndex);
            return;
        }

        cell.setVisibility(View.INVISIBLE);
        mc.visible = false;
    }

    /**
     * Does nothing until a DataRequestListener is set; otherwise each call starts a new plain
     * thread, with this view passed both as the owner and as the view to refresh.
     */
    private void loadRecords(Date date, Hashtable cells) {
        if (dataRequestListener != null) {
            RecordsLoader task = new RecordsLoader(this,date,this,cells);
            Thread t=new Thread(task);
            t.start();
        }
    }

    // Maps Calendar day-of-week constants to grid column indexes
    private static void initColumnMaps() {

        // The null checks mean only the first constructed view fills the maps.
        if (mondayFirstColumns == null) {
            mondayFirstColumns = new Hashtable(7);
            mondayFirstColumns.put(Calendar.MONDAY, 0);
            mondayFirstColumns.put(Calendar.TUESDAY, 1);
            mondayFirstColumns.put(Calendar.WEDNESDAY, 2);
            mondayFirstColumns.put(Calendar.THURSDAY, 3);
            mondayFirstColumns.put(Calendar.FRIDAY, 4);
            mondayFirstColumns.put(Calendar.SATURDAY, 5);
            mondayFirstColumns.put(Calendar.SUNDAY, 6);
        }
        if (sundayFirstColumns == null) {
            sundayFirstColumns = new Hashtable(7);
            sundayFirstColumns.put(Calendar.SUNDAY, 0);
            sundayFirstColumns.put(Calendar.MONDAY, 1);
            sundayFirstColumns.put(Calendar.TUESDAY, 2);
            sundayFirstColumns.put(Calendar.WEDNESDAY, 3);
            sundayFirstColumns.put(Calendar.THURSDAY, 4);
            sundayFirstColumns.put(Calendar.FRIDAY, 5);
            sundayFirstColumns.put(Calendar.SATURDAY, 6);
        }
    }

    /**
     * Runs on the UI thread through RefreshTask after the counts are written. Only visible cells
     * in visible rows are touched: a count of zero hides the bar, counts 1 to 4 give that many
     * fifths of recordsBarHeight, and 5 or more give the full height.
     */
    final void updateRecordBars()
    {
        for (int i = 0; i < rowCount; i++) {
            LinearLayout ll = (LinearLayout) rowLayouts.get(i);
            if (ll.getVisibility() == View.VISIBLE) {
                for (int j = 0; j < ll.getChildCount(); j++) {
                MonthCell mc = (MonthCell) dayCells.get(i * 7 + j);
                if(mc.layout.getVisibility()==View.VISIBLE)
                {
                    FrameLayout fl = mc.layout;
                    View v = fl.findViewById(R.id.records);
                    if(mc.schedulerCounter==0)
                    {
                        // INVISIBLE rather than GONE, so the hidden bar still takes its space in
                        // the cell.
                        v.setVisibility(View.INVISIBLE);
                    }
                    else
                    {

                        if(mc.schedulerCounter==1)
                        {
                            v.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            // Scales the layout's full height, so loading the cell again keeps the
                            // bar's size.
                            params.height = recordsBarHeight/5*1;
                            v.setLayoutParams(params);
                        }
                        else
                        if(mc.schedulerCounter==2)
                        {
                            v.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            // Division comes first, so a height of 52 gives 52 / 5 = 10, then 10 *
                            // 2 = 20, and the remainder is dropped.
                            params.height = recordsBarHeight/5*2;
                            v.setLayoutParams(params);
                        }
                        else
                        if(mc.schedulerCounter==3)
                        {
                            v.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            params.height = recordsBarHeight/5*3;
                            v.setLayoutParams(params);
                        }
                        else
                        if(mc.schedulerCounter==4)
                        {
                            v.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            params.height = recordsBarHeight/5*4;
                            v.setLayoutParams(params);
                        }
                        else
                        {
                            v.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = v.getLayoutParams();
                            // Five or more records use this branch; the same rounding applies, so
                            // a height of 52 becomes 50, not 52.
                            params.height = recordsBarHeight/5*5;
                            v.setLayoutParams(params);
                        }
                    }


                }

                }
            }
        }
    }

    private void setDate(Date dateTime) {
        Calendar calendar = DateUtils.toCalendar(dateTime);
        // The week of the 1st is row 0 even where the locale needs more days for a first week.
        calendar.setMinimalDaysInFirstWeek(1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The rewound 1st is what loadRecords later receives as the month start.
        dateTime = calendar.getTime();
        String shortMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        String formattedText = shortMonthName + " " + calendar.get(Calendar.YEAR);
        monthNameView.setText(formattedText);

        int totalDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        int dayOfMonth, dow;
        int row = 0;
        // Runs once per day from the 1st to the last day, because the check uses the day just
        // filled.
        do {
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dow = calendar.get(Calendar.DAY_OF_WEEK);
            // WEEK_OF_MONTH is 1-based, so row 0 is the week of the 1st; a 31-day month whose 1st
            // sits in the last column reaches row 5, so the layout needs six rows.
            row = calendar.get(Calendar.WEEK_OF_MONTH) - 1;
            int dayIndex = getColumnIndex(calendar, dow);
            LinearLayout ll = (LinearLayout) rowLayouts.get(row);
            ll.setVisibility(View.VISIBLE);
            // Only on the 1st are the cells to its left hidden: a Wednesday 1st with Monday first
            // is column 2, so columns 0 and 1 are cleared.
            if (dayOfMonth == 1 && dayIndex > 0) {
                for (int j = 0; j < dayIndex; j++) {
                    clearCell(ll, row, j);
                }
            }
            fillCell(ll, row, dayIndex, dayOfMonth, calendar.getTime());

            // After the last day this leaves the calendar on the next month's 1st, which the
            // trailing-cell step reads.
            calendar.add(Calendar.DATE, 1);
        }
        while (dayOfMonth < totalDays);

        // The next month's 1st gives the first empty column in the last row: column 3 clears
        // columns 3 to 6, and column 0 means the last row is full.
        int dayIndex = getColumnIndex(calendar, calendar.get(Calendar.DAY_OF_WEEK));
        if (dayIndex > 0) {
            for (int j = dayIndex; j < 7; j++) {
                LinearLayout ll = (LinearLayout) rowLayouts.get(row);
                clearCell(ll, row, j);
            }
        }

        // Rows past the month's last week are GONE, so they take no height.
        for (int hiddenRow = row + 1; hiddenRow < rowCount; hiddenRow++) {
            LinearLayout ll = (LinearLayout) rowLayouts.get(hiddenRow);
            ll.setVisibility(View.GONE);
        }
        // Passes every cell, hidden ones included, with the 1st of the month as the start date.
        loadRecords(dateTime, dayCells);
    }

    public void setYearMonth(int year, int month) {
        // month is 1-based here, while the deprecated Date constructor takes years since 1900 and
        // a 0-based month, so month 1 becomes index 0.
        Date d = new Date(year - 1900, month - 1, 1);
        setDate(d);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When the size changes, each row's height is set to the width divided by 7 so cells are
        // square; a width of 703 gives 100-high rows, the remainder dropped.
        if (changed) {
            int width = r - l;
            int cellWidth = width / 7;
            for (int i = 0; i < rowCount; i++) {
                LinearLayout ll = (LinearLayout) rowLayouts.get(i);
                ViewGroup.LayoutParams lp = ll.getLayoutParams();
                lp.height = cellWidth;
            }
        }
    }

    /**
     * Must be set before setYearMonth for records to load; RecordsLoader reads it on its own
     * thread.
     */
    public void setDataRequestListener(DataRequestListener drl) {
        this.dataRequestListener = drl;
    }

}
