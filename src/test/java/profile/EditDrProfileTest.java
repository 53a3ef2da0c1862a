/*
 * Drives the doctor's edit screen from the home screen's profile tab: the pickers, typed fields
 * and a photo, then Update, with the record and the reloaded tab checked afterwards. The field
 * home keeps the home screen's controller, so a test can pause and resume it and make the tab
 * reload. pick and the last test work on the picker dialog's rows, built with the adapter's
 * getView the way a scrolling list builds them, including recycled rows.
 */
package profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;
import testing.PickedPhoto;

public class EditDrProfileTest extends AppTest {

	ActivityController<HomeScreenActivity_Test> home;

	/** Opens the doctor's profile and its Edit screen. */
	EditDrProfile edit() throws Exception {
		home = home(1);
		waitFor(() -> text(home.get(), R.id.tvDrName__fragment_dr_profile).equals("Dr Asha Menon"));
		home.get().findViewById(R.id.Edit_frgment_drProfile).performClick();
		return follow(home.get());
	}

	/** Opens a picker, checks it lists that many entries, ticks one and taps Done. */
	static void pick(EditDrProfile edit, int picker, int entries, String entry) throws Exception {
		// The latest dialog from before the click is kept, so the wait passes only on a dialog
		// this click opened, not on one left from an earlier picker.
		Dialog before = ShadowDialog.getLatestDialog();
		edit.findViewById(picker).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listView1) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listView1);
		// The count must match exactly, and each row is then built without a recycled view, so its
		// text belongs to its own position.
		assertEquals(entries, list.getAdapter().getCount());
		for (int i = 0; i < entries; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only the row whose title equals entry is ticked; no other row is touched.
			if (text(row, R.id.day).equals(entry))
				row.findViewById(R.id.cbDay).performClick();
		}
		dialog.findViewById(R.id.Done).performClick();
	}

	@Test
	public void updatedProfileAndPhotoShowOnTheProfile() throws Exception {
		EditDrProfile edit = edit();
		assertEquals("Asha", text(edit, R.id.edt_FirstName));
		assertEquals("400", text(edit, R.id.edt_discountedFee));
		// Cardiology is already ticked, so ticking Dermatology gives both, each followed by a
		// comma.
		pick(edit, R.id.specialitiesLayt, 3, "Dermatology");
		assertEquals("Cardiology,Dermatology,", text(edit, R.id.tvSpecialityType));
		pick(edit, R.id.degreeTypeLay, 4, "MD");
		assertEquals("MBBS,MD,", text(edit, R.id.tvDegreeType));
		type(edit, R.id.edt_experience, "13");

		PickedPhoto.pick(edit, R.id.ivProfilePicSel, false, 7);
		// The label changes once the picked photo is accepted, before anything is uploaded.
		assertEquals("one image selected", text(edit, R.id.tvuploadProfilePic));

		edit.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Profile updated successfully", message());
		ok();
		assertTrue(edit.isFinishing());
		JsonObject user = backend.find("users", "id", 1);
		assertEquals("Cardiology,Dermatology,", user.get("specialities").getAsString());
		// The uploaded bytes must equal those of the file the photo was picked from.
		assertArrayEquals(Files.readAllBytes(Paths.get(PickedPhoto.path)), backend.upload(user.get("profile_image").getAsString()));

		// Pausing and resuming home makes the profile tab load the record again, and the typed 13
		// comes back with years appended.
		home.pause().resume();
		waitFor(() -> text(home.get(), R.id.tvExp_frgmnt_dr_profile).equals("13 years"));
		assertEquals("MBBS,MD,", text(home.get(), R.id.tvDrDegree__fragment_dr_profile));
		// The stored profile link in UserInfo must be the one the server saved.
		assertEquals(user.get("profile_image").getAsString(), new UserInfo(edit).getProfilePic());
	}

	@Test
	public void anEmptyFieldGetsTheScreensMessage() throws Exception {
		EditDrProfile edit = edit();
		type(edit, R.id.edt_services, "");
		edit.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Please enter services", dialogText());
	}

	@Test
	public void aClearedSpecialityStaysClearedWhenItsRowIsShownAgain() throws Exception {
		EditDrProfile edit = edit();
		edit.findViewById(R.id.specialitiesLayt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView1) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Cardiology", text(row, R.id.day));
		assertTrue(((CheckBox) row.findViewById(R.id.cbDay)).isChecked());
		// Clicking the ticked box clears Cardiology.
		row.findViewById(R.id.cbDay).performClick();
		// Scrolled away and back: the row shows another speciality, then Cardiology again.
		row = list.getAdapter().getView(0, list.getAdapter().getView(2, row, list), list);
		assertFalse(((CheckBox) row.findViewById(R.id.cbDay)).isChecked());
		dialog.findViewById(R.id.Done).performClick();
		// With the only ticked entry cleared, Done leaves the speciality text empty.
		assertEquals("", text(edit, R.id.tvSpecialityType));
	}
}
