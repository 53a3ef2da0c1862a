/*
 * Checks the mobile-number registration screen opened from login. A wrong-length number is
 * refused, an OTP is sent and resent, a wrong code gets the server's message, the right code opens
 * SignUp with the OTP's details, and an unexpected verify reply gets the error text. otpDialog
 * waits for the dialog after the OTP count reaches n.
 */
package signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import java.util.List;

import login.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

import testing.AppTest;

public class OtpRegistrationTest extends AppTest {

	/** Login's "register now", then a mobile number and send. */
	OtpRegistration request(String mobile) throws Exception {
		Login login = start(Login.class);
		login.findViewById(R.id.tvRegisterNow_login_test).performClick();
		OtpRegistration screen = follow(login);
		send(screen, mobile);
		return screen;
	}

	static void send(OtpRegistration screen, String mobile) {
		// The number is typed into the field with id email, which this screen uses for the mobile
		// number.
		type(screen, R.id.email, mobile);
		screen.findViewById(R.id.btn_login).performClick();
	}

	/** The OTP dialog once it shows, after the sent count of OTPs reached n. */
	static Dialog otpDialog(int n) throws Exception {
		// Waiting on the table's size as well as the dialog ensures the dialog belongs to the n-th
		// OTP, not to an earlier one still showing.
		waitFor(() -> backend.table("otps").size() == n && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.etOtp_alert) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void wrongLengthIsRefusedThenOtpIsSentAndResent() throws Exception {
		// Five digits are refused on the screen, before any OTP is sent.
		OtpRegistration screen = request("98765");
		assertEquals(screen.getString(R.string.validmobile), message());

		send(screen, "9876501234");
		Dialog dialog = otpDialog(1);
		// Only the last four of the ten digits are shown, and the first six become asterisks.
		assertEquals("we have sent an otp to ******1234", text(dialog.getWindow().getDecorView(), R.id.tvSuggestion1));
		dialog.findViewById(R.id.tvResend).performClick();
		otpDialog(2);
		List<JsonObject> otps = backend.where("otps", "mobile", "9876501234");
		assertEquals(2, otps.size());
		// The resend makes a new OTP row rather than reusing the first one.
		assertNotEquals(otps.get(0).get("id"), otps.get(1).get("id"));
	}

	@Test
	public void wrongCodeShowsServerMessageAndRightCodeOpensSignUp() throws Exception {
		OtpRegistration screen = request("9876501234");
		Dialog dialog = otpDialog(1);
		String otp = backend.table("otps").get(0).get("otp").getAsString();
		((EditText) dialog.findViewById(R.id.etOtp_alert)).setText(otp + "1");
		dialog.findViewById(R.id.verify).performClick();
		assertEquals("The OTP does not match", message());

		// Sending again creates a second OTP row, and the right code used below is the one from
		// that row.
		send(screen, "9876501234");
		dialog = otpDialog(2);
		JsonObject sent = backend.table("otps").get(1);
		((EditText) dialog.findViewById(R.id.etOtp_alert)).setText(sent.get("otp").getAsString());
		dialog.findViewById(R.id.verify).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent signUp = shadowOf(screen).getNextStartedActivity();
		assertEquals(SignUp.class.getName(), signUp.getComponent().getClassName());
		assertEquals(sent.get("otp").getAsString(), signUp.getStringExtra("otp"));
		assertEquals("9876501234", signUp.getStringExtra("phone"));
		// getIntExtra returns its default of 0 if otpId is absent, so this assert also catches a
		// missing id.
		assertEquals(sent.get("id").getAsInt(), signUp.getIntExtra("otpId", 0));
		assertEquals("9876501234", new UserInfo(screen).getPhone());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aVerifyReplyThatIsNotTheExpectedJsonGetsAMessage() throws Exception {
		OtpRegistration screen = request("9876501234");
		Dialog dialog = otpDialog(1);
		Backend.Handler match = backend.route("POST", "/rest_bookings/matchotp");
		// The matchotp handler is swapped for one that replies with an empty object, and the
		// finally block restores it.
		backend.on("POST", "/rest_bookings/matchotp", r -> new JsonObject());
		try {
			((EditText) dialog.findViewById(R.id.etOtp_alert)).setText(backend.table("otps").get(0).get("otp").getAsString());
			dialog.findViewById(R.id.verify).performClick();
			assertEquals(screen.getString(R.string.error), message());
		} finally {
			backend.on("POST", "/rest_bookings/matchotp", match);
		}
	}
}
