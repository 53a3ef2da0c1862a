package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class ClinicListTest extends AppTest {

	ActivityController<HomeScreenActivity_Test> home;
	ListView list;

	static JsonObject clinic(String name) {
		JsonObject clinic = new JsonObject();
		clinic.addProperty("doctor_id", 1);
		clinic.addProperty("full_name", name);
		clinic.addProperty("phone", "9876512345");
		clinic.addProperty("address", name + " Road");
		clinic.addProperty("city", "Pune");
		clinic.addProperty("state", "MH");
		clinic.addProperty("pin", "411001");
		clinic.addProperty("consultation_charge", "500");
		clinic.addProperty("online_consultation_charge", "450");
		clinic.addProperty("clinic_brief", "Walk-ins welcome");
		return backend.insert("clinics", clinic);
	}

	static void schedule(JsonObject clinic, String day, String start, String end) {
		JsonObject schedule = new JsonObject();
		schedule.add("clinic_id", clinic.get("id"));
		schedule.addProperty("doctor_id", 1);
		schedule.addProperty("day_of_week", day);
		schedule.addProperty("start_time", start);
		schedule.addProperty("end_time", end);
		schedule.addProperty("session", "1");
		schedule.addProperty("slot_time", "15 min");
		backend.insert("schedules", schedule);
	}

	/** Opens the doctor's home and waits for its clinics tab to list that many clinics. */
	void open(int clinics) throws Exception {
		signIn(1);
		home = Robolectric.buildActivity(HomeScreenActivity_Test.class).setup();
		list = home.get().findViewById(R.id.clinicList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == clinics);
	}

	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps OK on the server's message and waits for the list to hold that many clinics again. */
	void confirm(String message, int clinics) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertEquals(message, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		Object before = list.getAdapter();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == clinics);
	}

	@Test
	public void listsEachClinicWithItsScheduledDays() throws Exception {
		JsonObject clinic = clinic("Menon Clinic");
		schedule(clinic, "2", "09:00", "12:00");
		schedule(clinic, "2", "17:00", "20:00");
		schedule(clinic, "1", "10:00", "11:00");
		open(1);
		View row = row(0);
		assertEquals("Menon Clinic", text(row, R.id.clinicName));
		assertEquals("Menon Clinic Road", text(row, R.id.clinicAddress));
		assertEquals(View.VISIBLE, row.findViewById(R.id.mondayLay).getVisibility());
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
		View row = list.getAdapter().getView(1, row(0), list);
		assertEquals("Lake Clinic", text(row, R.id.clinicName));
		assertEquals(View.GONE, row.findViewById(R.id.mondayLay).getVisibility());
		row.findViewById(R.id.delete).performClick();
		confirm("Clinic deleted successfully", 1);
		assertNull(backend.find("clinics", "full_name", "Lake Clinic"));
	}
}
