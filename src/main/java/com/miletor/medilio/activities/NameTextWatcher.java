package com.miletor.medilio.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.miletor.medilio.ui.GuideManager;

/**
 * Dismisses the guide once the user types a name in the person editor.
 */
class NameTextWatcher implements TextWatcher {

	final PersonEditActivity activity;

	NameTextWatcher(PersonEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change, including deletions and text set by code, not only typing.
		GuideManager.dismiss();
	}
}
