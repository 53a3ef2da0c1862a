/*
 * Tests of role 2's event list, plus helpers that the offer and package list tests also use. rows
 * waits for the list to hold a given number of rows. add drives an add screen that was started for
 * a result, then hands its result back so the list reloads. incompleteReloadKeepsTheRows checks
 * that a reload reply missing a key leaves the shown rows and the adapter count in step. The tests
 * also cover the add screen's checks, default pictures, video links and a screen recreated while
 * the camera was open.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

import testing.AppTest;
import testing.PickedPhoto;

public class EventListTest extends AppTest {

	/**
	 * Polls until the adapter exists and holds exactly count rows. A count of 0 waits for an empty
	 * first load to finish.
	 */
	static Adapter rows(Activity list, int count) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.clinicList);
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
		return view.getAdapter();
	}

	/**
	 * Unlike Consumer, accept may throw, so a fill block can call helpers that throw checked
	 * exceptions.
	 */
	interface Fill<T> {
		void accept(T screen) throws Exception;
	}

	/** Opens the add screen from the list, lets the test fill it, saves and returns to the list. */
	static <T extends Activity> void add(Activity list, Class<T> type, Fill<T> fill, String message,
			int saveId) throws Exception {
		// The list starts the add screen for a result. The test then builds that screen itself
		// from the recorded intent, so it gets the same extras.
		list.findViewById(R.id.add).performClick();
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		T add = Robolectric.buildActivity(type, request).setup().get();
		fill.accept(add);
		add.findViewById(saveId).performClick();
		// ok() confirms the saved message, and only then is the add screen expected to be
		// finishing.
		ok(message);
		assertTrue(add.isFinishing());
		// Handing the add screen's result code and intent to the list is what triggers the list's
		// reload.
		shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	/**
	 * Deletes the list's last row while the reply of the list's reload lacks a key in its first
	 * row: the list keeps the rows it showed.
	 */
	static void incompleteReloadKeepsTheRows(Activity list, String path, String key, String deleted, int count)
			throws Exception {
		ListView view = (ListView) list.findViewById(R.id.clinicList);
		rows(list, count);
		// leaveOut swaps the GET handler for the path for one that drops key from the first row of
		// the reply, and returns the previous handler. The finally block restores it even if a
		// step fails.
		Backend.Handler all = leaveOut(path, 0, key);
		try {
			// Deleting the last row, at count minus one, triggers the reload that receives the
			// incomplete reply.
			view.getAdapter().getView(count - 1, null, view).findViewById(R.id.bookNow_drList_hospital_profile)
					.performClick();
			ok(deleted);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			backend.on("GET", path, all);
		}
		// The delete went through, but the broken reply was not applied, so the list still shows
		// count rows.
		assertEquals(count, view.getAdapter().getCount());
		// The list view throws when its adapter's count changed without a notice.
		assertEquals(view.getCount(), view.getAdapter().getCount());
	}

	/**
	 * Inserts an event owned by user 2, the user these tests sign in.
	 */
	static void event(String title, String video) {
		JsonObject event = new JsonObject();
		event.addProperty("user_id", 2);
		event.addProperty("title", title);
		event.addProperty("youtube_id", video);
		backend.insert("events", event);
	}

	@Test
	public void addedEventShowsWithItsPictureAndOpensItsLink() throws Exception {
		signIn(2);
		EventList list = start(EventList.class);
		rows(list, 0);
		add(list, AddEventActivity.class, add -> {
			// append keeps whatever the link field already holds. The row below shows the full
			// watch address built from it.
			EditText link = (EditText) add.findViewById(R.id.edtEventYoutubeUrl);
			link.requestFocus();
			link.append("watch?v=42");
			add.findViewById(R.id.edtEventTitle).requestFocus();
			type(add, R.id.edtEventTitle, "Heart camp");
			type(add, R.id.edtEventDescription, "Free ECG");
			// The gallery icon asks for a picture, and PickedPhoto delivers one. The 40 passed
			// here is the value waitForPicture checks below.
			add.findViewById(R.id.imgEventPicGallery).performClick();
			PickedPhoto.pick(add, 0, false, 40);
		}, "The event has been added", R.id.imgSave);

		View row = rows(list, 1).getView(0, null, (ListView) list.findViewById(R.id.clinicList));
		assertEquals("Heart camp", text(row, R.id.title));
		assertEquals("Free ECG", text(row, R.id.experience_drList_hospital_profile));
		assertEquals("https://www.youtube.com/watch?v=42", text(row, R.id.degree_drList_hospital_profile));
		JsonObject event = backend.find("events", "title", "Heart camp");
		// The uploaded image has the same length as the picked file.
		assertEquals(new File(PickedPhoto.path).length(), backend.upload(event.get("image").getAsString()).length);
		waitForPicture((ImageView) row.findViewById(R.id.profilePic), 40);

		// Tapping the link opens the video address with a view intent.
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
		// The existing event has a stored image, so its row's picture differs from the default
		// checked below.
		camp.addProperty("image", backend.store(new byte[0], "x.png"));
		backend.insert("events", camp);
		signIn(2);
		EventList list = start(EventList.class);
		rows(list, 1);
		add(list, AddEventActivity.class, add -> {
			// An empty form fails on the title first; once a title is typed, it fails on the
			// description. No picture is required.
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
		// An event without an image shows the patient_image drawable, even in a row recycled from
		// one that had a picture.
		assertEquals(R.drawable.patient_image, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// An event saved without a picture stores an empty image name.
		assertEquals("", backend.find("events", "title", "Walkathon").get("image").getAsString());

		row.findViewById(R.id.bookNow_drList_hospital_profile).performClick();
		ok("The event has been deleted");
		rows(list, 1);
		assertEquals(null, backend.find("events", "title", "Walkathon"));
	}

	@Test
	public void eventWithABareVideoIdOpensItsWatchPage() throws Exception {
		// The stored value is a bare video id with no address.
		event("Yoga day", "x7Gk2Lp");
		signIn(2);
		EventList list = start(EventList.class);
		View row = rows(list, 1).getView(0, null, (ListView) list.findViewById(R.id.clinicList));
		row.findViewById(R.id.degree_drList_hospital_profile).performClick();
		assertEquals("https://www.youtube.com/watch?v=x7Gk2Lp", shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void reloadWithAnIncompleteEventKeepsTheRows() throws Exception {
		// Three events, so the delete removes the third and the broken reply drops youtube_id from
		// the first.
		event("Camp", "");
		event("Walk", "");
		event("Talk", "");
		signIn(2);
		incompleteReloadKeepsTheRows(start(EventList.class), "/events/all", "youtube_id", "The event has been deleted", 3);
	}

	@Test
	public void photoTakenWhileTheAddScreenWasRecreatedIsAdded() throws Exception {
		signIn(2);
		EventList list = start(EventList.class);
		rows(list, 0);
		list.findViewById(R.id.add).performClick();
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		ActivityController<AddEventActivity> screen = Robolectric.buildActivity(AddEventActivity.class, request).setup();
		// The camera is opened before the recreate, so its result reaches the new instance.
		screen.get().findViewById(R.id.imgEventPicCamera).performClick();
		// The system recreates the screen while the camera is in front.
		AddEventActivity add = screen.recreate().get();
		// The true argument, unlike the gallery calls, delivers the photo as a camera result to
		// the recreated screen.
		PickedPhoto.pick(add, 0, true, 40);
		// The photo field confirms the selection on the recreated screen, so the photo was not
		// lost.
		assertEquals("one image selected", text(add, R.id.edtEventPhoto));
		type(add, R.id.edtEventTitle, "Eye camp");
		type(add, R.id.edtEventDescription, "Free checks");
		add.findViewById(R.id.imgSave).performClick();
		ok("The event has been added");
		JsonObject event = backend.find("events", "title", "Eye camp");
		assertEquals(new File(PickedPhoto.path).length(), backend.upload(event.get("image").getAsString()).length);
	}
}
