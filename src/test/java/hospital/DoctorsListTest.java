/*
 * Tests of the doctors tab that role 2's home screen shows. Doctors are inserted straight into the
 * backend's hospital_doctors table, and only those of the signed-in hospital are expected in the
 * list. Each row shows the doctor's fields, falls back to the default picture when a recycled row
 * gets a doctor without a photo, and can delete its doctor, after which the list reloads.
 * assertRow is shared with AddDoctorActivityTest.
 */
package hospital;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;

import testing.AppTest;

public class DoctorsListTest extends AppTest {

	/**
	 * Inserts one doctor with fixed degrees, specialities, experience and designation and an empty
	 * profile_image. It returns what backend.insert returns, which a test can amend, as the photo
	 * test does.
	 */
	static JsonObject doctor(int hospital, String first, String last) {
		JsonObject doctor = new JsonObject();
		doctor.addProperty("hospital_id", hospital);
		doctor.addProperty("title", "Dr");
		doctor.addProperty("first_name", first);
		doctor.addProperty("last_name", last);
		doctor.addProperty("degrees", "MBBS, MS");
		doctor.addProperty("specialities", "Orthopaedics,");
		doctor.addProperty("experience", "12");
		doctor.addProperty("designation", "Surgeon");
		doctor.addProperty("profile_image", "");
		return backend.insert("hospital_doctors", doctor);
	}

	/** Checks a row of the doctors tab: name, degrees, specialities, experience and designation. */
	static void assertRow(View row, String... shown) {
		// The order of ids matches the order of the shown values, so callers must pass at least
		// five texts in that order.
		int[] ids = { R.id.drName, R.id.degree_drList_hospital_profile, R.id.specialities_drList_hospital_profile,
				R.id.experience_drList_hospital_profile, R.id.designation };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], text(row, ids[i]));
	}

	@Test
	public void listsTheHospitalsDoctorsAndDeletesOne() throws Exception {
		// The doctor of hospital 9 must not appear, so the count below is 2 and not 3.
		doctor(2, "Asha", "Rao").addProperty("profile_image", backend.store(new byte[] { 1 }, "asha.png"));
		doctor(2, "Ravi", "Kumar");
		doctor(9, "Other", "Hospital");
		HomeScreenActivity_Test home = home(2).get();
		ListView list = (ListView) home.findViewById(R.id.clinicList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// A row built fresh for position 0 is passed back as the recycled view for position 1, so
		// the check below would catch a picture left over from Asha.
		View row = list.getAdapter().getView(0, null, list);
		assertRow(row, " Dr Asha Rao", "MBBS, MS", "Orthopaedics,", "12 years", "Surgeon");
		// a row recycled for a doctor without a photo shows the default picture, not the last one
		ImageView photo = (ImageView) list.getAdapter().getView(1, row, list)
				.findViewById(R.id.profilePic_drList_hospital_profile);
		// Comparing constant states treats two drawables loaded from the same resource as equal,
		// even when they are different objects.
		assertEquals(home.getDrawable(R.drawable.dr_profile_pic).getConstantState(), photo.getDrawable().getConstantState());

		// The row's bookNow button is its delete action. ok() confirms the dialog that follows.
		list.getAdapter().getView(0, row, list).findViewById(R.id.bookNow_drList_hospital_profile).performClick();
		ok("Doctor deleted");
		waitFor(() -> list.getAdapter().getCount() == 1);
		// After the delete, the remaining doctor is the first row.
		assertEquals(" Dr Ravi Kumar", text(list.getAdapter().getView(0, null, list), R.id.drName));
	}
}
