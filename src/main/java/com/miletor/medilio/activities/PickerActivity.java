/*
 * Shows the string array from the "items" extra as a list with a search field. The entry at the
 * "selected" index is marked. Tapping a row returns that item's position as the "RESULT" extra
 * with RESULT_OK, and back returns RESULT_CANCELED. SearchTextWatcher gets the search field's text
 * changes.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.PickerAdapter;
import com.miletor.medilio.ui.ListItem;

public class PickerActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

	ListView listView;
	PickerAdapter pickerAdapter;
	
	public static void startPicker(BaseActionBarActivity activity, int requestCode, String[] list, int selected) {
		Intent intent = new Intent(activity, PickerActivity.class);
		intent.putExtra("items", list);
		intent.putExtra("selected", selected);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void finishWithTransition() {
		// Marks the result as cancelled, so the caller can tell a back press from a pick.
		setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	public void onActionBarEvent(View v) {
		switch (v.getId()) {
			case R.id.back:
				finishWithTransition();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_picker);
		applyTypeface(findViewById(R.id.root));
		
		listView = (ListView) findViewById(R.id.list);
		EditText editSearch = (EditText) findViewById(R.id.editSearch);
		
		Bundle bundle = getIntent().getExtras();
		String[] list = bundle.getStringArray("items");
		// Absent from the extras, this reads as 0, the first entry.
		int selected = bundle.getInt("selected");
		pickerAdapter = new PickerAdapter(this);
		pickerAdapter.setItems(list);
		listView.setAdapter(pickerAdapter);
		if (list != null)
			pickerAdapter.setSelectedValue(list[selected]);
		listView.setOnItemClickListener(this);
		editSearch.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		ListItem item = (ListItem) pickerAdapter.getItem(position);
		// Returns the position field stored in the ListItem, not the index of the tapped row.
		intent.putExtra("RESULT",item.position);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
}
