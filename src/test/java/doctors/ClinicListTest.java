/*
 * Checks the clinics tab of the doctor's home against clinics and schedules written through the
 * ClinicScreens helpers. Each row shows one section per weekday, and a section is shown only when
 * that day has schedules. The tests cover deleting a clinic, closing a day, which deletes all of
 * that day's schedules, and a recycled row that must show and act on its new clinic.
 */
package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ClinicListTest extends ClinicScreens {

	@Test
	public void listsEachClinicWithItsScheduledDays() throws Exception {
		JsonObject clinic = clinic("Menon Clinic");
		// The assertions below expect day "2" to appear under Monday and day "1" under Sunday.
		schedule(clinic, "2", "09:00", "12:00");
		schedule(clinic, "2", "17:00", "20:00");
		schedule(clinic, "1", "10:00", "11:00");
		open(1);
		View row = row(0);
		assertEquals("Menon Clinic", text(row, R.id.clinicName));
		assertEquals("Menon Clinic Road", text(row, R.id.clinicAddress));
		assertEquals(View.VISIBLE, row.findViewById(R.id.mondayLay).getVisibility());
		// Both Monday ranges are joined in insertion order, and each one ends with a comma.
		assertEquals("09:00-12:00,17:00-20:00,", text(row, R.id.tvMondaySchedule));
		assertEquals("10:00-11:00,", text(row, R.id.tvSunSchedule));
		assertEquals(View.GONE, row.findViewById(R.id.tusedayLay).getVisibility());
	}

	@Test
	public void deletingTheLastClinicEmptiesTheList() throws Exception {
		clinic("Menon Clinic");
		open(1);
		row(0).findViewById(R.id.delete).performClick();
		confirm("Clinic deleted successfully", 0);
		assertEquals(0, backend.table("clinics").size());
	}

	@Test
	public void closingADayDeletesItsSchedulesAndHidesIt() throws Exception {
		JsonObject clinic = clinic("Menon Clinic");
		schedule(clinic, "2", "09:00", "12:00");
		schedule(clinic, "2", "17:00", "20:00");
		schedule(clinic, "3", "09:00", "12:00");
		open(1);
		// Closing Monday deletes both day "2" schedules and keeps the day "3" one, so one schedule
		// is left and Tuesday stays visible.
		row(0).findViewById(R.id.iVCloseMon).performClick();
		confirm("Schedule deleted successfully", 1);
		assertEquals(View.GONE, row(0).findViewById(R.id.mondayLay).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tusedayLay).getVisibility());
		assertEquals(1, backend.table("schedules").size());
	}

	@Test
	public void aRecycledRowShowsAndActsOnItsOwnClinic() throws Exception {
		schedule(clinic("Menon Clinic"), "2", "09:00", "12:00");
		clinic("Lake Clinic");
		open(2);
		// Passing row 0, which holds the clinic with a Monday schedule, as the convertView checks
		// that the Lake Clinic row hides Monday again and deletes Lake Clinic rather than Menon
		// Clinic.
		View row = list.getAdapter().getView(1, row(0), list);
		assertEquals("Lake Clinic", text(row, R.id.clinicName));
		assertEquals(View.GONE, row.findViewById(R.id.mondayLay).getVisibility());
		row.findViewById(R.id.delete).performClick();
		confirm("Clinic deleted successfully", 1);
		assertNull(backend.find("clinics", "full_name", "Lake Clinic"));
	}
}
