package com.miletor.medilio.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.actions.SchedulerClickListener;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.BmiUtils;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.RepetitionHelper;
import com.miletor.medilio.util.RepetitionType;
import com.miletor.styling.ScreenUtils;
import com.miletor.time.DateUtils;

import java.util.Date;

/**
 * Dashboard card that lists health tips for one person under an upper-case summary title. The
 * constructor fixes a tip limit (columnCount) from screen size, orientation and the passed width.
 * addTip inflates one graph_widget row per tip until that limit and silently drops the rest.
 * addTips reads the person's data through the activity's database helper and adds tips in a fixed
 * order, so earlier checks win when the limit is reached.
 */
public class TipsWidget extends LinearLayout {

    /**
     * Maximum number of tips addTip accepts; set once in setupViews, and in landscape on a large
     * screen it can be zero or negative, in which case no tip is added.
     */
    private int columnCount;
    /**
     * Tips added so far; it only grows, so the limit also holds across repeated addTips calls on
     * the same widget.
     */
    private int addedCount = 0;
    /**
     * Width passed by the caller, read only for the landscape large-screen limit.
     */
    private int width;

    public TipsWidget(Context context, int width) {
        super(context);
        this.width = width;
        setupViews();
    }

    private void setupViews() {
        Context ctx = getContext();
        Resources res = ctx.getResources();

        int m = res.getDimensionPixelOffset(R.dimen.item_widget_padding);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Large screens in portrait allow 5 tips; screens that are not large allow 3 in either
        // orientation.
        if (ScreenUtils.isLargeScreen(getContext())) {
            if (isPortrait) {
                columnCount = 5;
            } else {
                // fit as many tips as the available width allows, leaving one slot free
                float w = m * 2 + res.getDimensionPixelOffset(R.dimen.item_widget_title_text_size);
                float w2 = res.getDimensionPixelOffset(R.dimen.item_widget_padding_half) * 4 + res.getDimensionPixelOffset(R.dimen.item_widget_icon_text_size);
                // For example, with width 1200, w 56 and w2 72: (1200 − 56) / 72 = 15.9, floor 15,
                // minus 1 gives 14; any width below w + 2·w2 yields 0 or less.
                columnCount = (int) (Math.floor((width - w) / w2) - 1);
            }
        } else {
            columnCount = 3;
        }

        setPadding(m, m, m, m);
        setBackgroundResource(R.drawable.widget_1x1_selector);
        setOrientation(VERTICAL);

        TextView tv = new TextView(ctx);
        tv.setTextColor(res.getColor(R.color.dashboard_widget_fg));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.item_widget_title_text_size));
        tv.setTypeface(FontLoader.getLightFont(ctx));

        tv.setText(res.getString(R.string.widget_summary_title).toUpperCase());
        addView(tv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void addTip(int iconResId, int titleResId, OnClickListener onClickListener) {
        // Once the limit is reached the call returns without telling the caller that the tip was
        // dropped.
        if (addedCount >= columnCount)
            return;

        Context ctx = getContext();
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row receives this LinearLayout's default layout params
        // when it is added below.
        View v = li.inflate(R.layout.graph_widget, null);

        LinearLayout ltHeader = (LinearLayout) v.findViewById(R.id.ltHeader);
        TextView tvTitle = (TextView) v.findViewById(R.id.txtTitle);
        ImageView imgIcon = (ImageView) v.findViewById(R.id.img);
        View divider = v.findViewById(R.id.divider);
        addedCount++;
        // The divider shows under every tip except the one that fills the last slot; with a limit
        // of 3, tips 1 and 2 show it and tip 3 hides it, while a final tip added before the limit
        // keeps its divider.
        if (addedCount < columnCount) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // The listener goes on the header row, not the whole inflated view, and it may be null, as
        // it is for the go-to-bed tip.
        ltHeader.setOnClickListener(onClickListener);
        imgIcon.setImageResource(iconResId);
        tvTitle.setTypeface(FontLoader.getLightFont(ctx));
        tvTitle.setText(titleResId);

        addView(v);
    }

    /**
     * Returns true when any tip was requested; count tallies requested tips, so the result can be
     * true even if addTip dropped them at the limit.
     */
    public boolean addTips(BaseActionBarActivity a, int personId) {
        boolean hasTips = false;

        MedilioDatabaseHelper d = a.getDatabaseHelper();
        Person person = d.getPersonDao().findById(personId);

        int count = 0;
        // An unknown person gets only the set-up-yourself tip, and hasTips is true whatever addTip
        // did.
        if (person == null) {
            hasTips = true;
            addTip(R.drawable.ico_edit, R.string.tip_setup_yourself, new AddPersonListener(this, a));
        } else {
            Date today = DateUtils.today();
            float height = BmiUtils.latestHeight(d, personId, DateUtils.today());
            float weight = BmiUtils.latestWeight(d, personId, DateUtils.today());

            // A latest height or weight of 0 is taken as not yet entered, so the enter-weight tip
            // comes first.
            if (weight == 0 || height == 0) {
                addTip(R.drawable.ico_bmi, R.string.tip_enter_your_weight, new BmiTrackListener(this, a));
                count++;
            }

            Tracker bmiReminder = d.getTrackerDao().findLatestBefore(personId, MeasureType.BMI, today, 2);
            Date bmiReminderExecDate = null;
            if (bmiReminder != null)
                bmiReminderExecDate = bmiReminder.loadRecord(d).getDate();

            // Shown when no BMI tracker exists, or when dayDifference between its record date and
            // the date seven days before today is negative; a null record date suppresses the tip.
            if (bmiReminder == null || (bmiReminderExecDate != null && DateUtils.dayDifference(bmiReminderExecDate, DateUtils.addDays(today, -7)) < 0)) {
                count++;
                SchedulerClickListener l = new SchedulerClickListener(a, personId, MeasureType.BMI);
                l.setFrequency(RepetitionType.EveryWeek);
                addTip(R.drawable.ico_bmi, R.string.tip_track_your_height_weekly, l);
            }

            if (bmiReminder != null) {
                // The tracker's value2 and value1 are passed to computeBmi in that order; the
                // activity tip then needs a result above 23.5 and no Activity repetitions for this
                // person.
                float bmi = BmiUtils.computeBmi(bmiReminder.getValue2(), bmiReminder.getValue1());
                if (bmi > 23.5f && RepetitionHelper.countRepetitions(d, personId, MeasureType.Activity) < 1) {
                    count++;
                    SchedulerClickListener l = new SchedulerClickListener(a, personId, MeasureType.Activity);
                    l.setFrequency(RepetitionType.EveryWeek);
                    addTip(R.drawable.ico_activity, R.string.tip_do_activity, l);
                }
            }

            Tracker pressureReminder = d.getTrackerDao().findLatestBefore(personId, MeasureType.BloodPressure, today, 1);
            Date pressureReminderExecDate = null;
            if (pressureReminder != null)
                pressureReminderExecDate = pressureReminder.loadRecord(d).getDate();

            // Same date test as for BMI but against 30 days back, and only when the person has no
            // BloodPressure repetitions; the chosen frequency is still weekly.
            if ((pressureReminder == null || (pressureReminderExecDate != null && DateUtils.dayDifference(pressureReminderExecDate, DateUtils.addDays(today, -30)) < 0))) {
                if (RepetitionHelper.countRepetitions(d, personId, MeasureType.BloodPressure) < 1) {
                    count++;
                    SchedulerClickListener l = new SchedulerClickListener(a, personId, MeasureType.BloodPressure);
                    l.setFrequency(RepetitionType.EveryWeek);
                    addTip(R.drawable.ico_pressure, R.string.tip_track_your_bood_pressure_weekly, l);
                }
            }

            Tracker sleepReminder = d.getTrackerDao().findLatestBefore(personId, MeasureType.Sleep, today, 3);
            // With no sleep tracker the daily sleep tip is added, and the check below then finds
            // no date and adds nothing more.
            if (sleepReminder == null) {
                count++;
                SchedulerClickListener l = new SchedulerClickListener(a, personId, MeasureType.Sleep);
                l.setFrequency(RepetitionType.EveryDay);
                addTip(R.drawable.ico_sleep, R.string.tip_track_your_sleep, l);
            }

            Date sleepReminderExecDate = null;
            if (sleepReminder != null)
                sleepReminderExecDate = sleepReminder.loadRecord(d).getDate();

            // Only a record dated exactly one day before today (dayDifference 0) is examined; a
            // non-null date implies sleepReminder is non-null, so getValue3 is never called on
            // null.
            if (sleepReminderExecDate != null && DateUtils.dayDifference(sleepReminderExecDate, DateUtils.addDays(today, -1)) == 0) {
                if (sleepReminder.getValue3() < 360) {
                    count++;
                    // Added with a null listener, so tapping this tip's header triggers no action
                    // here.
                    addTip(R.drawable.ico_sleep, R.string.tip_go_to_bed_earlier, null);
                }
            }

            if (person.getBirthDate() == null) {
                addTip(R.drawable.ico_edit, R.string.tip_setup_your_birth_date, new BirthDateListener(this, personId, a));
                count++;
            }

            // TextUtils.isEmpty counts both null and an empty string as a missing blood group.
            if (TextUtils.isEmpty(person.getBloodGroup())) {
                addTip(R.drawable.ico_edit, R.string.tip_setup_your_blood_group, new BloodGroupListener(this, personId, a));
                count++;
            }


            // The tip appears only when exactly one doctor exists; zero or several doctors
            // suppress it.
            if (d.getDoctorDao().getAllDoctors().size() == 1) {
                addTip(R.drawable.ico_add_big, R.string.tip_add_doctor, new AddDoctorListener(this, a));
                count++;
            }


            // Likewise, the family tip appears only when the person table holds exactly one entry.
            if (d.getPersonDao().getAll().size() == 1) {
                addTip(R.drawable.ico_add_big, R.string.tip_add_family_member, new AddFamilyListener(this, a));
                count++;
            }

            // Check order decides which tips survive the limit: with a limit of 3 and five
            // applicable tips, only the first three checks' tips are shown.
            hasTips = count > 0;
        }
        return hasTips;
    }

}
