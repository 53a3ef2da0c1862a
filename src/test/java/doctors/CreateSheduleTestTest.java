/*
 * Walks the create-schedule screen opened from the clinics tab. Done is pressed after each step,
 * so its checks are met in order: clinic, then day, then first session. A clinic is chosen from a
 * dialog, two days are ticked in the grid, times are set through time-picker dialogs and the slot
 * through a number picker. The test then checks the stored rows and the refreshed clinic row. A
 * second test checks the message shown when there is no clinic.
 */
package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreateSheduleTestTest extends ClinicScreens {

	/**
	 * Taps the time field, sets the hour and minute on the time-picker dialog it opened, and
	 * confirms with the positive button.
	 */
	static void time(CreateSheduleTest screen, int view, int hour, int minute) {
		screen.findViewById(view).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void scheduleForTickedDaysIsStoredAndListed() throws Exception {
		JsonObject clinic = clinic("Menon Clinic");
		open(1);
		home.get().findViewById(R.id.btnCreateSchedule).performClick();
		CreateSheduleTest screen = follow(home.get());
		View done = screen.findViewById(R.id.btnDone);
		done.performClick();
		assertEquals("Please select atleast one hospital", message());

		screen.findViewById(R.id.selectHospitalLay).performClick();
		ListView clinics = ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView);
		// The dialog lists the clinics, and position 0 is the only clinic written by this test.
		shadowOf(clinics).performItemClick(0);
		done.performClick();
		assertEquals("Please select atleast one day", message());

		GridView days = screen.findViewById(R.id.gridDays);
		// Grid positions 1 and 3 are stored as day_of_week "2" and "4", one above the position,
		// which matches the clinic list showing "2" as Monday.
		for (int day : new int[] { 1, 3 }) // Mon, Wed
			days.getAdapter().getView(day, null, days).findViewById(R.id.cbDay).performClick();
		done.performClick();
		assertEquals("Please select first session", message());

		time(screen, R.id.tvStartTime, 10, 30);
		time(screen, R.id.tvEndTime, 13, 45);
		screen.findViewById(R.id.timeSlotLayt).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1)).setValue(15);
		// Closes the slot dialog, keeping the value 15 that was set on its picker.
		ok();
		done.performClick();
		assertEquals("Schedule created successfully", message());
		ok();
		assertTrue(screen.isFinishing());
		// Two schedules are stored for the clinic, one for each ticked day.
		assertEquals(2, backend.where("schedules", "clinic_id", clinic.get("id")).size());
		assertEquals("15 min", backend.find("schedules", "day_of_week", "4").get("slot_time").getAsString());

		Object before = list.getAdapter();
		// The clinic list reloads on resume, so the test waits for a new adapter before reading
		// the row.
		home.pause().resume();
		waitFor(() -> list.getAdapter() != before);
		assertEquals("10:30-13:45,", text(row(0), R.id.tvMondaySchedule));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.wedLay).getVisibility());
	}

	@Test
	public void withoutAClinicTheListSaysSo() throws Exception {
		open(0);
		home.get().findViewById(R.id.btnCreateSchedule).performClick();
		// With no clinic the screen never opens, and the tab shows this message instead.
		assertEquals("There is no clinic to add schedule", message());
	}
}
