package document;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.docsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

/**
 * Checks the comment box on a viewed document. An empty comment gets the screen's prompt. A typed
 * one is stored as the first comment on file 41, under the signed-in doctor's user id.
 */
public class ViewDocsTest extends AppTest {

	@Test
	public void commentIsKeptOnTheShareAndAnEmptyOneGetsTheScreensMessage() throws Exception {
		signIn(1);
		docsData share = new docsData();
		// The share's id and file id both point at file 41, which is where the comment is expected
		// to be stored.
		share.id = share.file_id = "41";
		share.doc_url = "";
		ViewDocs view = Robolectric.buildActivity(ViewDocs.class,
				new Intent(RuntimeEnvironment.getApplication(), ViewDocs.class).putExtra("docData", share)).setup().get();
		view.findViewById(R.id.btnSend).performClick();
		assertEquals("please add suggestion", dialogText());

		type(view, R.id.et_rply, "Please repeat it lying down.");
		view.findViewById(R.id.btnSend).performClick();
		// The comment is sent in the background, so the test waits for the success dialog.
		waitFor(() -> "Your suggestion has been sent".equals(dialogText()));
		JsonObject comment = backend.find("files", "id", 41).getAsJsonArray("comments").get(0).getAsJsonObject();
		assertEquals("Please repeat it lying down.", comment.get("comment").getAsString());
		assertEquals("1", comment.get("user_id").getAsString());
	}
}
