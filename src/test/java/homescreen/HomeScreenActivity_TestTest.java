/*
 * Robolectric tests that drive the home screen for each of the five seeded roles. They cover the
 * pager's tabs and its strip title, the menu icon that opens and closes the drawer with the user's
 * name and picture, the drawer entries each role sees and the screen each entry starts, and
 * logout. The tables TABS, ENTRIES and ALL are indexed by role id or by entry position and are
 * read with AppTest's helpers (home, start, signIn, text, backend). A stored role of 0 sends the
 * screen to Login instead of building tabs.
 */
package homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarex.HelpActivity;
import com.garrarex.R;
import com.garrarex.SplashScreen;

import dashboard.DashboardDoctor;

import dataclasses.UserInfo;

import diagnostic.AddTestActivity;

import document.DocumentActivity;

import hospital.AddDoctorActivity;

import ixravik.EventList;
import ixravik.OfferList;
import ixravik.PackageList;

import java.time.Duration;
import java.util.Arrays;

import login.Login;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

public class HomeScreenActivity_TestTest extends AppTest {

	/**
	 * Indexed by role id, so row 0 is empty and role n reads TABS[n]. Each string is the simple
	 * class name of the fragment the pager holds at that position.
	 */
	static final String[][] TABS = { {}, { "PatientListTest", "DrProfile", "ClinicList" },
			{ "DiagnosticAppointmentFragment", "HospitalProfile", "DoctorsList" },
			{ "DiagnosticAppointmentFragment", "ChemistProfile" },
			{ "DiagnosticAppointmentFragment", "DiagnosticProfile", "DiagnosticTestFragment" },
			{ "DiagnosticAppointmentFragment", "FitnessProfile" } };

	/** The drawer entries each role sees (the seeded users 1-5 have roles 1-5). */
	static final int[][] ENTRIES = { {},
			{ R.id.dashboard, R.id.shareddocs, R.id.share, R.id.tutorial, R.id.rateUs },
			{ R.id.dashboard, R.id.packages, R.id.share, R.id.tutorial, R.id.rateUs, R.id.add, R.id.event, R.id.offers },
			{ R.id.dashboard, R.id.share, R.id.tutorial, R.id.rateUs, R.id.offers },
			{ R.id.dashboard, R.id.packages, R.id.share, R.id.tutorial, R.id.rateUs, R.id.add, R.id.offers },
			{ R.id.dashboard, R.id.share, R.id.tutorial, R.id.rateUs, R.id.offers } };

	/**
	 * Every drawer entry in one fixed order. The entries test pairs ALL[i] with opens[i], so
	 * reordering one array means reordering the other.
	 */
	static final int[] ALL = { R.id.dashboard, R.id.shareddocs, R.id.packages, R.id.share, R.id.tutorial,
			R.id.rateUs, R.id.add, R.id.event, R.id.offers };

	@Test
	public void pagerShowsTheTabsOfTheRole() {
		// Roles 1 to 5 are the roles of the seeded users 1 to 5, and home(role) signs in that
		// user.
		for (int role = 1; role <= 5; role++) {
			HomeScreenActivity_Test home = home(role).get();
			PagerAdapter adapter = ((ViewPager) home.findViewById(R.id.vpPager)).getAdapter();
			// Each role has exactly as many pages as its TABS row has names.
			assertEquals(TABS[role].length, adapter.getCount());
			// FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
			// the lookup finds the fragment at each page without going through the adapter.
			for (int page = 0; page < TABS[role].length; page++)
				assertEquals(TABS[role][page], home.getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page).getClass().getSimpleName());
			// The strip's middle text is the current tab's title, in white on the strip's colour.
			TextView title = (TextView) ((ViewGroup) home.findViewById(R.id.pager_header)).getChildAt(1);
			assertEquals(adapter.getPageTitle(0), title.getText().toString());
			assertEquals(Color.WHITE, title.getCurrentTextColor());
		}
		// Stores role 0 for the signed-in user. The next start then matches no role, so it must
		// hand over to Login, finish itself and leave the pager with no adapter.
		new UserInfo(home(1).get()).setRoleId(0);
		HomeScreenActivity_Test home = start(HomeScreenActivity_Test.class);
		assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(((ViewPager) home.findViewById(R.id.vpPager)).getAdapter());
	}

	/** Lets the drawer's slide run to its end, as the screen's next frames would. */
	static DrawerLayout settled(DrawerLayout drawer) {
		// Advancing the main looper's clock by one second runs the drawer's scheduled slide work.
		// computeScroll then applies the scroller's final position, so isDrawerVisible reads the
		// end state rather than a state in mid-slide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		return drawer;
	}

	@Test
	public void menuIconTogglesTheDrawerWithTheUsersNameAndPicture() throws Exception {
		signIn(1);
		// The profile picture is stored on the backend before the screen starts, so the drawer
		// header loads it. waitForPicture later checks it with the same value 37.
		new UserInfo(RuntimeEnvironment.getApplication()).setProfilePic(backend.store(png(37), "me.png"));
		HomeScreenActivity_Test home = start(HomeScreenActivity_Test.class);
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		View menu = home.findViewById(R.id.menuTest), items = home.findViewById(R.id.left_drawer);
		// The first tap opens the drawer and the second closes it. Each result is read only after
		// settled().
		menu.performClick();
		assertTrue(settled(drawer).isDrawerVisible(items));
		menu.performClick();
		assertFalse(settled(drawer).isDrawerVisible(items));
		// The drawer header shows seeded user 1's full name as stored.
		assertEquals("Dr Asha Menon", text(home, R.id.name1));
		waitForPicture((ImageView) home.findViewById(R.id.profileImg), 37);
	}

	/** What an entry opened: the screen's class, the chooser's text or the address. */
	static String opened(Intent intent) {
		// A share goes through a chooser whose wrapped intent carries the text. Explicit intents
		// are reported by class name and the rate-us intent by its data address.
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
			return ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void eachRoleSeesItsEntriesAndEachOpensItsScreen() {
		// Parallel to ALL: index 3 holds the share text, index 5 the store address, and index 6 is
		// set for each role below.
		String[] opens = { DashboardDoctor.class.getName(), DocumentActivity.class.getName(), PackageList.class.getName(),
				"Please have a look.This is garraRex app-https://play.google.com/store/apps/details?id=com.garrarex",
				HelpActivity.class.getName(), "market://details?id=com.garrarex", null, EventList.class.getName(),
				OfferList.class.getName() };
		for (int role = 1; role <= 5; role++) {
			HomeScreenActivity_Test home = home(role).get();
			DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
			View menu = home.findViewById(R.id.menuTest), items = home.findViewById(R.id.left_drawer);
			// The add entry opens AddDoctorActivity for role 2 and AddTestActivity for the others.
			// Per ENTRIES, only roles 2 and 4 show it.
			opens[6] = role == 2 ? AddDoctorActivity.class.getName() : AddTestActivity.class.getName();
			// Arrays.toString gives text such as "[12, 34]". The \b boundaries in the check below
			// match only a whole id, so id 12 does not match "[123]".
			String visible = Arrays.toString(ENTRIES[role]);
			for (int i = 0; i < ALL.length; i++) {
				TextView entry = (TextView) home.findViewById(ALL[i]);
				// An entry counts as shown only when both it and its parent row are visible, so
				// hiding either one hides the entry.
				boolean shown = entry.getVisibility() == View.VISIBLE && ((View) entry.getParent()).getVisibility() == View.VISIBLE;
				assertEquals(role + " " + entry.getText(), visible.matches(".*\\b" + ALL[i] + "\\b.*"), shown);
				if (shown) {
					menu.performClick();
					assertTrue(settled(drawer).isDrawerVisible(items));
					// Each entry is tapped with the drawer fully open, as a user would tap it.
					entry.performClick();
					assertEquals(opens[i], opened(shadowOf(home).getNextStartedActivity()));
					// The entry closed the drawer; back on home, one tap on the menu icon opens it.
					assertFalse(settled(drawer).isDrawerVisible(items));
					menu.performClick();
					assertTrue(role + " " + entry.getText(), settled(drawer).isDrawerVisible(items));
					// The drawer is closed again and allowed to settle, so the next entry starts
					// from the same closed state.
					menu.performClick();
					settled(drawer);
				}
			}
		}
		// The same add entry is labelled by role: role 2 adds doctors and role 4 adds tests.
		assertEquals("Add doctor", text(home(2).get(), R.id.add));
		assertEquals("Add Test", text(home(4).get(), R.id.add));
	}

	@Test
	public void logoutReturnsToLoginAndTheNextStartShowsLogin() throws Exception {
		HomeScreenActivity_Test home = home(1).get();
		home.findViewById(R.id.logout).performClick();
		assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Logout resets the stored user id to 0 and the access token to an empty string.
		assertEquals(0, new UserInfo(home).getUserId());
		assertEquals("", new UserInfo(home).getAccessToken());
		SplashScreen splash = start(SplashScreen.class);
		// The splash screen starts its next screen later, so the test polls until something has
		// been started before checking that it is Login.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
