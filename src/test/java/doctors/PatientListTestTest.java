/*
 * Checks the appointment list on doctor 1's home against the data already in the backend: the row
 * fields, the Accepted and Rejected labels and the action buttons. Rejecting a row stores status
 * "2" and relabels it. A list response missing a field shows the error. A recycled row must not
 * keep the previous patient's photo.
 */
package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrarex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.Backend;

import testing.AppTest;

public class PatientListTestTest extends AppTest {

	@Test
	public void appointmentsAreListedAndRejectingOneRelabelsIt() throws Exception {
		ListView list = home(1).get().findViewById(R.id.doctorList);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ravi Kumar", text(row, R.id.name));
		// The shown phone number starts with a space.
		assertEquals(" 9123400011", text(row, R.id.phone));
		assertEquals("2026-12-20", text(row, R.id.date));
		assertEquals("Menon Clinic", text(row, R.id.address));
		// The first appointment has not been answered yet, so its action buttons are shown, while
		// the second row is already labelled Accepted.
		assertEquals(View.VISIBLE, row.findViewById(R.id.llbtn_userlist_row).getVisibility());
		assertEquals("Accepted", text(list.getAdapter().getView(1, null, list), R.id.indicator));
		// the patients' contact details stay out of the device log
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("9123400011"));

		Object before = list.getAdapter();
		row.findViewById(R.id.reject).performClick();
		// Rejecting reloads the list, and the new adapter is how the test knows the reload has
		// finished.
		waitFor(() -> list.getAdapter() != before);
		assertEquals("2", backend.find("appointments", "id", 21).get("appointment_status").getAsString());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("Rejected", text(row, R.id.indicator));
		assertEquals(View.GONE, row.findViewById(R.id.llbtn_userlist_row).getVisibility());
	}

	@Test
	public void anAppointmentMissingAFieldShowsTheErrorAndTheListFollowsWhatWasRead() throws Exception {
		ListView list = home(1).get().findViewById(R.id.doctorList);
		waitFor(() -> list.getAdapter() != null);
		// leaveOut swaps in a handler for the list path that leaves out the email field, and
		// returns the previous handler.
		String path = "/doctor/clinic/appointment/list";
		Backend.Handler all = leaveOut(path, 1, "email");
		try {
			// The reject triggers a reload that reads the altered response. The adapter and the
			// ListView must then agree on one row.
			list.getAdapter().getView(0, null, list).findViewById(R.id.reject).performClick();
			assertEquals(list.getContext().getString(R.string.error), message());
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(1, list.getCount());
		} finally {
			// Putting the saved handler back keeps the altered response from reaching later tests.
			backend.on("GET", path, all);
		}
	}

	@Test
	public void aRecycledRowDropsTheOtherPatientsPhoto() throws Exception {
		// Row 0's patient (id 11) gets a stored profile picture, and row 1 is then drawn into that
		// row's view, so it must show the default patient drawable.
		backend.find("users", "id", 11).addProperty("profile_image", backend.store(new byte[] { 1 }, "a.png"));
		ListView list = home(1).get().findViewById(R.id.doctorList);
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(R.drawable.patient_image,
				shadowOf(((ImageView) row.findViewById(R.id.profilePic)).getDrawable()).getCreatedFromResId());
	}
}
