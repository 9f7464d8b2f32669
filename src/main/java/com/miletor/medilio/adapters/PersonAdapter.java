/*
 * Turns Person objects into list rows with a name, a photo or placeholder, and two detail lines.
 * When a person has a next record, the row shows the record's title and time, using its scheduled
 * date or else its own date. The time is labelled today or tomorrow against dates taken once in
 * the constructor. Otherwise the row shows blood group, allergies, diopter and other notes plus
 * the birth date. getView caches row views in a PersonAdapterViewHolder kept in the row's tag and
 * sets, in each branch, every visibility and color it changes, because rows are recycled.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.StringUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class PersonAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private com.miletor.medilio.activities.BaseActionBarActivity activity;
    /**
     * Captured once here; rows compare against these, so an adapter kept past midnight still
     * labels dates by the day it was built.
     */
    private Date today;
    private Date tomorrow;

	public PersonAdapter(com.miletor.medilio.activities.BaseActionBarActivity activity) {
		super(activity, android.R.layout.simple_list_item_2);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        today = DateUtils.today();
        tomorrow = DateUtils.tomorrow();

    }

	/**
	 * Replaces all rows with the given persons and then redraws once.
	 */
	public void setItems(List persons) {
		clear();
		addAll(persons);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PersonAdapterViewHolder holder = null;
		// Views are looked up and fonts set only when a row is inflated; recycled rows take them
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_person, parent, false);
			holder = new PersonAdapterViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.infoText = (TextView) convertView.findViewById(R.id.info);
			holder.timeText = (TextView) convertView.findViewById(R.id.txtTime);
			holder.photoImage = (ImageView) convertView.findViewById(R.id.photo);
			holder.noPhotoImage = (ImageView) convertView.findViewById(R.id.noPhoto);

            holder.nameText.setTypeface(FontLoader.getThinFont(getContext()));
            holder.infoText.setTypeface(FontLoader.getLightFont(getContext()));
            holder.timeText.setTypeface(FontLoader.getLightFont(getContext()));


            convertView.setTag(holder);

		} else {
			holder = (PersonAdapterViewHolder) convertView.getTag();
		}

		com.miletor.medilio.model.Person person = (com.miletor.medilio.model.Person) getItem(position);
		holder.nameText.setText(person.getName());

		Bitmap photo = person.getBitmap();
		if (photo != null) {
			holder.photoImage.setImageBitmap(photo);
			holder.photoImage.setVisibility(View.VISIBLE);
			holder.noPhotoImage.setVisibility(View.INVISIBLE);
		} else {
			holder.photoImage.setVisibility(View.INVISIBLE);
			holder.noPhotoImage.setVisibility(View.VISIBLE);
		}

		if (person.getNextRecord() != null) {

			com.miletor.medilio.model.Record nextRecord = person.getNextRecord();
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(activity);
			// With no next date, rows beyond tomorrow show only the time, without a date part.
			DateFormat longFormat = (person.getNextDate() != null) ? android.text.format.DateFormat.getLongDateFormat(activity) : null;

			// update date and time label
			String dateTime;
			Date date = person.getNextRecord().getScheduledDate();
			// An unscheduled record falls back to its own date.
			if (date == null)
				date = person.getNextRecord().getDate();

            // A difference of 0 against today gives the Today label plus the time in the device's
            // time format, such as "Today 09:30".
            int dayDiff = DateUtils.dayDifference(date, today);

            if (dayDiff == 0) {
                dateTime = timeFormat.format(date);
                // Today's rows get a highlight color on the info text; every other case sets it
                // back to opaque black.
                holder.infoText.setTextColor(0xFFFF5A00);
                holder.timeText.setText(activity.getResources().getString(R.string.today) + " " + dateTime);
            }
            else {
                // The same check runs against tomorrow; anything else gets the long date, when
                // available, followed by the time.
                dayDiff = DateUtils.dayDifference(date, tomorrow);
                if (dayDiff == 0) {
                    dateTime = timeFormat.format(date);
                    holder.infoText.setTextColor(0xff000000);
                    holder.timeText.setText(activity.getResources().getString(R.string.tomorrow) + " " + dateTime);
                }
                else {
                    dateTime = longFormat != null ? longFormat.format(date) + " " : "";
                    dateTime += timeFormat.format(date);
                    holder.infoText.setTextColor(0xff000000);
                    holder.timeText.setText(dateTime);
                }
            }

			// update description label; both labels are shown again, as a recycled row may have
			// hidden them
			String details = nextRecord.getTitleFor(activity);
			holder.infoText.setText(details);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);

		} else {
			StringBuilder row = new StringBuilder();
			// Blood group always starts the summary; the other fields follow after ", " through
			// appendIfNotEmpty.
			row.append(person.getBloodGroup());
			StringUtils.appendIfNotEmpty(row, ", ", person.getAllergies());
			StringUtils.appendIfNotEmpty(row, ", ", person.getDiopter());
			StringUtils.appendIfNotEmpty(row, ", ", person.getOther());
			String details = row.toString();
			// An empty summary hides the label as INVISIBLE, so its space in the row is kept.
			if (details.isEmpty())
				holder.infoText.setVisibility(View.INVISIBLE);
			else {
				holder.infoText.setVisibility(View.VISIBLE);
				holder.infoText.setText(row.toString());
			}

            holder.infoText.setTextColor(0xff000000);

			String dateTime = DateUtils.formatLongDate(getContext(), person.getBirthDate());
			// An empty formatted birth date hides the time label the same way.
			if (dateTime.isEmpty()) {
				holder.timeText.setVisibility(View.INVISIBLE);
			} else {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(dateTime);
			}
		}

		return convertView;
	}

}
