/*
 * Checks the document upload screen reached after sign-up. Uploading both documents leads to the
 * help screen and, on its result, to home; one missing document stops the submit; and a photo
 * taken while the screen is recreated still fills its slot. signIn returns the user's record,
 * which the tests read after submit for the stored links.
 */
package signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrarex.HelpActivity;
import com.garrarex.R;
import com.google.gson.JsonObject;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;
import testing.PickedPhoto;

public class DocsVerificationTest extends AppTest {

	@Test
	public void uploadsBothDocumentsThenHelpThenHome() throws Exception {
		JsonObject user = signIn(4);
		DocsVerification screen = start(DocsVerification.class);
		PickedPhoto.pick(screen, R.id.ivCamera1, false, 200);
		PickedPhoto.pick(screen, R.id.ivCamera2, true, 200);
		assertEquals("one document selected", text(screen, R.id.tvuploadRegCpy));
		assertEquals("one document selected", text(screen, R.id.tvuploadIdProof));
		screen.findViewById(R.id.btn_submit).performClick();
		// The help screen is started for a result, so the wait looks at that queue.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent help = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra("isHelp", false));
		assertNotNull(backend.upload(user.get("registration_proof").getAsString()));
		assertNotNull(backend.upload(user.get("id_proof").getAsString()));

		// The help intent is also taken off the plain started queue, so the next read there is the
		// activity the result starts.
		shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(help, Activity.RESULT_OK, null);
		assertEquals(HomeScreenActivity_Test.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneDocumentMissingGetsTheScreensMessage() throws Exception {
		signIn(4);
		DocsVerification screen = start(DocsVerification.class);
		PickedPhoto.pick(screen, R.id.ivCamera1, false, 200);
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("both documents are required", dialogText());
		// No document link is stored when the submit is stopped.
		assertTrue(backend.find("users", "id", 4).get("registration_proof") == null);
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedFillsItsSlot() throws Exception {
		JsonObject user = signIn(4);
		ActivityController<DocsVerification> controller = Robolectric.buildActivity(DocsVerification.class).setup();
		Intent request = PickedPhoto.ask(controller.get(), R.id.ivCamera1, true, 200);
		// Recreating between the ask and the answer delivers the result to a new instance of the
		// screen.
		controller.recreate();
		DocsVerification screen = controller.get();
		PickedPhoto.answer(screen, request, true);
		assertEquals("one document selected", text(screen, R.id.tvuploadRegCpy));
		PickedPhoto.pick(screen, R.id.ivCamera2, false, 200);
		screen.findViewById(R.id.btn_submit).performClick();
		// The wait reads the record that signIn returned, so it passes once the upload has written
		// the link there.
		waitFor(() -> user.get("registration_proof") != null);
		assertNotNull(backend.upload(user.get("registration_proof").getAsString()));
	}
}
