/*
 * Lists nineteen periods of the day, each tied to a fixed integer code from 0 to 18, and converts
 * both ways between codes, base-10 strings and localized labels. fromString parses text and hands
 * the number to fromCode, so text that fails to parse, including null, and any number outside 0 to
 * 18 end up as Unknown. getLabel picks a string resource by code, and allLabels collects those
 * labels in code order so that a list position doubles as a code.
 */
package com.miletor.medilio.measure;

import android.content.res.Resources;

import com.miletor.medilio.R;

public enum DayPeriod {

    Unknown(0),
    BeforeBreakfast(1),
    Breakfast(2),
    AfterBreakfast(3),
    BeforeLunch(4),
    Lunch(5),
    AfterLunch(6),
    BeforeDinner(7),
    Dinner(8),
    AfterDinner(9),
    BeforeBed(10),
    DuringNight(11),
    OutOfBed(12),
    BeforeSnack(13),
    Snack(14),
    AfterSnack(15),
    BeforeActivity(16),
    DuringActivity(17),
    AfterActivity(18);

    /**
     * Fixed numeric value of the period and what getLabel switches on; the codes run 0 to 18 with
     * no gaps in declaration order, which allLabels relies on so that position equals code.
     */
    private final int code;

    DayPeriod(int code) {
        this.code = code;
    }

    /**
     * Parses base-10 text, so "7" gives BeforeDinner; text such as "7a" or null throws
     * NumberFormatException, which is caught here and turned into Unknown, while "42" parses but
     * falls to the default in fromCode.
     */
    public static DayPeriod fromString(String code) {
        try {
            int _code = Integer.parseInt(code, 10);
            return fromCode(_code);
        } catch (NumberFormatException ex) {
            return DayPeriod.Unknown;
        }
    }

    /**
     * An explicit mapping rather than values()[code], so an out-of-range or negative code returns
     * Unknown instead of throwing; a new period needs a case here, in getLabel and in allLabels.
     */
    public static DayPeriod fromCode(int code) {
        switch (code) {
            case 0:
                return Unknown;
            case 1:
                return BeforeBreakfast;
            case 2:
                return Breakfast;
            case 3:
                return AfterBreakfast;
            case 4:
                return BeforeLunch;
            case 5:
                return Lunch;
            case 6:
                return AfterLunch;
            case 7:
                return BeforeDinner;
            case 8:
                return Dinner;
            case 9:
                return AfterDinner;
            case 10:
                return BeforeBed;
            case 11:
                return DuringNight;
            case 12:
                return OutOfBed;
            case 13:
                return BeforeSnack;
            case 14:
                return Snack;
            case 15:
                return AfterSnack;
            case 16:
                return BeforeActivity;
            case 17:
                return DuringActivity;
            case 18:
                return AfterActivity;
            default:
                return Unknown;
        }
    }

    /**
     * Builds display labels from string resources, one per period, 19 entries in all, in code
     * order, so a position in this array is the period's code.
     */
    public static String[] allLabels(Resources r) {

        // Each call reads every resource afresh; adding a period means inserting its label at the
        // index equal to its code.
        return new String[] {
                DayPeriod.Unknown.getLabel(r),
                DayPeriod.BeforeBreakfast.getLabel(r),
                DayPeriod.Breakfast.getLabel(r),
                DayPeriod.AfterBreakfast.getLabel(r),
                DayPeriod.BeforeLunch.getLabel(r),
                DayPeriod.Lunch.getLabel(r),
                DayPeriod.AfterLunch.getLabel(r),
                DayPeriod.BeforeDinner.getLabel(r),
                DayPeriod.Dinner.getLabel(r),
                DayPeriod.AfterDinner.getLabel(r),
                DayPeriod.BeforeBed.getLabel(r),
                DayPeriod.DuringNight.getLabel(r),
                DayPeriod.OutOfBed.getLabel(r),
                DayPeriod.BeforeSnack.getLabel(r),
                DayPeriod.Snack.getLabel(r),
                DayPeriod.AfterSnack.getLabel(r),
                DayPeriod.BeforeActivity.getLabel(r),
                DayPeriod.DuringActivity.getLabel(r),
                DayPeriod.AfterActivity.getLabel(r)
        };
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Resolves the label from string resources by this period's code, so the text follows the
     * current resource configuration; the default branch is reached only if a constant is given a
     * code outside 0 to 18.
     */
    public String getLabel(Resources r) {
        switch (this.code) {
            case 0:
                return r.getString(R.string.e_dayperiod_unknown);
            case 1:
                return r.getString(R.string.e_dayperiod_before_breakfast);
            case 2:
                return r.getString(R.string.e_dayperiod_breakfast);
            case 3:
                return r.getString(R.string.e_dayperiod_after_breakfast);
            case 4:
                return r.getString(R.string.e_dayperiod_before_lunch);
            case 5:
                return r.getString(R.string.e_dayperiod_lunch);
            case 6:
                return r.getString(R.string.e_dayperiod_after_lunch);
            case 7:
                return r.getString(R.string.e_dayperiod_before_dinner);
            case 8:
                return r.getString(R.string.e_dayperiod_dinner);
            case 9:
                return r.getString(R.string.e_dayperiod_after_dinner);
            case 10:
                return r.getString(R.string.e_dayperiod_before_bed);
            case 11:
                return r.getString(R.string.e_dayperiod_during_night);
            case 12:
                return r.getString(R.string.e_dayperiod_out_of_bed);
            case 13:
                return r.getString(R.string.e_dayperiod_before_snack);
            case 14:
                return r.getString(R.string.e_dayperiod_snack);
            case 15:
                return r.getString(R.string.e_dayperiod_after_snack);
            case 16:
                return r.getString(R.string.e_dayperiod_before_activity);
            case 17:
                return r.getString(R.string.e_dayperiod_during_activity);
            case 18:
                return r.getString(R.string.e_dayperiod_after_activity);
            default:
                return r.getString(R.string.e_dayperiod_unknown);
        }
    }
}
