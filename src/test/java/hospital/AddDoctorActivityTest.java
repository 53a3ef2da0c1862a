/*
 * Tests of the add-doctor form as role 2 reaches it from the home screen's add entry. A filled
 * form with a picked photo is saved to the backend; after the home screen is paused and resumed,
 * the doctor shows as the doctors tab's only row, and the uploaded bytes equal the picked file. A
 * token the server no longer accepts leaves the form open with the server's message and adds no
 * doctor.
 */
package hospital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.garrarex.R;

import homescreen.HomeScreenActivity_Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;
import testing.PickedPhoto;

public class AddDoctorActivityTest extends AppTest {

	@Test
	public void anAddedDoctorShowsInTheDoctorsTab() throws Exception {
		ActivityController<HomeScreenActivity_Test> home = home(2);
		ListView list = (ListView) home.get().findViewById(R.id.clinicList);
		// Waiting for the first load makes the later count of 1 come from the reload, not from the
		// empty first load.
		waitFor(() -> list.getAdapter() != null);
		home.get().findViewById(R.id.add).performClick();
		AddDoctorActivity form = follow(home.get());
		int[] fields = { R.id.edtSalutation, R.id.edtName, R.id.edtEmail, R.id.edtMobile, R.id.edtExperience,
				R.id.edtDegree, R.id.edtDesignation, R.id.edtBookingUrl, R.id.edtSpecialities };
		String[] values = { "Dr", "Asha Rao", "asha@clinic.test", "9876500077", "12", "MBBS", "Surgeon",
				"http://book.test/asha", "Orthopaedics," };
		// fields and values are parallel arrays, one value per form field.
		for (int i = 0; i < fields.length; i++)
			type(form, fields[i], values[i]);
		PickedPhoto.pick(form, R.id.tvPhoto, false, 200);
		form.findViewById(R.id.btnAddDoctor).performClick();
		// The form finishes only after the server accepts the doctor.
		waitFor(form::isFinishing);

		// Pausing and resuming the home screen makes the doctors tab load its list again.
		home.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The name starts with a space because the row joins the title and the names after a
		// leading space.
		DoctorsListTest.assertRow(list.getAdapter().getView(0, null, list), " Dr Asha Rao", "MBBS", "Orthopaedics,", "12 years", "Surgeon");
		// The doctor row is keyed by hospital_id 2, the id of the signed-in user 2.
		String photo = backend.find("hospital_doctors", "hospital_id", 2).get("profile_image").getAsString();
		assertArrayEquals(Files.readAllBytes(Paths.get(PickedPhoto.path)), backend.upload(photo));
	}

	@Test
	public void aRefusedDoctorKeepsTheFormOpenWithTheServersMessage() throws Exception {
		ActivityController<HomeScreenActivity_Test> home = home(2);
		home.get().findViewById(R.id.add).performClick();
		AddDoctorActivity form = follow(home.get());
		type(form, R.id.edtName, "Asha Rao");
		// The session ended elsewhere: the server no longer knows this token.
		backend.find("users", "id", 2).addProperty("Access-Token", "token-elsewhere");
		form.findViewById(R.id.btnAddDoctor).performClick();
		assertEquals("Invalid access token", message());
		assertFalse(form.isFinishing());
		// The refused request leaves no doctor row for the hospital.
		assertEquals(null, backend.find("hospital_doctors", "hospital_id", 2));
	}
}
