package profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static profile.DrProfileTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class EditDrProfileTest extends AppTest {

	/** The gallery: every picture is the file at path. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	ActivityController<HomeScreenActivity_Test> home;

	/** Opens the doctor's profile and its Edit screen. */
	EditDrProfile edit() throws Exception {
		signIn(1);
		home = Robolectric.buildActivity(HomeScreenActivity_Test.class).setup();
		waitFor(() -> text(home.get(), R.id.tvDrName__fragment_dr_profile).equals("Dr Asha Menon"));
		home.get().findViewById(R.id.Edit_frgment_drProfile).performClick();
		return follow(home.get());
	}

	/** Opens a picker, checks it lists that many entries, ticks one and taps Done. */
	static void pick(EditDrProfile edit, int picker, int entries, String entry) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		edit.findViewById(picker).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listView1) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listView1);
		assertEquals(entries, list.getAdapter().getCount());
		for (int i = 0; i < entries; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.day)).getText().toString().equals(entry))
				row.findViewById(R.id.cbDay).performClick();
		}
		dialog.findViewById(R.id.Done).performClick();
	}

	@Test
	public void updatedProfileAndPhotoShowOnTheProfile() throws Exception {
		EditDrProfile edit = edit();
		assertEquals("Asha", text(edit, R.id.edt_FirstName));
		assertEquals("400", text(edit, R.id.edt_discountedFee));
		pick(edit, R.id.specialitiesLayt, 3, "Dermatology");
		assertEquals("Cardiology,Dermatology,", text(edit, R.id.tvSpecialityType));
		pick(edit, R.id.degreeTypeLay, 4, "MD");
		assertEquals("MBBS,MD,", text(edit, R.id.tvDegreeType));
		((EditText) edit.findViewById(R.id.edt_experience)).setText("13");

		File photo = new File(edit.getCacheDir(), "me.png");
		Files.write(photo.toPath(), DrProfileTest.png());
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		edit.findViewById(R.id.ivProfilePicSel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery_uploadimage_selection_new).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/1")));
		assertEquals("one image selected", text(edit, R.id.tvuploadProfilePic));

		edit.findViewById(R.id.btnUpdate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		assertEquals("Profile updated successfully",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(edit.isFinishing());
		JsonObject user = backend.find("users", "id", 1);
		assertEquals("Cardiology,Dermatology,", user.get("specialities").getAsString());
		assertArrayEquals(DrProfileTest.png(), backend.upload(user.get("profile_image").getAsString()));

		home.pause().resume();
		waitFor(() -> text(home.get(), R.id.tvExp_frgmnt_dr_profile).equals("13 years"));
		assertEquals("MBBS,MD,", text(home.get(), R.id.tvDrDegree__fragment_dr_profile));
		assertEquals(user.get("profile_image").getAsString(), new UserInfo(edit).getProfilePic());
	}

	@Test
	public void anEmptyFieldGetsTheScreensMessage() throws Exception {
		EditDrProfile edit = edit();
		((EditText) edit.findViewById(R.id.edt_services)).setText("");
		edit.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Please enter services",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}
}
