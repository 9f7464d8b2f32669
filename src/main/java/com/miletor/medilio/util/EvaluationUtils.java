/*
 * Turns a measured value into a localized verdict string by comparing it with fixed thresholds;
 * each measure has its own method that picks a string resource and returns it. For blood pressure,
 * the result is the worst category that either reading reaches. For BMI, the value can also be
 * computed from a person's latest stored weight and height. An empty string comes back for
 * out-of-range BMI values and from the two methods that evaluate nothing.
 */
package com.miletor.medilio.util;

import android.content.Context;
import android.content.res.Resources;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;

public class EvaluationUtils {

    public static String cholesterolEvaluation(float total, float ldl, float hdl, Resources r) {
        int msgResId = 0;
        // Only total is compared, so ldl and hdl have no effect; for example, 5.5 gives borderline
        // high.
        if (total < 5.2f) {
            msgResId = R.string.eval_cholesterol_normal;
        } else if (total < 6.2f) {
            msgResId = R.string.eval_cholesterol_borderline_high;
        } else {
            msgResId = R.string.eval_cholesterol_high;
        }
        return msgResId != 0 ? r.getString(msgResId) : "";
    }

    public static String bloodPressureEvaluation(float sys, float dia, Resources r) {
        int msgResId = 0;
        // The checks run from the most severe down, and either reading is enough. For 150/95, the
        // first two checks fail and sys above 140 gives hypertension. Because the comparisons are
        // strict, 120/80 exactly is normal.
        if (sys > 180 || dia > 110) {
            msgResId = R.string.eval_blood_pressure_hypertensive_crisis;
        } else if (sys > 160 || dia > 100) {
            msgResId = R.string.eval_blood_pressure_hypertension_2;
        } else if (sys > 140 || dia > 90) {
            msgResId = R.string.eval_blood_pressure_hypertension;
        } else if (sys > 120 || dia > 80) {
            msgResId = R.string.eval_blood_pressure_prehypertension;
        } else {
            msgResId = R.string.eval_blood_pressure_normal;
        }

        return msgResId != 0 ? r.getString(msgResId) : "";
    }

    public static String bmiEvaluation(float bmi, Resources r) {
        // Values below 1, NaN, and 100 or more give an empty string, as does the 0 from computeBmi
        // when no height is stored. For example, 22.4 is good and 30.0 is overweight.
        if (bmi < 1 || Float.isNaN(bmi)) {
            return "";
        }
        if (bmi < 16.5) {
            return r.getString(R.string.eval_bmi_severely_underweight);
        } else if (bmi < 18.5) {
            return r.getString(R.string.eval_bmi_underweight);
        } else if (bmi < 25) {
            return r.getString(R.string.eval_bmi_good);
        } else if (bmi < 30.1) {
            return r.getString(R.string.eval_bmi_overweight);
        } else if (bmi < 100) {
            return r.getString(R.string.eval_bmi_obesity);
        }
        return "";
    }

    public static String bmiEvaluationFor(Context context, int person, Resources r) {
        // Opens its own database helper and closes it once both readings are read, before the BMI
        // is computed.
        MedilioDatabaseHelper db = new MedilioDatabaseHelper(context);
        float weight = BmiUtils.latestWeight(db, person, DateUtils.today());
        float height = BmiUtils.latestHeight(db, person, DateUtils.today());
        db.close();
        float bmi = BmiUtils.computeBmi(weight, height);

        return bmiEvaluation(bmi, r);
    }

    
    
    public static String glucoseEvaluation(float glucose, Resources r) {
        // A value of exactly 6 counts as high.
        if(glucose < 6){
            return r.getString(R.string.eval_glucose_normal);    
        }else{
            return r.getString(R.string.eval_glucose_high);
        }
    }

    public static String bulbarPressureEvaluation(float bpress, Resources r) {
        int msgResId = 0;
        // Below 10 is low, from 10 up to but not including 21 is normal, and 21 or more is high.
        if(bpress<10){
            msgResId =R.string.eval_bulbar_pressure_low;
        }else if(bpress<21){
            msgResId=R.string.eval_bulbar_pressure_normal;
            
        }else{
            msgResId=R.string.eval_bulbar_pressure_high;
            
        }
        return msgResId != 0 ? r.getString(msgResId) : "";
    }

    //NOOP
    public static String noopEvaluation(float v, Resources r) {
        return "";
    }
    
    //NOOP
    public static String emptyEvaluation(float v, Resources r) {
        return "";
    }

    public static String sleepEvaluation(float sleep, Resources r) {
        int msgResId = 0;
        // Under 330 is low, over 630 is high, and 330 to 630 inclusive is normal.
        if(sleep<330){
            msgResId =R.string.eval_sleep_low;
        }else if(sleep>630){
            msgResId=R.string.eval_sleep_high;
            
        }else {
            msgResId=R.string.eval_sleep_normal;
            
        }
        return msgResId != 0 ? r.getString(msgResId) : "";
    }

}
