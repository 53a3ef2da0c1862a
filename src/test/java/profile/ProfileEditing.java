package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrarex.R;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;
import testing.PickedPhoto;

/**
 * Drives a provider's profile tab and its edit form from the home screen.
 */
public abstract class ProfileEditing extends AppTest {

	protected ActivityController<HomeScreenActivity_Test> home;

	/** Signs the user in, opens home and waits for the profile tab to show the name. */
	protected void openProfile(int user, String name) throws Exception {
		home = home(user);
		waitFor(() -> text(home.get(), R.id.tvName).equals(" " + name));
	}

	protected <T extends Activity> T edit() {
		home.get().findViewById(R.id.Edit_frgment_drProfile).performClick();
		return follow(home.get());
	}

	/** The edit form's controller, to recreate the form as Android does when it needs memory. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> editForm() throws Exception {
		home.get().findViewById(R.id.Edit_frgment_drProfile).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	/** Takes a photo for the form while it is recreated, as when its process is reclaimed. */
	protected <T extends Activity> T photoAcrossRecreation(ActivityController<T> form) throws Exception {
		Intent request = PickedPhoto.ask(form.get(), R.id.ivProfilePicSel, true, 200);
		form.recreate();
		PickedPhoto.answer(form.get(), request, true);
		assertEquals("one image selected", text(form.get(), R.id.tvuploadProfilePic));
		return form.get();
	}

	/**
	 * Checks that the picker lists the catalogue, ticks the first title, then the last one on the
	 * first one's row, recycled as a scrolled list does, and presses Done.
	 */
	protected void pickFirstAndLast(Activity form, String... catalogue) throws Exception {
		form.findViewById(R.id.specialitiesLayt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView1) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		List<Object> titles = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(adapter.getItem(i));
		assertEquals(Arrays.asList((Object[]) catalogue), titles);
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.cbDay).performClick();
		row = adapter.getView(catalogue.length - 1, row, list);
		assertFalse(((CheckBox) row.findViewById(R.id.cbDay)).isChecked());
		row.findViewById(R.id.cbDay).performClick();
		picker.findViewById(R.id.Done).performClick();
	}

	/**
	 * Updates with a contact number the form refuses, then with the given one; confirms the
	 * server's message and waits for the profile tab to show the new name.
	 */
	protected void update(Activity form, String name, String contact) throws Exception {
		type(form, R.id.edt_FirstName, name);
		type(form, R.id.edt_contact, "98765");
		form.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Please enter 10 digit valid mobile number", dialogText());
		type(form, R.id.edt_contact, contact);
		form.findViewById(R.id.btnUpdate).performClick();
		ok("Profile updated");
		assertTrue(form.isFinishing());
		home.pause().resume();
		waitFor(() -> text(home.get(), R.id.tvName).equals(" " + name));
	}

	/** The photo picked in the form is the one the profile tab now shows. */
	protected void assertPhotoStored() {
		String photo = new UserInfo(RuntimeEnvironment.getApplication()).getProfilePic();
		assertTrue(photo, photo.startsWith("http"));
		assertNotNull(backend.upload(photo));
	}

	/** A reply refusing the profile shows the screen's error and leaves the home screen open. */
	protected void refusedProfileKeepsHome(int user) throws Exception {
		signIn(user);
		new UserInfo(RuntimeEnvironment.getApplication()).setAccessToken("expired");
		HomeScreenActivity_Test screen = start(HomeScreenActivity_Test.class);
		waitFor(() -> shown(screen.getString(R.string.error)));
		assertFalse(screen.isFinishing());
	}
}
