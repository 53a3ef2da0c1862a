/*
 * Checks where the splash screen goes: to the log-in screen when nobody is signed in, and to the
 * home screen when a user and role are stored.
 */
package com.garrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import dataclasses.UserInfo;

import homescreen.HomeScreenActivity_Test;

import login.Login;

import org.junit.Test;

import testing.AppTest;

public class SplashScreenTest extends AppTest {

	/** The screen the splash opens; it then closes, so that Back doesn't return to it. */
	Intent next(SplashScreen splash) throws Exception {
		// Waits until the splash is closing, then reads the one activity it started.
		waitFor(() -> splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void withNoUserOpensLoginAndStoresThePushId() throws Exception {
		SplashScreen splash = start(SplashScreen.class);
		assertEquals(Login.class.getName(), next(splash).getComponent().getClassName());
		// The splash also registers for push messages, so a non-empty registration id must be
		// stored even before log-in.
		assertFalse(new UserInfo(splash).getGcmRegId().isEmpty());
	}

	@Test
	public void withStoredUserAndRoleOpensHome() throws Exception {
		// Stores a signed-in user before the splash starts.
		signIn(1);
		SplashScreen splash = start(SplashScreen.class);
		assertEquals(HomeScreenActivity_Test.class.getName(), next(splash).getComponent().getClassName());
	}
}
