/*
 * Tests of the patient details screen, which receives the patient as a "data" map extra. Call and
 * SMS start the dialer and the messaging app for the patient's number, and an empty number shows a
 * message and starts nothing. Reply opens a mail form prefilled with the patient's email, which
 * sends through the backend's outbox and then closes. Without any data, the reply form opens with
 * a blank recipient.
 */
package ixravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrarex.R;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

public class ViewPatientDetailsTest extends AppTest {

	/**
	 * Builds the screen with a name, an email and the given mobile in the "data" map. Only the
	 * mobile varies between calls.
	 */
	static ViewPatientDetails details(String mobile) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("name", "Ravi Kumar");
		data.put("email", "ravi@patient.test");
		data.put("mobile", mobile);
		return Robolectric.buildActivity(ViewPatientDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), ViewPatientDetails.class).putExtra("data", data)).setup().get();
	}

	@Test
	public void callAndSmsOpenTheDialerAndMessagesForThePatientsNumber() throws Exception {
		ViewPatientDetails details = details("9123400011");
		details.findViewById(R.id.call).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		// The call starts directly with ACTION_CALL on a tel: address built from the mobile.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9123400011", call.getDataString());
		details.findViewById(R.id.sms).performClick();
		Intent sms = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS uses the messaging app's mms-sms type, with the number in the address extra.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("9123400011", sms.getStringExtra("address"));

		ViewPatientDetails noNumber = details("");
		noNumber.findViewById(R.id.call).performClick();
		assertEquals("contact number is not available", dialogText());
		noNumber.findViewById(R.id.sms).performClick();
		assertEquals("contact number is not available", dialogText());
		// Neither tap with an empty number started an activity.
		assertNull(shadowOf(noNumber).getNextStartedActivity());
	}

	@Test
	public void replyMailsThePatientThroughTheOutboxAndCloses() throws Exception {
		// Sending the mail goes through the backend, so a user must be signed in.
		signIn(2);
		ViewPatientDetails details = details("9123400011");
		details.findViewById(R.id.reply).performClick();
		ReplyActivity reply = follow(details);
		// The reply form reuses the offer form's ids: edtOfferName holds the recipient,
		// edtDescription the sender, edtstartdate the subject and edtenddate the body.
		assertEquals("ravi@patient.test", text(reply, R.id.edtOfferName));
		type(reply, R.id.edtDescription, "hospital@clinic.test");
		type(reply, R.id.edtstartdate, "Sunday visits");
		type(reply, R.id.edtenddate, "The ward is open on Sunday.");
		reply.findViewById(R.id.imgSubmit).performClick();
		ok("Mail sent");
		assertTrue(reply.isFinishing());
		// The mail lands as the first row of the outbox table, with each form field in its own
		// column.
		JsonObject mail = backend.table("outbox").get(0);
		assertEquals("ravi@patient.test", mail.get("receiver_email").getAsString());
		assertEquals("hospital@clinic.test", mail.get("sender_email").getAsString());
		assertEquals("Sunday visits", mail.get("subject").getAsString());
		assertEquals("The ward is open on Sunday.", mail.get("body").getAsString());
	}

	@Test
	public void replyFromDetailsWithoutPatientDataOpensABlankMail() throws Exception {
		signIn(2);
		// Built without an intent extra, so the screen has no patient map.
		ViewPatientDetails details = Robolectric.buildActivity(ViewPatientDetails.class).setup().get();
		details.findViewById(R.id.reply).performClick();
		ReplyActivity reply = follow(details);
		assertEquals("", text(reply, R.id.edtOfferName));
	}
}
