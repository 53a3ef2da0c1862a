package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
