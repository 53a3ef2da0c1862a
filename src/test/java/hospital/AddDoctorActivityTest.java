package hospital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static profile.ProfileEditing.text;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;

import homescreen.HomeScreenActivity_Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import profile.PickedPhoto;
import testing.AppTest;

public class AddDoctorActivityTest extends AppTest {

	@Test
	public void anAddedDoctorShowsInTheDoctorsTab() throws Exception {
		signIn(2);
		ActivityController<HomeScreenActivity_Test> home = Robolectric.buildActivity(HomeScreenActivity_Test.class).setup();
		ListView list = (ListView) home.get().findViewById(R.id.clinicList);
		waitFor(() -> list.getAdapter() != null);
		home.get().findViewById(R.id.add).performClick();
		AddDoctorActivity form = follow(home.get());
		int[] fields = { R.id.edtSalutation, R.id.edtName, R.id.edtEmail, R.id.edtMobile, R.id.edtExperience,
				R.id.edtDegree, R.id.edtDesignation, R.id.edtBookingUrl, R.id.edtSpecialities };
		String[] values = { "Dr", "Asha Rao", "asha@clinic.test", "9876500077", "12", "MBBS", "Surgeon",
				"http://book.test/asha", "Orthopaedics," };
		for (int i = 0; i < fields.length; i++)
			((TextView) form.findViewById(fields[i])).setText(values[i]);
		PickedPhoto.pick(form, R.id.tvPhoto, false);
		form.findViewById(R.id.btnAddDoctor).performClick();
		waitFor(form::isFinishing);

		home.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(" Dr Asha Rao", text(row, R.id.drName));
		assertEquals("MBBS", text(row, R.id.degree_drList_hospital_profile));
		assertEquals("Orthopaedics,", text(row, R.id.specialities_drList_hospital_profile));
		assertEquals("12 years", text(row, R.id.experience_drList_hospital_profile));
		assertEquals("Surgeon", text(row, R.id.designation));
		String photo = backend.find("hospital_doctors", "hospital_id", 2).get("profile_image").getAsString();
		assertArrayEquals(Files.readAllBytes(Paths.get(PickedPhoto.path)), backend.upload(photo));
	}
}
