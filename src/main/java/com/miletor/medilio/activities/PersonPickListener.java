/*
 * Callback that receives a single picked Person.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.model.Person;

public interface PersonPickListener {
	void onPersonPicked(Person person);
}
