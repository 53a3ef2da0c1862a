/*
 * Runs a pharmacy account through ProfileEditing. It checks the profile tab's fields, then an edit
 * that picks specialities and a photo, then the reloaded tab. A second test takes the photo while
 * the edit form is recreated and checks that it is still stored.
 */
package profile;

import static org.junit.Assert.assertEquals;

import com.garrarex.R;

import org.junit.Test;

import testing.PickedPhoto;

public class ChemistProfileTest extends ProfileEditing {

	@Test
	public void profileShowsAndAnEditReloadsIt() throws Exception {
		openProfile(3, "Care Chemist");
		assertEquals(" 4 Market Street, Pune", text(home.get(), R.id.tvAddress));
		assertEquals("9876500003", text(home.get(), R.id.contactNo));
		assertEquals("Home delivery", text(home.get(), R.id.tvServicesContent_frgmnt_dr_profile));
		EditChemistProfile form = edit();
		assertEquals("Home delivery", text(form, R.id.edt_services));
		assertEquals("Generic medicines,", text(form, R.id.edt_speciality));
		pickFirstAndLast(form, "Generic medicines", "Ayurvedic");
		// Each picked title is followed by a comma, in catalogue order.
		assertEquals("Generic medicines,Ayurvedic,", text(form, R.id.edt_speciality));
		PickedPhoto.pick(form, R.id.ivProfilePicSel, false, 200);
		update(form, "Care Pharmacy", "9876500033");
		assertEquals("9876500033", text(home.get(), R.id.contactNo));
		assertEquals("Generic medicines,Ayurvedic,", text(home.get(), R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertPhotoStored();
	}

	@Test
	public void aPhotoTakenWhileTheFormWasRecreatedIsStored() throws Exception {
		openProfile(3, "Care Chemist");
		// editForm returns the form's controller, so photoAcrossRecreation can recreate the form
		// between asking for the photo and answering.
		EditChemistProfile form = photoAcrossRecreation(editForm());
		update(form, "Care Pharmacy", "9876500033");
		assertPhotoStored();
	}
}
