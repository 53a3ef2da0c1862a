/*
 * Checks that the no-internet screen's refresh button keeps the screen open while there is no
 * network and closes it once a network is active.
 */
package com.garrarex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;

import testing.AppTest;

public class NoInternetConnectionTest extends AppTest {

	@Test
	public void refreshClosesOnlyOnceANetworkIsThere() {
		NoInternetConnection screen = start(NoInternetConnection.class);
		ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be put back for the second tap.
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A null active network makes the connectivity check report offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		screen.findViewById(R.id.ivRefreshNointernet).performClick();
		assertFalse(screen.isFinishing());
		// With the saved network active again, the same tap now closes the screen.
		shadowOf(manager).setActiveNetworkInfo(network);
		screen.findViewById(R.id.ivRefreshNointernet).performClick();
		assertTrue(screen.isFinishing());
	}
}
