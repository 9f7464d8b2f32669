/*
 * Base view for dashboard chart cards: a vertical LinearLayout holding an inflated header of title
 * and value texts, followed by a chart that a subclass supplies. The constructor stores the
 * activity, database helper, preferences and records, loads the first and last records, and builds
 * the header before the subclass constructor body runs, so subclasses can fill the header texts
 * right after super(). Each subclass ends its constructor with addChart, which calls createChart,
 * appends the returned view below the header, freezes it, and makes the whole card open the graph
 * screen on click. createWidget picks the subclass for a measure type.
 */
package com.miletor.medilio.chart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.FontLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.AbstractChartView;

public abstract class GraphWidget extends LinearLayout {
    /**
     * Axis labels that subclasses fill while building chart data and read afterwards when they
     * create the axes.
     */
    protected ArrayList labels;
    protected ArrayList secondaryLabels;
    protected int pointCount;
    /**
     * Vertical range bounds that subclasses widen to their data and then use for the viewport.
     */
    protected float minValue;
    protected float maxValue;

    protected TextView primaryValueView;
    protected TextView secondaryValueView;
    protected TextView tertiaryValueView;
    protected TextView titleView;
    protected TextView titleInfoView;

    protected Tracker lastRecord;
    protected Tracker firstRecord;
    protected BaseActionBarActivity activity;
    private final View.OnClickListener clickListener = new GraphClickListener(this);

    protected MeasureType measureType;
    protected MedilioDatabaseHelper dataSource;
    protected List records;
    protected Record firstRecordItem;
    protected Record lastRecordItem;
    protected AppPreferences settings;

    public GraphWidget(BaseActionBarActivity activity, MeasureType measureType, List records) {
        super(activity);
        // minValue starts at Float.MAX_VALUE, so the first data minimum always replaces it;
        // maxValue is replaced only by a maximum above Float.MIN_VALUE, the smallest positive
        // float.
        minValue = Float.MAX_VALUE;
        maxValue = Float.MIN_VALUE;
        this.activity = activity;
        dataSource = activity.getDatabaseHelper();
        settings = activity.getSessionManager();
        this.measureType = measureType;
        this.records = records;
        // records must hold at least one element, and each element must be castable to Tracker,
        // because get(0) throws on an empty list; with one record, the first and last records are
        // the same object.
        firstRecord = (Tracker) records.get(0);
        firstRecordItem = firstRecord.loadRecord(dataSource);
        lastRecord = (Tracker) records.get(records.size() - 1);
        lastRecordItem = lastRecord.loadRecord(dataSource);
        initViews();
    }

    protected AppPreferences getSettings() {
        return activity.getSessionManager();
    }

    private void initViews() {
        Context context = activity;
        int padding = (int) context.getResources().getDimension(R.dimen.item_widget_padding_half);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.widget_1x1_selector);
        setOrientation(LinearLayout.VERTICAL);
        
        // Inflates the header with no parent and adds it as the first child, so the chart that
        // addChart adds later sits below it.
        View header = activity.getLayoutInflater().inflate(R.layout.graph_header, null);
        titleView = (TextView) header.findViewById(R.id.txtTitle);
        titleInfoView = (TextView) header.findViewById(R.id.txtTitleInfo);
        primaryValueView = (TextView) header.findViewById(R.id.txtValue1);
        secondaryValueView = (TextView) header.findViewById(R.id.txtValue2);
        tertiaryValueView = (TextView) header.findViewById(R.id.txtValue3);

        titleView.setTypeface(FontLoader.getBoldFont(context));
        titleInfoView.setTypeface(FontLoader.getBoldFont(context));
        primaryValueView.setTypeface(FontLoader.getBoldFont(context));
        secondaryValueView.setTypeface(FontLoader.getBoldFont(context));
        // The tertiary value uses the light font, while the other four header texts use the bold
        // one.
        tertiaryValueView.setTypeface(FontLoader.getLightFont(context));

        addView(header);
    }

    /**
     * Returns null for any measure type not listed, so callers must check the result before adding
     * it. Activity maps to ActivityChart, not SleepWidget.
     */
    public static GraphWidget createWidget(BaseActionBarActivity activity, MeasureType measureType, List records) {
        GraphWidget graphWidget;
        switch (measureType) {
            case Activity:
                graphWidget = new ActivityChart(activity, measureType, records);
                break;
            case BMI:
            case Height:
            case Weight:
                // BMI, height and weight share one chart class, just as blood pressure and heart
                // rate share another.
                graphWidget = new BmiChart(activity, measureType, records);
                break;
            case BloodPressure:
            case HeartRate:
                graphWidget = new BloodPressureChart(activity, measureType, records);
                break;
            case Cholesterol:
                graphWidget = new CholesterolChart(activity, measureType, records);
                break;
            case BulbarPressure:
                graphWidget = new SinglePressureChart(activity, measureType, records);
                break;
            case Glucose:
                graphWidget = new GlucoseWidget(activity, measureType, records);
                break;
            case Nutrition:
                graphWidget = new NutritionWidget(activity, measureType, records);
                break;
            case Sleep:
                graphWidget = new SleepWidget(activity, measureType, records);
                break;
            default:
                graphWidget = null;
                break;
        }
        return graphWidget;
    }

    /**
     * Appends one point per series entry to the caller's lists, using the index as x and a
     * day.month date as the label; for example, the third entry gets x = 2.
     */
    protected void fillSeries(DataSeries series, List values, ArrayList labels) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M", Locale.getDefault());
        for (int i = 0; i < series.values.size(); i++) {
            values.add(new PointValue(i, series.values.get(i).value));
            labels.add(new AxisValue(i).setLabel(dateFormat.format(series.values.get(i).date)));
        }
    }

    protected abstract AbstractChartView createChart();

    protected void addChart() {
        // Calls subclass code through createChart, so every subclass field that chart building
        // reads must already be assigned when this runs.
        AbstractChartView chartView = createChart();
        chartView.setDrawingCacheEnabled(false);
        // Turns off scrolling, zoom and touch handling on the chart even though the subclass
        // enabled them, leaving a static chart while the card itself takes the click.
        chartView.setScrollEnabled(false);
        chartView.setZoomEnabled(false);
        chartView.setInteractive(false);
        addView(chartView);
        setOnClickListener(clickListener);
    }
}
