/*
 * Builds a scrollable table of readings with one row per date: a fixed corner cell, a header row
 * that scrolls sideways, a date column that scrolls vertically, and a value body nested in both
 * scroll directions. The constructor groups the readings by date, derives the columns, creates and
 * positions the four tables, then fills them and matches row heights between the date column and
 * the body. Column widths wait for the first onMeasure, since they depend on the view's measured
 * width. Subclasses supply titles, values, units and the dimension count through the abstract
 * formatters.
 */
package com.miletor.medilio.views;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miletor.styling.ScreenUtils;
import com.miletor.time.DateUtils;
import com.miletor.time.DimensionUtil;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.MeasurementUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

@SuppressLint("ViewConstructor")
public abstract class ReadingTable extends RelativeLayout {

    /**
     * Database helper created for this table and passed to groupByDate when the readings are
     * grouped.
     */
    protected final MedilioDatabaseHelper repository;
    protected final AppPreferences settings;
    List readings;
    /**
     * Maps each Date to the List of readings on that date; populateRows sorts the keys and builds
     * one row pair per entry.
     */
    Hashtable readingsByDate;
    /**
     * Distinct categories of the readings; in per-period mode each element is cast to DayPeriod
     * and gives one column, in this same order for header and body.
     */
    List metrics;
    BaseActionBarActivity activity;

    /**
     * The sign encodes the mode: a positive value is the number of period columns, a negative
     * value is minus the number of dimensions, used when only one category exists. Example: one
     * category and getDimensions() returning 3 gives -3, so three columns numbered 1 to 3.
     */
    int columnCount;
    /**
     * Gap of 1 dp used as the bottom margin of cells; the separator-colored table background shows
     * through it.
     */
    private int cellMargin;
    /**
     * Index 0 is the date column and indexes 1 to 31 the value columns; -1 at index 0 marks widths
     * not yet computed.
     */
    int[] columnWidths = new int[32];

    /**
     * valueTable sits in bodyScroll (horizontal), which sits in dateBodyScroll (vertical), so the
     * body scrolls both ways while headerTable and dateTable each scroll in one direction.
     */
    HorizontalScrollView headerScroll;
    HorizontalScrollView bodyScroll;
    ScrollView dateScroll;
    ScrollView dateBodyScroll;

    TableLayout dayTable;
    TableLayout headerTable;
    TableLayout dateTable;
    TableLayout valueTable;

    public ReadingTable(BaseActionBarActivity activity, List readings) {
        super(activity);
        this.activity = activity;
        repository = new MedilioDatabaseHelper(activity);
        settings = activity.getSessionManager();
        this.readings = readings;
        readingsByDate = MeasurementUtils.groupByDate(repository, readings);
        metrics = MeasurementUtils.distinctCategories(readings);
        this.columnCount = metrics.size();

        // With a single category, columns come from the subclass's dimensions instead of periods;
        // the negation flags this mode for addHeaderRow, createValueRow and computeColumnWidths.
        if(columnCount == 1) {
            columnCount = getDimensions() * -1;
        }

        cellMargin = DimensionUtil.dpToPx(getResources(), 1.0F);
        // Marks the widths as uncomputed so the first onMeasure fills them.
        columnWidths[0] = -1;

        // initTables must run first: it creates the tables and scroll views that the nesting below
        // and layoutViews refer to.
        initTables();

        headerScroll.addView(headerTable);
        dateScroll.addView(dateTable);
        dateBodyScroll.addView(bodyScroll);
        bodyScroll.addView(valueTable);

        // layoutViews reads the ids assigned in initTables to place the four parts relative to
        // each other.
        layoutViews();

        // alignFirstRow touches only the corner and header rows, while alignRows needs
        // populateRows to have added the date and value rows first.
        addDayHeader();
        addHeaderRow();
        alignFirstRow();
        populateRows();
        alignRows();
    }


    // MEASUREMENT -----------------------------------------------------------------------------------------------------------------------------------------

    private int measureHeight(View v) {
        // Measures with UNSPECIFIED specs, giving the view's natural height without any parent
        // limit; this also overwrites the view's stored measured size.
        int ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(ms, ms);
        return v.getMeasuredHeight();
    }

    /**
     * Same unconstrained measure as measureHeight, returning the natural width that
     * measureColumnWidths compares.
     */
    private int measureWidth(View v) {
        int ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(ms, ms);
        return v.getMeasuredWidth();
    }


    // CREATION --------------------------------------------------------------------------------------------------------------------------------------------

    private TableRow createDateRow(Date date) {
        // Builds a one-cell row holding the formatted date, left aligned, with the body padding on
        // all sides.
        Resources resources = getResources();
        int paddingHorizontal = resources.getDimensionPixelSize(R.dimen.table_body_padding);
        int paddingVertical = resources.getDimensionPixelSize(R.dimen.table_body_padding);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 1 dp bottom margin lets the separator color show between date rows.
        rowParams.setMargins(0, 0, 0, cellMargin);

        TableRow row = new TableRow(activity);

        TextView cell = new TextView(activity);
        cell.setText(DateUtils.formatDate(activity, date));
        cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cell.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.table_date_text_size));
        cell.setBackgroundColor(resources.getColor(R.color.table_body_bg));
        cell.setTextColor(resources.getColor(R.color.table_body_date_fg));

        row.addView(cell, rowParams);

        return row;
    }

    /**
     * Builds one row of value cells for a single date, in the same column order as addHeaderRow.
     */
    private TableRow createValueRow(List readingsForDate) {
        TableRow row = new TableRow(activity);

        if(columnCount < 0) {
            int n = columnCount * -1;
            // Only the first reading of the date supplies every column; i runs from 1 to n, so
            // with a count of -3 the cells come from formatValueAt(r, 1) to formatValueAt(r, 3).
            Tracker r = (Tracker) readingsForDate.get(0);

            for (int i = 1; i <= n; i++) {
                TableRow.LayoutParams cellParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cellParams.setMargins(0, 0, 0, cellMargin);

                row.addView(createValueCell(formatValueAt(r, i), formatUnitAt(r, i)), cellParams);
            }
        } else {
            for (Object p : metrics) {
                DayPeriod period = (DayPeriod) p;
                Tracker reading = null;

                // Finds the first reading whose day period is the same object as the column's
                // period; reading is reset to null on each mismatch, so it stays null when none
                // matches.
                for(Object r : readingsForDate) {
                    if((reading = (Tracker) r).getDayPeriod() == period)
                        break;
                    else
                        reading = null;
                }

                TableRow.LayoutParams cellParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cellParams.setMargins(0, 0, 0, cellMargin);

                // A period with no reading on this date shows a dash with an empty unit, keeping
                // the cell count equal to the header's.
                row.addView(createValueCell((reading != null) ? formatValue(reading) : "-", (reading != null) ? formatUnit(reading) : ""), cellParams);
            }
        }

        return row;
    }

    /**
     * Builds a cell with the value text and, to its right, the unit in its own text size, sharing
     * the value's baseline.
     */
    private RelativeLayout createValueCell(String value, String unit) {
        Resources r = getResources();

        int backgroundColor = r.getColor(R.color.table_body_bg);
        int foregroundColour = r.getColor(R.color.table_body_value_fg);
        int paddingHorizontal = r.getDimensionPixelSize(R.dimen.table_body_padding);

        RelativeLayout container = new RelativeLayout(activity);
        container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        container.setBackgroundColor(backgroundColor);
        container.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal);

        TextView valueLabel = new TextView(activity);
        // Both labels need ids, because the unit's RIGHT_OF and ALIGN_BASELINE rules refer to the
        // value label by id.
        valueLabel.setId(ScreenUtils.nextId());
        valueLabel.setText(value);
        valueLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.table_value_text_size));
        valueLabel.setTextColor(foregroundColour);

        TextView unitLabel = new TextView(activity);
        unitLabel.setId(ScreenUtils.nextId());
        unitLabel.setText(unit);
        unitLabel.setGravity(Gravity.LEFT);
        unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.table_unit_text_size));
        unitLabel.setTextColor(foregroundColour);
        // A third of the body padding, in integer pixels, separates unit from value; 12 px padding
        // gives 4 px.
        unitLabel.setPadding(paddingHorizontal / 3, 0, 0, 0);

        RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        unitParams.addRule(RelativeLayout.RIGHT_OF, valueLabel.getId());
        unitParams.addRule(RelativeLayout.ALIGN_BASELINE, valueLabel.getId());

        container.addView(valueLabel);
        container.addView(unitLabel, unitParams);

        return container;
    }

    /**
     * Builds a header cell right aligned like the value cells, with header padding above and below
     * and body padding at the sides.
     */
    private TextView createHeaderCell(TableRow row, String columnTitle) {
        Resources resources = getResources();
        int paddingVertical = resources.getDimensionPixelSize(R.dimen.table_header_padding);
        int paddingHorizontal = resources.getDimensionPixelSize(R.dimen.table_body_padding);
        int backgroundColor = resources.getColor(R.color.table_header_bg);
        int foregroundColor = resources.getColor(R.color.table_header_fg);
        float textSize = resources.getDimension(R.dimen.table_header_text_size);

        TextView result = new TextView(activity);
        result.setText(columnTitle);
        result.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        result.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        result.setBackgroundColor(backgroundColor);
        result.setTextColor(foregroundColor);
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return result;
    }


    // INITIALIZATION --------------------------------------------------------------------------------------------------------------------------------------

    private void initTables() {
        Resources resources = getResources();

        // init views
        dayTable = new TableLayout(activity);
        // Every table and scroll view gets a fresh id so layoutViews can place them with relative
        // rules.
        dayTable.setId(ScreenUtils.nextId());

        headerTable = new TableLayout(activity);
        headerTable.setId(ScreenUtils.nextId());

        dateTable = new TableLayout(activity);
        dateTable.setId(ScreenUtils.nextId());

        valueTable = new TableLayout(activity);
        valueTable.setId(ScreenUtils.nextId());

        headerScroll = new SyncHorizontalScrollView(this, activity);
        headerScroll.setId(ScreenUtils.nextId());
        headerScroll.setTag("horizontal scroll view b");

        bodyScroll = new SyncHorizontalScrollView(this, activity);
        bodyScroll.setId(ScreenUtils.nextId());
        bodyScroll.setTag("horizontal scroll view d");

        dateScroll = new SyncScrollView(this, activity);
        dateScroll.setId(ScreenUtils.nextId());
        dateScroll.setTag("scroll view c");

        dateBodyScroll = new SyncScrollView(this, activity);
        dateBodyScroll.setId(ScreenUtils.nextId());
        dateBodyScroll.setTag("scroll view d");

        // apply colors
        int separatorColor = resources.getColor(R.color.table_separator);
        // The tables and this layout get the separator color; cell margins leave it visible as
        // lines between cells.
        dayTable.setBackgroundColor(separatorColor);
        headerTable.setBackgroundColor(separatorColor);
        dateTable.setBackgroundColor(separatorColor);
        valueTable.setBackgroundColor(separatorColor);
        setBackgroundColor(separatorColor);
    }

    /**
     * Stretches a row by setting one cell's layout height to h minus that cell's top and bottom
     * margins, so cell plus margins equals h.
     */
    private void setRowHeight(TableRow row, int h)
    {
        int cellCount = row.getChildCount();

        // A single-cell row, such as a date row or the corner row, stretches its only cell.
        if(row.getChildCount() == 1) {
            TableRow.LayoutParams cellParams = (TableRow.LayoutParams) row.getChildAt(0).getLayoutParams();
            cellParams.height = h - (cellParams.bottomMargin + cellParams.topMargin);
        } else {
            // With several cells, only the first cell by index that isTallestCell rejects gets the
            // height, and the loop stops there; for measured heights 50, 60 and 40, cell 0 is
            // changed.
            for (int i = 0; i < cellCount; i++) {
                TableRow.LayoutParams cellParams = (TableRow.LayoutParams) row.getChildAt(i).getLayoutParams();

                if(!isTallestCell(row, i)) {
                    cellParams.height = h - (cellParams.bottomMargin + cellParams.topMargin);
                    break;
                }
            }
        }
    }


    // FORMATTING ------------------------------------------------------------------------------------------------------------------------------------------

    protected abstract String formatColumnTitle(int i);
    /**
     * formatValue and formatUnit give a cell's text in per-period mode, where each column is a
     * DayPeriod.
     */
    protected abstract String formatValue(Tracker r);
    /**
     * formatValueAt and formatUnitAt give column i, counted from 1, in per-dimension mode;
     * formatColumnTitle uses the same numbering.
     */
    protected abstract String formatValueAt(Tracker r, int i);
    protected abstract String formatUnit(Tracker r);
    protected abstract String formatUnitAt(Tracker r, int i);
    /**
     * Read only when the readings have exactly one category; its value becomes the negative column
     * count.
     */
    protected abstract int getDimensions();


    // LAYOUT ----------------------------------------------------------------------------------------------------------------------------------------------

    private void layoutViews() {
        // Lays out a two by two grid: the corner at top left, headers to its right, dates below
        // it, and the body right of the dates and below the headers.
        RelativeLayout.LayoutParams sParams, dParams, dbParams;

        // header scroll
        sParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sParams.addRule(RelativeLayout.RIGHT_OF, dayTable.getId());

        // dates
        dParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dParams.addRule(RelativeLayout.BELOW, dayTable.getId());

        // values
        dbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dbParams.addRule(RelativeLayout.RIGHT_OF, dateScroll.getId());
        dbParams.addRule(RelativeLayout.BELOW, headerScroll.getId());

        addView(dayTable);
        addView(headerScroll, sParams);
        addView(dateScroll, dParams);
        // dateBodyScroll is the body's outer scroll view; bodyScroll was already added into it in
        // the constructor.
        addView(dateBodyScroll, dbParams);
    }

    /**
     * Measures every cell of the row and reports whether cell i is the tallest.
     */
    private boolean isTallestCell(TableRow row, int i) {
        int cellCount = row.getChildCount();
        int currentTall = -1;
        int tallest = 0;

        for (int j = 0; j < cellCount; j++) {
            int measuredHeight = measureHeight(row.getChildAt(j));

            // The strict comparison makes the lowest index win a tie; if every cell measures 0, no
            // index is tallest and the result is false for all.
            if (tallest < measuredHeight) {
                tallest = measuredHeight;
                currentTall = j;
            }
        }

        return (currentTall == i);
    }

    /**
     * Builds the fixed corner cell in header style; its top margin of five gaps matches the header
     * cells, so both first rows start at the same offset.
     */
    private void addDayHeader() {
        Resources r = getResources();

        int vPadding = r.getDimensionPixelSize(R.dimen.table_header_padding);
        int hPadding = r.getDimensionPixelSize(R.dimen.table_body_padding);

        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        cellParams.setMargins(0, cellMargin * 5, 0, cellMargin);

        TableRow row = new TableRow(activity);

        TextView cell = new TextView(activity);
        cell.setText("Day");
        cell.setPadding(hPadding, vPadding, hPadding, vPadding);
        cell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cell.setBackgroundColor(r.getColor(R.color.table_header_bg));
        cell.setTextColor(r.getColor(R.color.table_header_fg));
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.table_header_text_size));

        row.addView(cell, cellParams);
        dayTable.addView(row);
    }

    /**
     * Builds the single header row; per-dimension mode asks formatColumnTitle for titles 1 to n,
     * per-period mode uses each DayPeriod's label in metrics order.
     */
    private void addHeaderRow() {
        Resources r = getResources();
        TableRow row = new TableRow(activity);

        if(columnCount < 0) {
            int n = columnCount * -1;

            for(int i = 1; i <= n; i++) {
                TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                cellParams.setMargins(0, cellMargin * 5, 0, cellMargin);

                TextView columnTitle = createHeaderCell(row, formatColumnTitle(i));
                row.addView(columnTitle, cellParams);
            }
        } else {
            for(int i = 0; i < columnCount; i++) {
                TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                cellParams.setMargins(0, cellMargin * 5, 0, cellMargin);

                TextView columnTitle = createHeaderCell(row, ((DayPeriod) metrics.get(i)).getLabel(r));
                row.addView(columnTitle, cellParams);
            }
        }

        headerTable.addView(row);
    }

    /**
     * Adds a date row and a value row for each date at the same index, so alignRows and
     * applyColumnWidths can pair them by position.
     */
    private void populateRows() {
        Set keys = readingsByDate.keySet();
        List values = new ArrayList(keys);
        // Dates use their natural order, so the earliest date is the top row.
        Collections.sort(values);

        for(Object obj : values) {
            Date date = (Date) obj;

            TableRow dateRow = createDateRow(date);
            TableRow valueRow = createValueRow((List) readingsByDate.get(date));

            dateTable.addView(dateRow);
            valueTable.addView(valueRow);
        }
    }

    /**
     * Makes the corner row and the header row the same height by stretching the shorter one.
     */
    private void alignFirstRow() {
        TableRow firstRow1 = (TableRow) dayTable.getChildAt(0);
        TableRow firstRow2 = (TableRow) headerTable.getChildAt(0);
        int rowHeight1 = measureHeight(firstRow1);
        int rowHeight2 = measureHeight(firstRow2);

        // On equal heights the header row is picked and set to its own height. Example: corner 48
        // px and header 60 px sets the corner cell to 60 minus its margins.
        TableRow shortest = (rowHeight1 < rowHeight2) ? firstRow1 : firstRow2;

        setRowHeight(shortest, (rowHeight1 > rowHeight2) ? rowHeight1 : rowHeight2);
    }

    /**
     * Copies columnWidths into cell layout widths: index 0 to the corner cell and the first date
     * cell, index j + 1 to value column j in the header and in every body row.
     */
    private void applyColumnWidths() {
        ViewGroup.LayoutParams cellParams;

        // apply date column width
        cellParams = ((TableRow) dayTable.getChildAt(0)).getChildAt(0).getLayoutParams();
        cellParams.width = columnWidths[0];

        // apply header column widths
        TableRow header = (TableRow) headerTable.getChildAt(0);
        int n = header.getChildCount();

        for(int i = 0; i < n; i++) {
            cellParams = header.getChildAt(i).getLayoutParams();
            cellParams.width = columnWidths[i + 1];
        }

        // apply date column width
        cellParams = ((TableRow) dateTable.getChildAt(0)).getChildAt(0).getLayoutParams();
        cellParams.width = columnWidths[0];

        // apply body column widths
        for(int i = 0, n2 = valueTable.getChildCount(); i < n2; i++) {
            TableRow row = (TableRow) valueTable.getChildAt(i);

            for(int j = 0, n3 = row.getChildCount(); j < n3; j++) {
                cellParams = row.getChildAt(j).getLayoutParams();
                cellParams.width = columnWidths[j + 1];
            }
        }
    }

    /**
     * Widens each value column to the largest natural width among its header cell and body cells;
     * widths only grow, and the date column is left as it is.
     */
    private void measureColumnWidths() {
        TableRow row;
        View cellView;

        // measure header widths
        row = (TableRow) headerTable.getChildAt(0);

        for(int i = 0, n2 = row.getChildCount(); i < n2; i++) {
            cellView = row.getChildAt(i);
            columnWidths[i + 1] = Math.max(columnWidths[i + 1], measureWidth(cellView));
        }

        // measure body widths
        for(int i = 0, n2 = valueTable.getChildCount(); i < n2; i++) {
            row = (TableRow) valueTable.getChildAt(i);

            for(int j = 0, n3 = row.getChildCount(); j < n3; j++) {
                cellView = row.getChildAt(j);
                columnWidths[j + 1] = Math.max(columnWidths[j + 1], measureWidth(cellView));
            }
        }
    }

    /**
     * Sets starting widths: 80 dp for the date column and a shared width for every value column.
     */
    private void computeColumnWidths() {
        // Uses the width stored by setMeasuredDimension in onMeasure, so it must run after that
        // call.
        int totalWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The absolute value covers the negative per-dimension count.
        int valueColumnCount = Math.abs(columnCount);
        int w = DimensionUtil.dpToPx(getResources(), 80.0F);
        int cw;
        columnWidths[0] = w;

        // Up to three columns split what is left after the date column; with 1080 px available, a
        // 240 px date column and 2 columns, each gets 420 px.
        if(valueColumnCount <= 3) {
            totalWidth -= w;
            cw = totalWidth / valueColumnCount;
        }
        else {
            // More than three columns each start at the 80 dp width.
            cw = w;
        }

        for(int i = 0; i < valueColumnCount; i++) {
            columnWidths[i + 1] = cw;
        }

        // Widens columns when the 80 dp minimums of more than 3 columns underfill the view. The
        // date column is subtracted here, because that branch skipped it earlier.
        if(valueColumnCount > 3 && (cw * valueColumnCount) < totalWidth) {
            cw = (totalWidth - w) / valueColumnCount;

            for(int i = 0; i < valueColumnCount; i++) {
                columnWidths[i + 1] = cw;
            }
        }
    }

    /**
     * Pairs date row i with value row i and stretches the shorter one so the two halves line up
     * across their scroll views.
     */
    private void alignRows() {
        TableRow row1;
        TableRow row2;
        int rowHeight1;
        int rowHeight2;
        TableRow shortest;

        for(int i = 0, n = dateTable.getChildCount(); i < n; i++) {
            row1 = (TableRow) dateTable.getChildAt(i);
            row2 = (TableRow) valueTable.getChildAt(i);
            rowHeight1 = measureHeight(row1);
            rowHeight2 = measureHeight(row2);

            shortest = (rowHeight1 < rowHeight2) ? row1 : row2;

            setRowHeight(shortest, (rowHeight1 > rowHeight2) ? rowHeight1 : rowHeight2);
        }
    }


    // VIEW ------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes of the measure specs, without their mode bits, whatever the mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));

        // columnWidths[0] is -1 only until computeColumnWidths stores 80 dp there, so widths are
        // worked out on the first measure pass only. measureColumnWidths only raises the computed
        // widths, so they act as minimums, and the second apply writes the raised values to the
        // cells.
        if(columnWidths[0] == -1) {
            computeColumnWidths();      // initialize with predefined minWidth
            applyColumnWidths();
            measureColumnWidths();      // measure children and apply width
            applyColumnWidths();
        }
    }

    /**
     * Passes the drawing-cache flag on to all four tables.
     */
    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        super.setDrawingCacheEnabled(enabled);
        dayTable.setDrawingCacheEnabled(enabled);
        headerTable.setDrawingCacheEnabled(enabled);
        dateTable.setDrawingCacheEnabled(enabled);
        valueTable.setDrawingCacheEnabled(enabled);
    }
}
