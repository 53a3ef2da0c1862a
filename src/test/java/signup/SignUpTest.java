/*
 * Checks the sign-up form reached after a verified OTP: a full registration with a photo that then
 * logs in, the screen's and the server's refusals, an unreadable or pathless photo, and a photo
 * taken while the form is recreated. open seeds a verified OTP row and starts the form with the
 * extras OtpRegistration sends. It keeps the controller in signUp so a test can recreate the form.
 */
package signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;
import testing.PickedPhoto;

public class SignUpTest extends AppTest {

	ActivityController<SignUp> signUp;

	/** SignUp as OtpRegistration opens it, for a number whose OTP was verified. */
	SignUp open() throws Exception {
		JsonObject otp = new JsonObject();
		otp.addProperty("mobile", "9876501234");
		otp.addProperty("otp", "123456");
		otp.addProperty("verified", true);
		// insert gives the row its id, which the intent then carries as otpId.
		backend.insert("otps", otp);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUp.class).putExtra("otp", "123456")
				.putExtra("phone", "9876501234").putExtra("otpId", otp.get("id").getAsInt());
		signUp = Robolectric.buildActivity(SignUp.class, intent).setup();
		return signUp.get();
	}

	static void choose(SignUp screen, int row, int position) {
		// Tapping a row opens a selection dialog, and performItemClick picks the given position in
		// that dialog's list.
		screen.findViewById(row).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView))
				.performItemClick(null, position, position);
	}

	static void fill(SignUp screen, String email, String password, String confirm) {
		// Position 1 of the registration type list is stored as role 2, and position 0 of the
		// title list as Mr, as the first test checks.
		choose(screen, R.id.regTypeLayt, 1);
		choose(screen, R.id.titleTypeLayt, 0);
		type(screen, R.id.edt_FirstName, "Lake");
		type(screen, R.id.edt_LastName, "Hospital");
		type(screen, R.id.edt_email, email);
		type(screen, R.id.edt_password, password);
		type(screen, R.id.edt_confirmPwd, confirm);
		type(screen, R.id.edt_RegNumber, "REG-77");
	}

	@Test
	public void registersWithPhotoAndTheAccountLogsIn() throws Exception {
		SignUp screen = open();
		fill(screen, "lake@clinic.test", "lake-pass", "lake-pass");
		PickedPhoto.pick(screen, R.id.ivProfilePicSel, false, 200);
		screen.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(DocsVerification.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		JsonObject user = backend.find("users", "email", "lake@clinic.test");
		assertEquals(2, user.get("role").getAsInt());
		assertEquals("Mr", user.get("title").getAsString());
		assertEquals("REG-77", user.get("registration_number").getAsString());
		assertNotNull(backend.upload(user.get("profile_image").getAsString()));
		UserInfo info = new UserInfo(screen);
		assertEquals(user.get("id").getAsInt(), info.getUserId());
		assertEquals(2, info.getRoleId());
		// Right after registering, the app holds the token from the server's record.
		assertEquals(user.get("Access-Token").getAsString(), info.getAccessToken());

		Login login = start(Login.class);
		type(login, R.id.etEmail, "lake@clinic.test");
		type(login, R.id.etPwd, "lake-pass");
		login.findViewById(R.id.ivLogin_pro).performClick();
		// The registration token is kept so the wait passes only once login has stored a different
		// one.
		String token = info.getAccessToken();
		waitFor(() -> !token.equals(new UserInfo(login).getAccessToken()));
		// Login changes the token on the record read earlier, and the app now holds that new
		// token.
		assertEquals(user.get("Access-Token").getAsString(), new UserInfo(login).getAccessToken());
	}

	@Test
	public void screenAndServerRefusals() throws Exception {
		SignUp screen = open();
		// The confirmation lacks the last letter, so the two passwords differ.
		fill(screen, "doctor@clinic.test", "lake-pass", "lake-pas");
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals(screen.getString(R.string.entercurrentpass), message());
		type(screen, R.id.edt_confirmPwd, "lake-pass");
		screen.findViewById(R.id.btnRegister).performClick();
		// With matching passwords, the missing photo is the next refusal.
		assertEquals("please select profile image", message());

		PickedPhoto.pick(screen, R.id.ivProfilePicSel, true, 200);
		screen.findViewById(R.id.btnRegister).performClick();
		// The email belongs to an account that already exists, so only the server can refuse it.
		waitFor(() -> "This email is already registered".equals(message()));
		// The refusal adds no second account with that email.
		assertEquals(1, backend.where("users", "email", "doctor@clinic.test").size());
	}

	@Test
	public void aPhotoThatCannotBeReadGetsAMessageAndRegisterStaysUsable() throws Exception {
		SignUp screen = open();
		fill(screen, "lake@clinic.test", "lake-pass", "lake-pass");
		PickedPhoto.pick(screen, R.id.ivProfilePicSel, false, 200);
		// Deleting the picked file makes the photo unreadable when Register reads it.
		new File(PickedPhoto.path).delete();
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals(screen.getString(R.string.error), dialogText());
		// Register stays clickable after the error, so the user can try again.
		assertTrue(screen.findViewById(R.id.btnRegister).isClickable());
	}

	@Test
	public void aGalleryPictureWithoutAFilePathCountsAsNoPhoto() throws Exception {
		SignUp screen = open();
		fill(screen, "lake@clinic.test", "lake-pass", "lake-pass");
		Intent request = PickedPhoto.ask(screen, R.id.ivProfilePicSel, false, 200);
		// With the path cleared, the gallery answer has no file path, and the form must treat it
		// as no photo.
		PickedPhoto.path = null;
		PickedPhoto.answer(screen, request, false);
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals("please select profile image", dialogText());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsRegistered() throws Exception {
		SignUp screen = open();
		Intent request = PickedPhoto.ask(screen, R.id.ivProfilePicSel, true, 200);
		// Recreating before the answer means the answer reaches a new SignUp instance.
		signUp.recreate();
		SignUp again = signUp.get();
		PickedPhoto.answer(again, request, true);
		assertEquals("one image selected", text(again, R.id.tvuploadProfilePic));
		// The fields are filled only after recreation, on the new instance.
		fill(again, "lake@clinic.test", "lake-pass", "lake-pass");
		again.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertNotNull(backend.upload(backend.find("users", "email", "lake@clinic.test").get("profile_image").getAsString()));
	}
}
