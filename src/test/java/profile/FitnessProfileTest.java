package profile;

import static org.junit.Assert.assertEquals;

import com.garrarex.R;

import org.junit.Test;

import testing.PickedPhoto;

public class FitnessProfileTest extends ProfileEditing {

	@Test
	public void profileShowsAndAnEditReloadsIt() throws Exception {
		openProfile(5, "Fit Zone");
		assertEquals(" 2 Lake View, Pune", text(home.get(), R.id.tvAddress));
		assertEquals("9876500005", text(home.get(), R.id.contactNo));
		EditFitnessProfile form = edit();
		assertEquals("9876500005", text(form, R.id.edt_contact));
		pickFirstAndLast(form, "Yoga", "Physiotherapy");
		assertEquals("Yoga,Physiotherapy,", text(form, R.id.edt_speciality));
		PickedPhoto.pick(form, R.id.ivProfilePicSel, false, 200);
		update(form, "Fit Zone Studio", "9876500055");
		assertEquals("9876500055", text(home.get(), R.id.contactNo));
		assertEquals("Yoga,Physiotherapy,", text(home.get(), R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertPhotoStored();
	}
}
