/*
 * Declares a single no-argument execute callback for implementers to supply.
 */
package com.miletor.medilio.views;

public interface Callback
{
    void execute();
}
