package doctors;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import homescreen.HomeScreenActivity_Test;

import org.robolectric.android.controller.ActivityController;

import testing.AppTest;

/** The doctor's home opened on its clinics tab, with clinics of the test's own. */
public abstract class ClinicScreens extends AppTest {

	ActivityController<HomeScreenActivity_Test> home;
	ListView list;

	public static JsonObject clinic(String name) {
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

	public static void schedule(JsonObject clinic, String day, String start, String end) {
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
		home = home(1);
		list = home.get().findViewById(R.id.clinicList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == clinics);
	}

	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Checks the server's message, taps OK and waits for the list to be loaded again. */
	void confirm(String message, int clinics) throws Exception {
		assertEquals(message, message());
		Object before = list.getAdapter();
		ok();
		waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == clinics);
	}
}
