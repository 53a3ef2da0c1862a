package com.garrarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import testing.AppTest;

/**
 * The README's start command: runs the app from its launcher activity against the backend
 * stand-in and prints each screen it reaches. Not part of the test run.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + backend.url());
		SplashScreen splash = start(SplashScreen.class);
		print(splash);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		print(follow(splash));
	}

	static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null))
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText()
					+ (((TextView) view).getHint() != null ? " [" + ((TextView) view).getHint() + "]" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
