package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, started once on a free port and
 * loaded again from stubs/seed.json before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static Backend backend;

	@Before
	public void startBackend() throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8");
		if (backend == null) {
			backend = new Backend().start(0, seed);
			System.setProperty("api.url", backend.url());
		} else
			backend.seed(seed);
		// An installed app has a signing certificate, which SplashScreen logs.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.garrarex");
		info.signatures = new Signature[] { new Signature("00") };
	}

	/**
	 * Runs the main looper until the app has made no call for 100 ms: an answer that came later
	 * would reach the main looper while the next test sets up, before its application exists.
	 */
	@After
	public void settle() throws Exception {
		for (int seen = -1; seen != backend.calls.get(); Thread.sleep(100)) {
			seen = backend.calls.get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Stores a seeded user as logged in, as Login does, with a fresh access token. */
	protected JsonObject signIn(int id) {
		JsonObject user = backend.find("users", "id", id);
		user.addProperty("Access-Token", "token-" + id);
		UserInfo info = new UserInfo(RuntimeEnvironment.getApplication());
		info.setUserId(id);
		info.setRoleId(user.get("role").getAsInt());
		info.setTitle(user.get("title").getAsString());
		info.setFirstName(user.get("first_name").getAsString());
		info.setLastName(user.get("last_name").getAsString());
		info.setEmailId(user.get("email").getAsString());
		info.setProfilePic(user.get("profile_image").getAsString());
		info.setAccessToken("token-" + id);
		return user;
	}

	/**
	 * From now on the stand-in leaves the key out of one row of a list call's result; returns the
	 * call's own handler, for the test to put back.
	 */
	protected static Backend.Handler leaveOut(String path, int row, String key) {
		Backend.Handler all = backend.route("GET", path);
		backend.on("GET", path, r -> {
			JsonObject reply = all.handle(r);
			reply.getAsJsonArray("result").get(row).getAsJsonObject().remove(key);
			return reply;
		});
		return all;
	}

	/** Runs the main looper until the condition holds (the app's replies come on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts, as the app would, the screen that the activity asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Signs the user in and opens their home screen (its controller, to pause and resume it). */
	protected ActivityController<HomeScreenActivity_Test> home(int user) {
		signIn(user);
		return Robolectric.buildActivity(HomeScreenActivity_Test.class).setup();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The message of the latest dialog, if it is one of ShowDialog's. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message);
		return text == null ? null : text.getText().toString();
	}

	/** Waits for a message dialog and returns its text. */
	public static String message() throws Exception {
		waitFor(() -> dialogText() != null);
		return dialogText();
	}

	/** Whether a message dialog with this text has been shown. */
	public static boolean shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View text = dialog.findViewById(R.id.dialog_message);
			if (text != null && ((TextView) text).getText().toString().equals(message))
				return true;
		}
		return false;
	}

	/** Taps the latest dialog's OK. */
	public static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
	}

	/** Waits for this message and taps its OK. */
	public static void ok(String message) throws Exception {
		waitFor(() -> message.equals(dialogText()));
		ok();
	}

	/** A PNG this many pixels square. */
	public static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Waits until the view shows a picture this wide (Ion loads a picture when it is drawn). */
	public static void waitForPicture(ImageView view, int width) throws Exception {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			if (view.getDrawable() != null)
				view.getDrawable().draw(canvas);
			return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == width;
		});
	}
}
