package ixravik;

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

import com.garrarex.R;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;
import testing.PickedPhoto;

public class EventListTest extends AppTest {

	static Adapter rows(Activity list, int count) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.clinicList);
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
		return view.getAdapter();
	}

	interface Fill<T> {
		void accept(T screen) throws Exception;
	}

	/** Opens the add screen from the list, lets the test fill it, saves and returns to the list. */
	static <T extends Activity> void add(Activity list, Class<T> type, Fill<T> fill, String message,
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

	@Test
	public void addedEventShowsWithItsPictureAndOpensItsLink() throws Exception {
		signIn(2);
		EventList list = start(EventList.class);
		rows(list, 0);
		add(list, AddEventActivity.class, add -> {
			EditText link = (EditText) add.findViewById(R.id.edtEventYoutubeUrl);
			link.requestFocus();
			link.append("watch?v=42");
			add.findViewById(R.id.edtEventTitle).requestFocus();
			type(add, R.id.edtEventTitle, "Heart camp");
			type(add, R.id.edtEventDescription, "Free ECG");
			add.findViewById(R.id.imgEventPicGallery).performClick();
			PickedPhoto.pick(add, 0, false, 40);
		}, "The event has been added", R.id.imgSave);

		View row = rows(list, 1).getView(0, null, (ListView) list.findViewById(R.id.clinicList));
		assertEquals("Heart camp", text(row, R.id.title));
		assertEquals("Free ECG", text(row, R.id.experience_drList_hospital_profile));
		assertEquals("https://www.youtube.com/watch?v=42", text(row, R.id.degree_drList_hospital_profile));
		JsonObject event = backend.find("events", "title", "Heart camp");
		assertEquals(new File(PickedPhoto.path).length(), backend.upload(event.get("image").getAsString()).length);
		waitForPicture((ImageView) row.findViewById(R.id.profilePic), 40);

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
