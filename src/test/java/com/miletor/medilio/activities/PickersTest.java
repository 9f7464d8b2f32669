/*
 * Covers the generic list picker, opened from the medicament screen's repetition row, the physical
 * activity picker started by ActivitiesActivity.launch, the record chooser with no person stored,
 * and the order of DayPeriod's labels. It uses the data and steps of RecordScreensDriver.
 * Filtering runs on a list filter's looper, so the search helper idles all loopers after typing
 * before any row is counted.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pickers (J10): the record chooser, the generic list picker and the physical activity picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends RecordScreensDriver {

    @Test
    public void listPickerSearchesAndReturnsTheIndexInTheWholeList() {
        RecordActivity chooser = Robolectric.buildActivity(RecordActivity.class).setup().get();
        tapAction(chooser, 301);
        MedicamentActivity medicament = next(chooser, MedicamentActivity.class);
        medicament.findViewById(R.id.ltRepeat).performClick();
        PickerActivity picker = next(medicament, PickerActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.list);
        // The repetition picker lists 7 choices before any search.
        assertEquals(7, list.getAdapter().getCount());

        search(picker, "month");
        // "month" matches 2 rows.
        assertEquals(2, list.getAdapter().getCount());
        // Each search begins from the full list, so the empty search is typed first.
        search(picker, "");
        search(picker, "xyz");
        assertEquals(0, list.getAdapter().getCount());
        search(picker, "");
        assertEquals("clearing the search brings every row back", 7, list.getAdapter().getCount());

        // "first" leaves one row at filtered position 0, yet the result is 5: the picker returns
        // the row's index in the whole list, not in the filtered one.
        search(picker, "first");
        pickRow(medicament, picker, 0);
        assertEquals(5, shadowOf(picker).getResultIntent().getIntExtra("RESULT", -1));
        // The caller got the result and shows the monthly label.
        assertTrue(text(medicament, R.id.repeat).startsWith("Every month on the first"));
    }

    @Test
    public void activityPickerSearchesTheSeededActivitiesAndReturnsTheId() {
        RecordActivity caller = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ActivitiesActivity.launch(caller, 2, -1);
        ActivitiesActivity picker = next(caller, ActivitiesActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.list);
        int all = list.getAdapter().getCount();
        // Unfiltered, the picker lists every stored activity.
        assertEquals(AppData.getActivityDao().getAllActivities().size(), all);

        search(picker, "Run");
        // "Run" must narrow the list without emptying it.
        assertTrue(list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < all);
        PhysicalActivity first = (PhysicalActivity) list.getAdapter().getItem(0);
        // The name is compared after StringUtils.normalize and lowercasing, so "Run" matches
        // whatever its case.
        assertTrue(StringUtils.normalize(first.getName()).toLowerCase().contains("run"));
        pickRow(caller, picker, 0);
        // The result carries the activity's id, not its row position.
        assertEquals(first.getId(), shadowOf(picker).getResultIntent().getIntExtra("RESULT", -1));
    }

    @Test
    public void recordChooserAsksForAPersonBeforeAnyRecord() {
        // Removing the only person leaves the chooser with nobody to record for.
        AppData.getPersonDao().delete(anna);
        RecordActivity chooser = Robolectric.buildActivity(RecordActivity.class).setup().get();
        tapAction(chooser, 101);
        // Any record action then asks for a person first, and OK starts PersonEditActivity.
        assertEquals(chooser.getString(R.string.dialog_no_person), dialogText());
        confirm();
        assertEquals(PersonEditActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayPeriodsAreListedInTheOrderOfTheirCodes() {
        // The tracker maps the picked index with DayPeriod.fromCode.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Label i must be the label of the period with code i, so index 0 is code 0, index 1 is
        // code 1 and so on.
        String[] labels = DayPeriod.allLabels(res);
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], DayPeriod.fromCode(i).getLabel(res));
        }
    }

    private static void search(Activity picker, String text) {
        ((TextView) picker.findViewById(R.id.editSearch)).setText(text);
        // Setting the text starts the filter; idle runs its looper and then the main one, so the
        // adapter holds the filtered rows.
        idle();
    }
}
