/*
 * Works on lists of trackers in which value1 holds an activity id, value2 a duration and value4 an
 * energy. It fills in missing energy from the activity's burn rate and the duration. It also
 * merges trackers that fall on the same day by adding up their energy.
 */
package com.miletor.medilio.util;

import com.miletor.time.DateUtils;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.model.Tracker;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class RecordUtils {
    public static float scaleByRate(PhysicalActivity act, float weight, float duration) {
        // The result is duration times rate divided by 60; for example, a rate of 300 over a
        // duration of 45 gives 225.
        return duration * act.burnAt(weight) / 60.f;
    }

    public static List mergeSameDate(MedilioDatabaseHelper db, List records) { //merge records of the same date (sum energy)
        // For each day, the first tracker seen is kept and takes on the energy of later trackers
        // from that day. The input trackers are changed in place, and the list order decides which
        // one is kept.
        List same = new Vector();

        for (Object object : records) {
            Tracker rec = (Tracker) object;

            // The record is loaded here and again for every kept tracker in the inner loop, so the
            // number of loads grows with the square of the list size.
            Date outside = rec.loadRecord(db).getDate();
            Tracker old = null;
            for (Object o : same) {
                Tracker opt = (Tracker) o;
                Date inside = opt.loadRecord(db).getDate();
                if (DateUtils.dayDifference(inside, outside) == 0) {
                    old = opt;
                    break;
                }
            }
            if (old != null) {
                float newEnergy = old.getValue4();
                // For example, 120 and 80 on the same day give one tracker with 200.
                newEnergy += rec.getValue4();
                old.setValue4(newEnergy);
            } else { //new date
                same.add(rec);
            }
        }
        return same;
    }

    public static void applyDefaultRates(MedilioDatabaseHelper db, List records, float weight) {
        //calculate energy from default values
        for (Object object : records) {
            Tracker rec = (Tracker) object;

            float e = rec.getValue4();
            // Only trackers with zero energy are filled, so stored energy is never recomputed; an
            // unknown activity or a duration that is not positive leaves 0.
            if (e == 0) { //try to guess energy from duration
                PhysicalActivity act = db.getActivityDao().getActivity((int) rec.getValue1());
                if (act != null) {
                    float duration = rec.getValue2();
                    if (duration > 0) {
                        rec.setValue4(scaleByRate(act, weight, duration));
                    }
                }
            }
        }
    }

}
