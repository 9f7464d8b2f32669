package com.miletor.medilio.callbacks;

/**
 * Receives a temperature as an integer number of hundredths of a degree Celsius.
 */
public interface ValueListener {
    /**
     * For example, 3650 means 36.50 °C.
     */
    void onValue(int hundrethOfCelsius);
}
