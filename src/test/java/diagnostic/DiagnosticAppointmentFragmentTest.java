/*
 * Checks DiagnosticAppointmentFragment on its own in a bare FragmentActivity: it lists the
 * signed-in user's enquiries, keeps patients' phone numbers out of the log, resets a reused row's
 * photo and opens the details of the row tapped. The test adds one enquiry to the stored ones and
 * gives user 11 a photo before the fragment loads.
 */
package diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import ixravik.ViewPatientDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import testing.AppTest;

public class DiagnosticAppointmentFragmentTest extends AppTest {

	@Test
	public void listsTheEnquiriesAndEachRowOpensItsOwnDetails() throws Exception {
		// A new enquiry from user 12 to user 2, which becomes the list's second row.
		JsonObject enquiry = new JsonObject();
		enquiry.addProperty("sender_id", 12);
		enquiry.addProperty("receiver_id", 2);
		enquiry.addProperty("message", "Any ICU beds free?");
		enquiry.addProperty("created_at", "2026-12-14 10:00:00");
		backend.insert("enquiries", enquiry);
		// User 11, whose enquiry fills the first row, gets a stored photo; the second row's sender
		// has none.
		backend.find("users", "id", 11).addProperty("profile_image", backend.store(new byte[0], "ravi.png"));
		signIn(2);
		FragmentActivity home = start(FragmentActivity.class);
		home.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, DiagnosticAppointmentFragment.newInstance(0, "")).commit();
		// Runs the commit now, so the fragment's view, and its list, exist before the next line
		// looks them up.
		home.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) home.findViewById(R.id.doctorList);
		// The adapter is set only when the enquiries reply has come.
		waitFor(() -> list.getAdapter() != null);
		// Two rows: the stored enquiry and the one added above.
		assertEquals(2, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ravi Kumar", text(row, R.id.name));
		// The phone field is shown with a leading space.
		assertEquals(" 9123400011", text(row, R.id.phone));
		assertEquals("2026-12-10 09:15:00", text(row, R.id.time));
		assertEquals("Is the cardiology ward open on Sunday?", text(row, R.id.message));
		// the patients' contact details stay out of the device log
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("9123400011"));

		// The first row's view, taken again for the second enquiry, as a scrolled list does.
		row = list.getAdapter().getView(1, row, list);
		// The second sender has no photo, so the reused view must drop the first row's photo and
		// show the default patient image.
		assertEquals(R.drawable.patient_image, shadowOf(((ImageView) row.findViewById(R.id.profilePic)).getDrawable())
				.getCreatedFromResId());
		// The second row's button must open that row's enquiry, not the first row's.
		row.findViewById(R.id.viewDetails).performClick();
		ViewPatientDetails details = follow(home);
		// The details screen puts the sender's name, email and phone, the message and its time
		// into the fields with these ids.
		assertEquals("Meera Shah", text(details, R.id.edt_clinicName));
		assertEquals("meera@patient.test", text(details, R.id.edt_address));
		assertEquals("9123400012", text(details, R.id.edt_city));
		assertEquals("Any ICU beds free?", text(details, R.id.edt_state));
		assertEquals("2026-12-14 10:00:00", text(details, R.id.edt_pincode));
	}
}
