/*
 * Computes body mass index from a weight in kilograms and a height in centimetres. It also finds a
 * person's latest stored height or weight among BMI trackers and writes a BMI into each tracker of
 * a list. fillBmi carries the last non-zero height and weight forward through the list and falls
 * back to the given user values. Because of this, the order of the list decides which measurements
 * apply to each row.
 */
package com.miletor.medilio.util;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;

import java.util.Date;
import java.util.List;

public class BmiUtils {
	
	/*
	 * BMI Formula
	 * 1. Convert height to meter by dividing to 100
	 *    Example: I'm 170cm, so 170cm-->1.7m
	 * 2. height^2 = 1.7^2=2.89
	 * 3. Divide weight by height^2. 
	 *    Example: I'm 59 kgs, so bmi = weight / height^2
	 *    bmi=59/2.89=20.415570934256054
	 */
	
    public static float computeBmi(float weightKg, float heightCm) {
        float h = heightCm / 100.f;
        // Heights under 35 cm, including 0 from a missing height, return 0 instead of dividing by
        // a tiny or zero square.
        if (h < 0.35f) {
            return 0;
        }
        return weightKg / (h * h);
    }

    public static float latestHeight(MedilioDatabaseHelper db, int personId, Date date) {
        Tracker latest = db.getTrackerDao().findLatestBefore(personId, MeasureType.BMI, date, 1);
        // Height comes from value1 of the tracker found; with no tracker before the date the
        // result is 0.
        return latest != null ? latest.getValue1() : 0;
    }

    public static float latestWeight(MedilioDatabaseHelper db, int personId, Date date) {
        Tracker latest = db.getTrackerDao().findLatestBefore(personId, MeasureType.BMI, date, 2);
        // Weight comes from value2 of the tracker found; with no tracker before the date the
        // result is 0.
        return latest != null ? latest.getValue2() : 0;
    }

    //expects sorted list
    public static void fillBmi(List list, float userWeight, float userHeight) {
        float latestHeight = 0;
        float latestWeight = 0;
        for (Object object : list) {
            Tracker r = (Tracker) object;
            float dh = r.getValue1();
            float dw = r.getValue2();
            // A zero reading keeps the previous non-zero one: rows (170, 60) and then (0, 62) give
            // the second row a BMI from 170 cm and 62 kg.
            if (dh != 0) {
                latestHeight = dh;
            }
            if (dw != 0) {
                latestWeight = dw;
            }
            // The user's height is used only until some row has a non-zero height; after that
            // latestHeight never drops back to zero.
            if (latestHeight == 0) {
                latestHeight = userHeight;
            }
            if (latestWeight == 0) {
                latestWeight = userWeight;
            }
            float value = computeBmi(latestWeight, latestHeight);
            // Overwrites value3 of every tracker in the list.
            r.setValue3(value);
        }
    }
}
