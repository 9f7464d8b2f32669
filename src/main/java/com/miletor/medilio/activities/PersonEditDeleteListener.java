/*
 * After confirmation, deletes the edited person and its data, removes it from the shared person
 * list and makes the first remaining person current.
 */
package com.miletor.medilio.activities;

import com.miletor.common.log.Logger;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.model.Person;

import java.util.List;

class PersonEditDeleteListener implements SelectionListener {
	final PersonEditActivity activity;
	final List persons;
	PersonEditDeleteListener(PersonEditActivity activity, List persons) {
		this.activity = activity;
		this.persons = persons;
	}
	
	@Override
	public void onSelect() {
		// Only a stored person can be deleted, so Logger.check is given false for a new one.
		Logger.check(!activity.person.isNew(), "Illegal object state");
		activity.deleteUnsavedAttachments();		
		activity.databaseHelper.getPersonDao().delete(activity.person);
		// Also removes database rows tied to this person's id under the Persons category.
		activity.databaseHelper.deleteForPerson(Category.Persons, activity.person.getId());
		persons.remove(activity.person);
		// The list must still hold at least one person after the removal, because entry 0 becomes
		// the current person.
		activity.sessionManager.setCurrentPersonId(((Person)persons.get(0)).getId());
		activity.closeEditor();
	}

	@Override
	public void onCancel() {
	}
}
