/*
 * Passes the search text to the list adapter's filter on each change. Each constructor takes the
 * Filterable adapter of its own screen, so one class serves both screens.
 */
package com.miletor.medilio.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;

/**
 * Filters the screen's list by the search text as it is typed.
 */
class SearchTextWatcher implements TextWatcher {
	final Filterable adapter;

	SearchTextWatcher(PickerActivity activity) {
		// The adapter is read once here, so pickerAdapter must already be set when the watcher is
		// created.
		this.adapter = activity.pickerAdapter;
	}

	SearchTextWatcher(ActivitiesActivity activity) {
		this.adapter = activity.adapter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
