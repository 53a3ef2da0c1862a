package ixravik;

import static document.ViewDocsTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import document.UploadDocsTest;

import java.io.File;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTest;

public class EventListTest extends AppTest {

	/** Waits for this message and taps its OK. */
	static void ok(String message) throws Exception {
		waitFor(() -> message.equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
	}

	static Adapter rows(Activity list, int count) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.clinicList);
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
		return view.getAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the add screen from the list, lets the test fill it, saves and returns to the list. */
	static <T extends Activity> void add(Activity list, Class<T> type, Consumer<T> fill, String message,
			int saveId) throws Exception {
		list.findViewById(R.id.add).performClick();
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		T add = Robolectric.buildActivity(type, request).setup().get();
		fill.accept(add);
		add.findViewById(saveId).performClick();
		ok(message);
		assertTrue(add.isFinishing());
		shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void addedEventShowsWithItsPictureAndOpensItsLink() throws Exception {
		signIn(2);
		EventList list = start(EventList.class);
		rows(list, 0);
		String picture = UploadDocsTest.pick(40);
		add(list, AddEventActivity.class, add -> {
			EditText link = (EditText) add.findViewById(R.id.edtEventYoutubeUrl);
			link.requestFocus();
			link.append("watch?v=42");
			add.findViewById(R.id.edtEventTitle).requestFocus();
			type(add, R.id.edtEventTitle, "Heart camp");
			type(add, R.id.edtEventDescription, "Free ECG");
			add.findViewById(R.id.imgEventPicGallery).performClick();
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(UploadDocsTest.PICKED));
		}, "The event has been added", R.id.imgSave);

		View row = rows(list, 1).getView(0, null, (ListView) list.findViewById(R.id.clinicList));
		assertEquals("Heart camp", text(row, R.id.title));
		assertEquals("Free ECG", text(row, R.id.experience_drList_hospital_profile));
		assertEquals("https://www.youtube.com/watch?v=42", text(row, R.id.degree_drList_hospital_profile));
		JsonObject event = backend.find("events", "title", "Heart camp");
		assertEquals(new File(picture).length(), backend.upload(event.get("image").getAsString()).length);
		UploadDocsTest.waitForPicture((ImageView) row.findViewById(R.id.profilePic), 40);

		row.findViewById(R.id.degree_drList_hospital_profile).performClick();
		Intent video = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/watch?v=42", video.getDataString());
	}

	@Test
	public void eventWithoutPictureIsAddedAfterTheChecksAndDeleted() throws Exception {
		JsonObject camp = new JsonObject();
		camp.addProperty("user_id", 2);
		camp.addProperty("title", "Camp");
		camp.addProperty("image", backend.store(new byte[0], "x.png"));
		backend.insert("events", camp);
		signIn(2);
		EventList list = start(EventList.class);
		rows(list, 1);
		add(list, AddEventActivity.class, add -> {
			add.findViewById(R.id.imgSave).performClick();
			assertEquals("please enter event title", dialogText());
			type(add, R.id.edtEventTitle, "Walkathon");
			add.findViewById(R.id.imgSave).performClick();
			assertEquals("please enter description", dialogText());
			type(add, R.id.edtEventDescription, "5 km");
		}, "The event has been added", R.id.imgSave);

		ListView view = (ListView) list.findViewById(R.id.clinicList);
		View row = rows(list, 2).getView(0, null, view);
		// The row of the event with a picture, taken again for the event without one.
		row = view.getAdapter().getView(1, row, view);
		assertEquals("Walkathon", text(row, R.id.title));
		ImageView picture = (ImageView) row.findViewById(R.id.profilePic);
		assertEquals(R.drawable.patient_image, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals("", backend.find("events", "title", "Walkathon").get("image").getAsString());

		row.findViewById(R.id.bookNow_drList_hospital_profile).performClick();
		ok("The event has been deleted");
		rows(list, 1);
		assertEquals(null, backend.find("events", "title", "Walkathon"));
	}
}
