/*
 * Checks a diagnostic lab's profile tab and edit form in the same way as the other provider types,
 * then reads the stored record after the update. A refused profile request must leave the home
 * screen open.
 */
package profile;

import static org.junit.Assert.assertEquals;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import testing.PickedPhoto;

public class DiagnosticProfileTest extends ProfileEditing {

	@Test
	public void profileShowsAndAnEditReloadsIt() throws Exception {
		openProfile(4, "Lab Diagnostics");
		assertEquals(" 8 Hill Road, Pune", text(home.get(), R.id.tvAddress));
		assertEquals("9876500004", text(home.get(), R.id.contactNo));
		assertEquals("Home sample collection", text(home.get(), R.id.tvServicesContent_frgmnt_dr_profile));
		EditDiagnosticProfile form = edit();
		// The form field holds the address without the leading space that the tab shows.
		assertEquals("8 Hill Road, Pune", text(form, R.id.edt_address));
		pickFirstAndLast(form, "Pathology", "Radiology");
		assertEquals("Pathology,Radiology,", text(form, R.id.edt_speciality));
		PickedPhoto.pick(form, R.id.ivProfilePicSel, true, 200);
		update(form, "Lab Diagnostics Plus", "9876500044");
		assertEquals("9876500044", text(home.get(), R.id.contactNo));
		assertEquals("Pathology,Radiology,", text(home.get(), R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertPhotoStored();
		JsonObject stored = backend.find("users", "id", 4);
		// After the update, the record holds the text NULL, not a missing value, in city and
		// longitude.
		assertEquals("NULL", stored.get("city").getAsString());
		assertEquals("NULL", stored.get("longitude").getAsString());
	}

	@Test
	public void aRefusedProfileKeepsTheHomeScreen() throws Exception {
		refusedProfileKeepsHome(4);
	}
}
