/*
 * Repetition kinds with integer codes from -1 to 6; getValue and fromValue convert between a
 * constant and its code.
 */
package com.miletor.medilio.util;

public enum RepetitionType {
	NotSimplified(-1), Once(0), EveryDay(1), EveryWorkingDay(2), EveryWeek(3), EveryMonth(4), EveryMonthOnFirst(5), EveryYear(6);

    private final int value;

    private RepetitionType(int value) {
            this.value = value;
    }

    /**
     * Codes 0 to 6 map back to their constant. Any other code, including -1 and 7, gives
     * NotSimplified, so every constant round-trips through getValue.
     */
    public static RepetitionType fromValue(int value) {
    	switch (value) {
    		case 0: return Once;
    		case 1: return EveryDay;
    		case 2: return EveryWorkingDay;
    		case 3: return EveryWeek;
    		case 4: return EveryMonth;
    		case 5: return EveryMonthOnFirst;
    		case 6: return EveryYear;
    		default: return NotSimplified;
    	}
    }

    public int getValue() { 
    	return this.value; 
    }
}
