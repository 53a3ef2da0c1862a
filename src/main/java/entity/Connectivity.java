/*
 * Reports whether the device has a network that is connected; no active network counts as offline.
 */
package entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	Context context;

	public Connectivity(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null info means no active network at all.
		return info != null && info.isConnected();
	}
}
