/*
 * Three scopes for applying an event change, with fixed codes 0 to 2.
 */
package com.miletor.medilio.measure;

public enum EventScope {

    ThisEvent           (0),
    ThisAndFutureEvent  (1),
    AllEvents           (2);

    private final int code;

    EventScope(int code) {
        this.code = code;
    }

}
