/*
 * Walks the visible view tree of each screen or dialog, and the rows its adapters build, to find
 * every clickable ImageView, the non-empty TextView whose labelFor points at it, and the unpressed
 * look of its drawable, trying the image first, then the background, then the foreground. check
 * returns the words in the order found and records each word's fill colour in colours. The first
 * test fills that map over many screens and compares it at the end, so a word seen on more than
 * one screen keeps the colour from the last one checked.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.NoInternetConnection;
import com.garrarex.R;
import com.google.gson.JsonObject;

import doctors.ClinicScreens;

import homescreen.HomeScreenActivity_Test;

import ixravik.AddEventActivity;
import ixravik.EventList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import login.Login;
import login.ManageProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import profile.PatientProfile;

import signup.DocsVerification;

/**
 * Every image that a user taps shows a word that says what the tap does, looks different while
 * pressed, and has the colour of its kind.
 */
public class ControlWordsTest extends AppTest {

	/** The unpressed fill colour of each word's control, as check finds them. */
	final Map<String, Integer> colours = new HashMap<>();

	/**
	 * Checks each shown image in the tree that has a click listener (and those in the rows that
	 * its lists' adapters make) and returns their words.
	 */
	List<String> check(View root) {
		List<View> views = new ArrayList<>();
		List<String> words = new ArrayList<>();
		// shown fills views with this tree's visible views, and fills words with the words of
		// adapter rows, which it checks on the way, so row words come ahead of the screen's own
		// words.
		shown(root, views, words);
		for (View image : views) {
			if (!(image instanceof ImageView) || !image.hasOnClickListeners())
				continue;
			String name = image.getResources().getResourceEntryName(image.getId());
			String word = null;
			// A label counts only if it was visited in this same tree (a row's labels stay with
			// that row) and points at this image through labelFor; when several match, the last
			// one wins.
			for (View label : views)
				if (label instanceof TextView && label.getLabelFor() == image.getId() && ((TextView) label).length() > 0)
					word = ((TextView) label).getText().toString();
			assertNotNull(name + " shows no word", word);
			Drawable look = unpressed(((ImageView) image).getDrawable(), image.getBackground(), image.getForeground());
			assertNotNull(name + " looks the same when pressed", look);
			// Only a GradientDrawable gives a colour, and each call overwrites an earlier colour
			// recorded for the same word.
			if (look instanceof GradientDrawable)
				colours.put(word, ((GradientDrawable) look).getColor().getDefaultColor());
			words.add(word);
		}
		return words;
	}

	void shown(View view, List<View> views, List<String> words) {
		// INVISIBLE and GONE views are dropped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		views.add(view);
		// An AdapterView with an adapter is not walked; each position is built afresh with no view
		// to reuse and checked as its own tree, so its images and labels never mix with the
		// screen's. An AdapterView without an adapter is walked like any other ViewGroup.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				words.addAll(check(list.getAdapter().getView(i, null, list)));
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				shown(((ViewGroup) view).getChildAt(i), views, words);
	}

	/** The unpressed look of the first of these drawables that changes when pressed, or null. */
	static Drawable unpressed(Drawable... drawables) {
		for (Drawable drawable : drawables) {
			if (drawable == null || !drawable.isStateful())
				continue;
			// The state is changed on a copy so the view's own drawable keeps its state, and
			// mutate gives the copy state of its own.
			Drawable copy = drawable.getConstantState().newDrawable().mutate();
			copy.setState(new int[] { android.R.attr.state_enabled });
			Drawable normal = copy.getCurrent();
			copy.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
			// getCurrent is compared by identity, so a drawable that returns itself in both states
			// counts as unchanged. For a selector with no child for the unpressed state, normal is
			// null and the copy is returned instead.
			if (copy.getCurrent() != normal)
				return normal != null ? normal : copy;
		}
		return null;
	}

	static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void tappedImagesShowAWordAndThePressedLookAndColourOfTheirKind() throws Exception {
		// The login screen has exactly one tapped image, labelled Log in.
		assertEquals(Arrays.asList("Log in"), check(screen(start(Login.class))));

		// The doctor's home with a clinic open on Mondays, then from it the profile of a patient
		// with a file from the doctor, and that file in the viewer.
		ClinicScreens.schedule(ClinicScreens.clinic("Menon Clinic"), "2", "09:00", "12:00");
		JsonObject file = new JsonObject();
		// sender_id 1 is the doctor that home(1) signs in below.
		file.addProperty("sender_id", 1);
		file.addProperty("receiver_id", 11);
		file.addProperty("title", "Diet plan");
		file.addProperty("document", backend.store(png(40), "p.png"));
		file.addProperty("timestamp", "2026-12-05 09:00:00");
		backend.insert("files", file);
		HomeScreenActivity_Test doctor = home(1).get();
		// The home screen's lists fill in from replies on other threads, so check runs again on
		// every pass until all three words appear, recording colours each time.
		waitFor(() -> check(screen(doctor)).containsAll(Arrays.asList("Menu", "Profile", "Remove")));
		ListView patients = (ListView) doctor.findViewById(R.id.doctorList);
		// The row is built afresh from the adapter; tapping its profile picture asks for the
		// patient's profile, which follow then starts.
		patients.getAdapter().getView(0, null, patients).findViewById(R.id.profilePic).performClick();
		PatientProfile profile = follow(doctor);
		waitFor(() -> check(screen(profile)).contains("View"));
		AdapterView<?> shared = (AdapterView<?>) profile.findViewById(R.id.gridView1);
		shared.getAdapter().getView(0, null, shared).findViewById(R.id.ivDoc).performClick();
		// Tapping the shared file's image opens a dialog whose only tapped image is Close.
		assertEquals(Arrays.asList("Close"), check(dialog()));

		// home signs in the seeded user with this id, so users 2 to 5 each get a home screen that
		// must show Menu.
		for (int role = 2; role <= 5; role++)
			assertTrue(check(screen(home(role).get())).contains("Menu"));
		assertEquals(Arrays.asList("Back"), check(screen(start(ManageProfile.class))));

		signIn(2);
		EventList events = start(EventList.class);
		// The result is not compared, but the call still runs check's assertions on the event
		// list.
		check(screen(events));
		events.findViewById(R.id.add).performClick();
		// The add screen is started for a result, so its intent comes from
		// getNextStartedActivityForResult rather than getNextStartedActivity.
		AddEventActivity add = Robolectric
				.buildActivity(AddEventActivity.class, shadowOf(events).getNextStartedActivityForResult().intent)
				.setup().get();
		assertEquals(Arrays.asList("Gallery", "Camera", "Attach", "Save"), check(screen(add)));

		signIn(4);
		DocsVerification docs = start(DocsVerification.class);
		assertEquals(Arrays.asList("Upload", "Upload"), check(screen(docs)));
		docs.findViewById(R.id.ivCamera1).performClick();
		assertEquals(Arrays.asList("Camera", "Gallery"), check(dialog()));

		// Each get gives the colour last recorded for that word. A word never drawn with a
		// GradientDrawable gives null, and unboxing that null throws.
		int go = colours.get("Log in"), pick = colours.get("Camera"), remove = colours.get("Remove");
		// The set has size 4 only if no two of these four kinds share a colour.
		assertEquals(4, new HashSet<>(Arrays.asList(go, pick, remove, colours.get("Menu"))).size());
		assertEquals(go, (int) colours.get("Save"));
		assertEquals(pick, (int) colours.get("Upload"));
		assertEquals(remove, (int) colours.get("Close"));
	}

	@Test
	public void theOfflineScreenSaysThatThereIsNoConnection() {
		NoInternetConnection offline = start(NoInternetConnection.class);
		assertEquals(Arrays.asList("Refresh"), check(screen(offline)));
		List<View> views = new ArrayList<>();
		// A throwaway words list takes any row words, which this test does not need; only the
		// visible views are searched for the offline text.
		shown(screen(offline), views, new ArrayList<>());
		boolean said = false;
		for (View view : views)
			said |= view instanceof TextView && ((TextView) view).getText().toString().equals(offline.getString(R.string.internet));
		assertTrue(said);
	}
}
