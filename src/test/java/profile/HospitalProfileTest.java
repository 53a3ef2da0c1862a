/*
 * Checks a hospital's profile tab and edit form with a three-title catalogue in which only the
 * first and last titles are picked. It also covers a refused profile request and two failures on
 * Update: a photo file deleted after picking, and an empty reply from the update route.
 */
package profile;

import static org.junit.Assert.assertEquals;

import com.garrarex.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

import testing.PickedPhoto;

public class HospitalProfileTest extends ProfileEditing {

	@Test
	public void profileShowsAndAnEditReloadsIt() throws Exception {
		openProfile(2, "City Hospital");
		assertEquals(" 12 Ring Road, Pune", text(home.get(), R.id.tvAddress));
		assertEquals("9876500002", text(home.get(), R.id.contactNo));
		assertEquals("A 100-bed hospital.", text(home.get(), R.id.tvAboutMeContent_frgmnt_dr_profile));
		EditHospitalProfile form = edit();
		assertEquals("City Hospital", text(form, R.id.edt_FirstName));
		assertEquals("Emergency,", text(form, R.id.edt_speciality));
		pickFirstAndLast(form, "Emergency", "Orthopaedics", "Maternity");
		// Orthopaedics, the middle title, stays unticked, so only the two ends appear.
		assertEquals("Emergency,Maternity,", text(form, R.id.edt_speciality));
		PickedPhoto.pick(form, R.id.ivProfilePicSel, true, 200);
		assertEquals("one image selected", text(form, R.id.tvuploadProfilePic));
		update(form, "City Care Hospital", "9876500022");
		assertEquals("9876500022", text(home.get(), R.id.contactNo));
		assertEquals("Emergency,Maternity,", text(home.get(), R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertPhotoStored();
	}

	@Test
	public void aRefusedProfileKeepsTheHomeScreen() throws Exception {
		refusedProfileKeepsHome(2);
	}

	@Test
	public void anUnreadablePhotoOrAnUnreadableReplyGetsTheErrorMessage() throws Exception {
		openProfile(2, "City Hospital");
		EditHospitalProfile form = edit();
		PickedPhoto.pick(form, R.id.ivProfilePicSel, false, 200);
		// Deleting the picked file makes the photo unreadable when Update reads it.
		new File(PickedPhoto.path).delete();
		form.findViewById(R.id.btnUpdate).performClick();
		assertEquals(form.getString(R.string.error), dialogText());
		ok();

		// The file is written again so the photo can be read, which leaves the empty reply as the
		// only cause of the error.
		Files.write(new File(PickedPhoto.path).toPath(), png(200));
		// The route's handler is saved so the finally block can put it back, even when the wait
		// fails.
		Backend.Handler update = backend.route("PUT", "/hospital/update");
		backend.on("PUT", "/hospital/update", r -> new JsonObject());
		try {
			form.findViewById(R.id.btnUpdate).performClick();
			waitFor(() -> form.getString(R.string.error).equals(dialogText()) && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			backend.on("PUT", "/hospital/update", update);
		}
	}
}
