/*
 * Parses stored action strings of the form code|payload and maps integer action codes to titles
 * and categories. Codes are grouped in ranges: 100 to 199 for scheduler actions, 200 to 299 for
 * person actions, and 500 to 599 for trackers. For a tracker code, the code minus 500 is the
 * measure id, and trackerCodeOf and measureOf convert between the two. titleFor turns a code into
 * a localized title and falls back to an unknown-action string.
 */
package com.miletor.medilio.ui;

import android.content.res.Resources;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;

public class Action {
    /**
     * Built without a string, so its code is 0 and its payload null; 0 lies in none of the ranges.
     */
    public static final Action NONE = new Action();
    private String payload;
    private int actionCode;

    /**
     * Splits at the first '|': "501|x" gives code 501 and payload "x", and any later '|' stays in
     * the payload. Without a '|', indexOf gives -1 and substring throws; a non-numeric code throws
     * NumberFormatException.
     */
    public Action(String db) {
        int pos = db.indexOf('|');
        this.actionCode = Integer.valueOf(db.substring(0, pos));
        this.payload = db.substring(pos + 1);
    }

    private Action() {
    }

    public static int trackerCodeOf(MeasureType type) {
        return 500 + type.getValue();
    }

    public static String titleFor(int code, Resources res) {
        String title;
        switch (code) {
            case 101: //visit the doctor
                title = res.getString(R.string.action_visit_doctor);
                break;
            case 100://set a scheduler
                title = res.getString(R.string.action_set_scheduler);
                break;
            case 201: //add a person
                title = res.getString(R.string.action_add_person);
                break;
            case 202: //add a doctor
                title = res.getString(R.string.action_add_doctor);
                break;
            default:
                // For example, code 503 lies in 500 to 599, so measureOf passes id 3 to
                // MeasureType.fromId, and that measure's label fills the tracker title format.
                if (isTrackerRange(code)) { //schedule a tracker
                    String scheduled = measureOf(code).getLabel(res);
                    title = String.format(res.getString(R.string.action_schedule_tracker), scheduled);
                } else {
                    title = res.getString(R.string.action_unknown);
                }
                break;
        }
        return title;
    }

    public static boolean isSetSchedulerCode(int code) {
        return code == 100;
    }

    public static boolean isSchedulerRange(int code) {
        // Code 100 (set a scheduler) and code 101 (visit the doctor) both fall in this range.
        return code >= 100 && code <= 199;
    }

    public static boolean isPersonRange(int code) {
        return code >= 200 && code <= 299;
    }

    public static boolean isTrackerRange(int code) {
        return code >= 500 && code <= 599;
    }

    public static MeasureType measureOf(int scheduleAction) {
        int code = scheduleAction - 500;
        return MeasureType.fromId(code);
    }

    public int getActionCode() {
        return actionCode;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isSetScheduler() {
        return isSetSchedulerCode(actionCode);
    }

    /**
     * True for code 301, the medicament action (101 is the visit); RecordActivity's pick mode
     * leaves it out because SchedulerActivity cannot schedule a medicament.
     */
    public boolean isMedicament() {
        return actionCode == 301;
    }

    /**
     * True for the whole person range, which among the titled codes means 201 and 202.
     */
    public boolean isAddAction() {
        return isPersonRange(actionCode);
    }
}
