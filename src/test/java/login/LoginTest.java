/*
 * Tests of the login screen against the backend's seeded users. logIn starts a fresh Login, types
 * the credentials and taps the login button. A correct login stores the role and access token and
 * starts the help screen for a result; a result of OK then starts the home screen. A wrong
 * password shows the server's message, a malformed email is rejected by the screen, and the
 * password is not stored on the device while the email is kept.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrarex.HelpActivity;
import com.garrarex.R;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class LoginTest extends AppTest {

	Login logIn(String email, String password) {
		Login login = start(Login.class);
		type(login, R.id.etEmail, email);
		type(login, R.id.etPwd, password);
		login.findViewById(R.id.ivLogin_pro).performClick();
		return login;
	}

	@Test
	public void registeredUserGoesThroughHelpToHome() throws Exception {
		Login login = logIn("doctor@clinic.test", "doc-pass");
		// The login reply arrives later, so the test polls until the help screen has been started.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent help = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is started with isHelp set to true.
		assertTrue(help.getBooleanExtra("isHelp", false));
		UserInfo user = new UserInfo(login);
		assertEquals(1, user.getRoleId());
		// The saved token is the one the backend holds for user 1.
		assertEquals(backend.find("users", "id", 1).get("Access-Token").getAsString(), user.getAccessToken());

		// Only the help screen's OK result leads on to the home screen.
		shadowOf(login).receiveResult(help, Activity.RESULT_OK, null);
		assertEquals(HomeScreenActivity_Test.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() throws Exception {
		logIn("doctor@clinic.test", "wrong");
		waitFor(() -> "Invalid email or password".equals(dialogText()));
		assertEquals("Invalid email or password", dialogText());
		// A failed login leaves the stored user id at 0. The dialog's context is used to reach the
		// same preferences.
		assertEquals(0, new UserInfo(ShadowDialog.getLatestDialog().getContext()).getUserId());
	}

	@Test
	public void badEmailGetsTheScreensOwnCheck() throws Exception {
		Login login = logIn("not-an-email", "x");
		// The screen's own message for an invalid email is shown.
		assertEquals(login.getString(R.string.validemail), dialogText());
	}

	@Test
	public void thePasswordIsNotKeptOnTheDevice() throws Exception {
		Login login = logIn("doctor@clinic.test", "doc-pass");
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		// No value in the USER preferences equals the password, yet a new Login screen still shows
		// the email.
		assertFalse(login.getSharedPreferences("USER", 0).getAll().containsValue("doc-pass"));
		assertEquals("doctor@clinic.test", text(start(Login.class), R.id.etEmail));
	}
}
