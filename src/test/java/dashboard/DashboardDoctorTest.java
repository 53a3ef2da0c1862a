/*
 * Checks the doctor's Dashboard against rows put into the backend tables: the four counters, the
 * list of today's appointments, row recycling, a malformed reply and a day with no appointments.
 * The helper add builds every appointment and enquiry row with the same patient, time, clinic and
 * status, so only the key and the date differ between rows. open clears the appointments table,
 * adds rows for the given dates, opens the Dashboard from the home drawer and waits until the
 * counters have come.
 */
package dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import homescreen.HomeScreenActivity_Test;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.Backend;

import testing.AppTest;

public class DashboardDoctorTest extends AppTest {

	/**
	 * Each row names patient and sender 12, at 09:15 in the same clinic with status "0"; only the
	 * owner key and the date key vary.
	 */
	static void add(String table, String key, String value, String dateKey, String date) {
		JsonObject row = new JsonObject();
		row.addProperty(key, value);
		row.addProperty(dateKey, date);
		row.addProperty("patient_id", 12);
		row.addProperty("sender_id", 12);
		row.addProperty("appointment_time", "09:15");
		row.addProperty("clinic_name", "Menon Clinic");
		row.addProperty("appointment_status", "0");
		backend.insert(table, row);
	}

	/** The drawer's Dashboard once its counters have come, with appointments on these dates only. */
	DashboardDoctor open(String... dates) throws Exception {
		// Cleared first, so the Dashboard sees appointments on exactly the dates passed in.
		backend.table("appointments").clear();
		for (String date : dates)
			add("appointments", "doctor_id", "1", "appointment_date", date);
		HomeScreenActivity_Test home = home(1).get();
		home.findViewById(R.id.dashboard).performClick();
		DashboardDoctor dashboard = follow(home);
		// The fourth counter shows "-" until the counts arrive, so a value other than "-" means
		// the counters are filled in.
		waitFor(() -> !text(dashboard, R.id.tvdataDashboard4).equals("-"));
		return dashboard;
	}

	@Test
	public void countersAndTodaysAppointments() throws Exception {
		// LocalDate gives the date as yyyy-MM-dd, the same form as the stored appointment dates.
		String today = LocalDate.now().toString();
		add("enquiries", "receiver_id", "1", "created_at", today + " 08:00:00");
		add("enquiries", "receiver_id", "1", "created_at", "2020-01-01 08:00:00");
		// One enquiry and one appointment are dated today and one of each is dated 2020-01-01, so
		// the four counters read 1, 1, 2 and 2.
		DashboardDoctor dashboard = open(today, "2020-01-01");
		assertEquals("1", text(dashboard, R.id.tvdataDashboard1));
		assertEquals("1", text(dashboard, R.id.tvdataDashboard2));
		assertEquals("2", text(dashboard, R.id.tvdataDashboard3));
		assertEquals("2", text(dashboard, R.id.tvdataDashboard4));

		// Opens today's appointments; the list appears once its reply has come.
		dashboard.findViewById(R.id.ll12).performClick();
		waitFor(() -> dashboard.findViewById(R.id.llTodayAppointment).getVisibility() == View.VISIBLE);
		ListView list = dashboard.findViewById(R.id.AppointmentList);
		// Only today's appointment is listed, not the one from 2020.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Patient 12 appears under the name the backend stores for that user.
		assertEquals("Meera Shah", text(row, R.id.name));
		assertEquals("09:15", text(row, R.id.time));
		// the patients' contact details stay out of the device log
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("9123400012"));
	}

	@Test
	public void aRecycledRowDropsTheOtherPatientsPhoto() throws Exception {
		String today = LocalDate.now().toString();
		DashboardDoctor dashboard = open(today, today);
		// After the Dashboard opens, the first appointment is switched to patient 11, who is given
		// a photo, while the second stays with patient 12.
		backend.table("appointments").get(0).addProperty("patient_id", 11);
		backend.find("users", "id", 11).addProperty("profile_image", backend.store(new byte[] { 1 }, "a.png"));
		dashboard.findViewById(R.id.ll12).performClick();
		waitFor(() -> dashboard.findViewById(R.id.llTodayAppointment).getVisibility() == View.VISIBLE);
		ListView list = dashboard.findViewById(R.id.AppointmentList);
		// Row 1 is drawn into row 0's view, the way a scrolled list reuses views, so the second
		// patient's row must not keep the first patient's photo.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("Meera Shah", text(row, R.id.name));
		// The row must show the default patient image instead.
		assertEquals(R.drawable.patient_image,
				shadowOf(((ImageView) row.findViewById(R.id.profilePic)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anAppointmentMissingAFieldShowsTheError() throws Exception {
		DashboardDoctor dashboard = open(LocalDate.now().toString());
		String path = "/doctor/clinic/appointment/all";
		// leaveOut drops clinic_name from the first appointment in that reply and returns the
		// handler it replaced.
		Backend.Handler all = leaveOut(path, 0, "clinic_name");
		try {
			dashboard.findViewById(R.id.ll12).performClick();
			assertEquals(dashboard.getString(R.string.error), message());
		} finally {
			// The original handler is put back even if an assertion fails, so later tests get full
			// replies.
			backend.on("GET", path, all);
		}
	}

	@Test
	public void noAppointmentTodaySaysSo() throws Exception {
		// No dates, so the appointments table stays empty.
		DashboardDoctor dashboard = open();
		assertEquals("0", text(dashboard, R.id.tvdataDashboard2));
		dashboard.findViewById(R.id.ll12).performClick();
		assertEquals("There is no appointment for today", message());
	}
}
