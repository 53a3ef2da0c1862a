/*
 * Checks two parts of the home screen for user 3. The first test covers the drawer and the
 * dropdown entries: profile, the appointment list and logout. The appointment list is expected to
 * hold this user's appointments, including one already in the backend, sorted earliest first.
 * Logout is expected to clear the stored user id, role and token and to finish the screen. The
 * second test swipes the pending booking open and accepts it, which stores status "1" and removes
 * the row. The badge, which counts pending bookings, is then expected to hide after a resume.
 */
package homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dataclasses.UserInfo;

import doctors.DateByNotificationList;

import login.ManageProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testing.AppTest;

public class HomeScreenActivityTest extends AppTest {

	@Test
	public void menuOpensTheDrawerAndTheDropdownsEntriesWork() throws Exception {
		// The rows use unquoted keys and single quotes, which JsonParser.parseString accepts in
		// its lenient mode.
		for (String row : new String[] { "{doctor_id: 3, patient_id: 12, appointment_date: '2026-12-22', appointment_time: '09:00'}",
				"{doctor_id: 3, patient_id: 11, appointment_date: '2026-12-19', appointment_time: '17:30'}" })
			backend.insert("appointments", JsonParser.parseString(row).getAsJsonObject());
		signIn(3);
		HomeScreenActivity home = start(HomeScreenActivity.class);
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		home.findViewById(R.id.menu).performClick();
		assertTrue(HomeScreenActivity_TestTest.settled(drawer).isDrawerVisible(home.findViewById(R.id.left_drawer)));

		home.findViewById(R.id.menuRight).performClick();
		home.findViewById(R.id.viewProfile).performClick();
		ManageProfile profile = follow(home);
		assertEquals("Care Chemist", text(profile, R.id.name));
		home.findViewById(R.id.viewAppointment).performClick();
		// Peeking leaves the started intent in place, so follow can still open the screen.
		assertEquals(DateByNotificationList.class.getName(),
				shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
		// The user's own appointments (not the seeded doctor's), earliest first.
		ListView appointments = (ListView) follow(home).findViewById(R.id.doctorList);
		waitFor(() -> appointments.getAdapter() != null);
		// Two appointments are inserted above and one more is already in the backend. The
		// 2026-12-22 one was inserted first but is expected last.
		assertEquals(3, appointments.getAdapter().getCount());
		assertEquals("2015-12-16 16:31  Sample Patient", appointments.getAdapter().getItem(0));
		assertEquals("2026-12-19 17:30  Ravi Kumar", appointments.getAdapter().getItem(1));
		assertEquals("2026-12-22 09:00  Meera Shah", appointments.getAdapter().getItem(2));

		home.findViewById(R.id.logout).performClick();
		assertEquals(0, new UserInfo(home).getUserId());
		assertEquals(0, new UserInfo(home).getRoleId());
		assertEquals("", new UserInfo(home).getAccessToken());
		assertTrue(home.isFinishing());
	}

	static void swipeLeft(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// The swipe starts 10 px inside the list's right edge, level with the middle of the row.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves 150 px left after 50 ms and lifts 200 px left after 100 ms, far enough
		// for the row to open its menu.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		// Running the main looper lets the work posted by the swipe finish before the test reads
		// the row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipeAcceptAnswersTheSeededBookingAndTheBadgeCountsWhatIsPending() throws Exception {
		// The booking is looked up before the screen opens, and its status is read from this same
		// object after the accept.
		JsonObject booking = backend.find("appointments", "id", 13);
		signIn(3);
		ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		// Pausing and resuming makes the home reload, which sets the pending-count badge.
		controller.pause().resume();
		ListView list = (ListView) controller.get().findViewById(R.id.listView);
		TextView badge = (TextView) controller.get().findViewById(R.id.count);
		waitFor(() -> badge.getText().toString().equals("1"));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(1, list.getAdapter().getCount());

		ViewGroup row = (ViewGroup) list.getChildAt(0);
		swipeLeft(list, row);
		// The row's second child holds the swipe menu, and its first button is Accept.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("Accept", ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("1", booking.get("appointment_status").getAsString());
		// A second resume recounts pending bookings, and with none left the badge is hidden.
		controller.pause().resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}
}
