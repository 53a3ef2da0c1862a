/*
 * Opens the home screen as the doctor account and checks the profile tab against the stored
 * record, photo included. It also checks that an error reply to the profile request leaves the
 * home screen open.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garrarex.R;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;

import testing.AppTest;

public class DrProfileTest extends AppTest {

	@Test
	public void showsTheStoredProfileAndPhoto() throws Exception {
		String photo = backend.store(png(7), "me.png");
		// The record's profile_image is set to the stored file's link before home opens, so the
		// tab loads that picture.
		backend.find("users", "id", 1).addProperty("profile_image", photo);
		HomeScreenActivity_Test home = home(1).get();
		waitFor(() -> text(home, R.id.tvDrName__fragment_dr_profile).equals("Dr Asha Menon"));
		assertEquals("MBBS,", text(home, R.id.tvDrDegree__fragment_dr_profile));
		assertEquals("12 years", text(home, R.id.tvExp_frgmnt_dr_profile));
		assertEquals("500", text(home, R.id.fees));
		assertEquals("400", text(home, R.id.Discountfees));
		assertEquals("Heart specialist.", text(home, R.id.tvAboutMeContent_frgmnt_dr_profile));
		assertEquals("ECG, consultation", text(home, R.id.tvServicesContent_frgmnt_dr_profile));
		assertEquals("Cardiology,", text(home, R.id.tvSpecialiteisContent_frgmnt_dr_profile));
		assertEquals(photo, new UserInfo(home).getProfilePic());
		// waitForPicture gets the same argument, 7, that png got above, which ties the shown
		// picture to the stored one.
		waitForPicture(home.findViewById(R.id.ivDrIcon_DrProfile), 7);
	}

	@Test
	public void anErrorReplyShowsTheErrorAndKeepsHome() throws Exception {
		signIn(1);
		// Changing the token on the server's record after sign-in makes the request sent with the
		// app's own token fail.
		backend.find("users", "id", 1).addProperty("Access-Token", "expired");
		HomeScreenActivity_Test home = start(HomeScreenActivity_Test.class);
		String error = home.getString(R.string.error);
		waitFor(() -> shown(error));
		assertFalse(home.isFinishing());
	}
}
