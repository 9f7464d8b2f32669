/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.miletor.styling;

public interface Callback {
	public void run();
}
