/*
 * Checks a fitness studio's profile tab and edit form through ProfileEditing. It also covers a
 * photo taken while the form is recreated, and a gallery reply whose picture has no file behind
 * it.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
		// Yoga and Physiotherapy are the first and last catalogue titles, so both end up ticked.
		assertEquals("Yoga,Physiotherapy,", text(form, R.id.edt_speciality));
		PickedPhoto.pick(form, R.id.ivProfilePicSel, false, 200);
		update(form, "Fit Zone Studio", "9876500055");
		assertEquals("9876500055", text(home.get(), R.id.contactNo));
		assertEquals("Yoga,Physiotherapy,", text(home.get(), R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertPhotoStored();
	}

	@Test
	public void aPhotoTakenWhileTheFormWasRecreatedIsStored() throws Exception {
		openProfile(5, "Fit Zone");
		EditFitnessProfile form = photoAcrossRecreation(editForm());
		update(form, "Fit Zone Studio", "9876500055");
		assertPhotoStored();
	}

	@Test
	public void aGalleryPictureWithoutAFileIsNoPhoto() throws Exception {
		openProfile(5, "Fit Zone");
		EditFitnessProfile form = edit();
		Intent request = PickedPhoto.ask(form, R.id.ivProfilePicSel, false, 200);
		PickedPhoto.path = null;
		PickedPhoto.answer(form, request, false);
		// A second result brings only a content URI with no file behind it, and the form must not
		// count it as a selected image.
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/images/1")));
		assertNotEquals("one image selected", text(form, R.id.tvuploadProfilePic));
		// update asserts the success message and the reloaded name, so this shows the form still
		// saves when no photo is selected.
		update(form, "Fit Zone Studio", "9876500055");
	}
}
