/*
 * Builds, once in a static initializer, a table that gives each known MeasureType a fixed index
 * from 1 to 11, read by indexing TYPE_INDEX with a type's ordinal.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.measure.MeasureType;

/**
 * Maps each {@link MeasureType} ordinal to a fixed case index.
 */
class MeasureTypeOrdinalMap {

    /**
     * Sized to the enum's value count; any slot not assigned below stays 0, so 0 means no index.
     * For example, Glucose's slot holds 6.
     */
    static final int[] TYPE_INDEX = new int[MeasureType.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant skips only that
        // entry and the remaining ones are still filled.
        try {
            TYPE_INDEX[MeasureType.BMI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Height.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Weight.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.HeartRate.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.BloodPressure.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Glucose.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Nutrition.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Activity.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Sleep.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.Cholesterol.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            TYPE_INDEX[MeasureType.BulbarPressure.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}
