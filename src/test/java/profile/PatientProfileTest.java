/*
 * Opens a patient's profile the way the doctor would from an appointment row, and checks the
 * patient's details and the two grids of files exchanged between them. open builds the intent
 * extra from the user's record, grid waits for a grid's adapter, and share adds a file sent from
 * the doctor account to the patient account. A second test opens the screen with no extra at all.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class PatientProfileTest extends AppTest {

	/** Opens the profile with the appointment row the home's first tab hands on. */
	public static PatientProfile open(int patient) {
		JsonObject user = backend.find("users", "id", patient);
		HashMap<String, String> row = new HashMap<String, String>();
		// The id goes in as a string, like every other value in the row map.
		row.put("customer_id", "" + patient);
		// The name is the first and last name joined by a single space.
		row.put("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
		row.put("mobile", user.get("phone").getAsString());
		row.put("email", user.get("email").getAsString());
		row.put("pic", user.get("profile_image").getAsString());
		return Robolectric.buildActivity(PatientProfile.class,
				new Intent(RuntimeEnvironment.getApplication(), PatientProfile.class).putExtra("patientDetail", row))
				.setup().get();
	}

	/** The doctor's grid (gridView1) or the patient's (gridView2), once loaded. */
	public static GridView grid(PatientProfile profile, int id) throws Exception {
		GridView grid = (GridView) profile.findViewById(id);
		// Until the files load the grid has no adapter, so reading the count earlier would fail.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	void share(String title, int size) throws Exception {
		JsonObject file = new JsonObject();
		// Sender 1 and receiver 11 are the account the test signs in as and the patient it opens.
		file.addProperty("sender_id", 1);
		file.addProperty("receiver_id", 11);
		file.addProperty("title", title);
		file.addProperty("document", backend.store(png(size), "p.png"));
		file.addProperty("timestamp", "2026-12-05 09:00:00");
		backend.insert("files", file);
	}

	@Test
	public void showsThePatientAndTheFilesTheyExchangedEachThumbnailOpeningItsOwn() throws Exception {
		share("Diet plan", 40);
		share("Prescription", 48);
		signIn(1);
		PatientProfile profile = open(11);
		assertEquals("Ravi Kumar", text(profile, R.id.name));
		assertEquals(" 9123400011", text(profile, R.id.contactNo));
		assertEquals(" ravi@patient.test", text(profile, R.id.email));
		GridView byPatient = grid(profile, R.id.gridView2);
		// The patient's grid holds one file that this test did not add with share.
		assertEquals(1, byPatient.getAdapter().getCount());
		View cell = byPatient.getAdapter().getView(0, null, byPatient);
		assertEquals("Chest X-ray", text(cell, R.id.tvTitle));
		// Each cell shows only the date part of the file's timestamp.
		assertEquals("2026-12-01", text(cell, R.id.tvDate));

		GridView byDoctor = grid(profile, R.id.gridView1);
		// Both files that share added show in the doctor's grid, in the order they were inserted.
		assertEquals(2, byDoctor.getAdapter().getCount());
		View second = byDoctor.getAdapter().getView(1, null, byDoctor);
		assertEquals("Prescription", text(second, R.id.tvTitle));
		// The second cell, taken again for the first file as a scrolled grid does, then the
		// second file's own cell made after it: the first file's thumbnail still opens its file.
		View first = byDoctor.getAdapter().getView(0, second, byDoctor);
		assertEquals("Diet plan", text(first, R.id.tvTitle));
		assertEquals("2026-12-05", text(first, R.id.tvDate));
		byDoctor.getAdapter().getView(1, null, byDoctor);
		first.findViewById(R.id.ivDoc).performClick();
		// Running the main looper's queued work lets the click open the preview dialog before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager);
		// The preview must show the picture share stored for the first file, the one made with 40.
		waitForPicture((ImageView) pager.getChildAt(0).findViewById(R.id.preview), 40);
	}

	@Test
	public void withoutAPatientTheProfileOpensBlankAndFetchesNothing() throws Exception {
		signIn(1);
		PatientProfile profile = Robolectric.buildActivity(PatientProfile.class).setup().get();
		assertEquals("", text(profile, R.id.name));
		// No dialog of any kind has been shown.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
