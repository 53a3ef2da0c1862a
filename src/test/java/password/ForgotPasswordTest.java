/*
 * Tests that the login screen's forgot-password link opens ForgotPassword and that the server
 * answers per account: an unknown email gets a refusal, and a known one gets a new password, which
 * the backend mails and stores for that user.
 */
package password;

import static org.junit.Assert.assertEquals;

import com.garrarex.R;

import login.Login;

import org.junit.Test;

import testing.AppTest;

public class ForgotPasswordTest extends AppTest {

	/**
	 * Types the email, taps send and returns the message the screen then shows.
	 */
	static String ask(ForgotPassword screen, String email) throws Exception {
		type(screen, R.id.email, email);
		screen.findViewById(R.id.btn_login).performClick();
		return message();
	}

	@Test
	public void loginLinkOpensItAndTheServerAnswersByAccount() throws Exception {
		Login login = start(Login.class);
		login.findViewById(R.id.tvForgotPwd_login_test).performClick();
		ForgotPassword screen = follow(login);
		assertEquals("No account has this email", ask(screen, "nobody@clinic.test"));
		assertEquals("A new password has been sent to your email", ask(screen, "chemist@clinic.test"));
		// The mailed password equals the one now stored for user 3, so the user can log in with
		// it.
		assertEquals(backend.find("password_mails", "email", "chemist@clinic.test").get("password"),
				backend.find("users", "id", 3).get("password"));
	}
}
