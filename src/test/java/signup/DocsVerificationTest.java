package signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garrarex.HelpActivity;
import com.garrarex.R;
import com.google.gson.JsonObject;

import homescreen.HomeScreenActivity_Test;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class DocsVerificationTest extends AppTest {

	static void choose(DocsVerification screen, int slot, int source) {
		screen.findViewById(slot).performClick();
		Media.pick(screen, source);
	}

	@Test
	public void uploadsBothDocumentsThenHelpThenHome() throws Exception {
		Media.install();
		JsonObject user = signIn(4);
		DocsVerification screen = start(DocsVerification.class);
		choose(screen, R.id.ivCamera1, R.id.ivGallery_uploadimage_selection_new);
		choose(screen, R.id.ivCamera2, R.id.ivCamera_uploadimage_selection_new);
		assertEquals("one document selected", ((TextView) screen.findViewById(R.id.tvuploadRegCpy)).getText().toString());
		assertEquals("one document selected", ((TextView) screen.findViewById(R.id.tvuploadIdProof)).getText().toString());
		screen.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent help = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra("isHelp", false));
		assertNotNull(backend.upload(user.get("registration_proof").getAsString()));
		assertNotNull(backend.upload(user.get("id_proof").getAsString()));

		shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(help, Activity.RESULT_OK, null);
		assertEquals(HomeScreenActivity_Test.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneDocumentMissingGetsTheScreensMessage() throws Exception {
		Media.install();
		signIn(4);
		DocsVerification screen = start(DocsVerification.class);
		choose(screen, R.id.ivCamera1, R.id.ivGallery_uploadimage_selection_new);
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("both documents are required",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		assertTrue(backend.find("users", "id", 4).get("registration_proof") == null);
	}
}
