/*
 * Checks that HelpActivity's OK button always closes the screen and gives RESULT_OK only when it
 * was opened with the "isHelp" extra.
 */
package com.garrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;

public class HelpActivityTest extends AppTest {

	/**
	 * Starts the activity with the given intent, taps OK and checks that the screen is closing.
	 */
	static HelpActivity okOn(Intent intent) {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		help.findViewById(R.id.btnOk).performClick();
		assertTrue(help.isFinishing());
		return help;
	}

	@Test
	public void okReturnsResultOkOnlyWithIsHelp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
		// The extra goes on a copy, so the plain intent on the next line still has no "isHelp".
		assertEquals(Activity.RESULT_OK, shadowOf(okOn(new Intent(intent).putExtra("isHelp", true))).getResultCode());
		// Without the extra no result is set, so the activity keeps the default RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(okOn(intent)).getResultCode());
	}
}
