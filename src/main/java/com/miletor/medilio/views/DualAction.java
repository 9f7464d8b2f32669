/*
 * Declares two callbacks, onFirst and onSecond, that implementers supply.
 */
package com.miletor.medilio.views;

public interface DualAction {
	void onFirst();
	void onSecond();
}
