package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Google Cloud Messaging client library, which no registry serves. It is not the
 * push service: register() makes a random id on the device, and the registered flag is kept in
 * preferences. Only the members the app calls are here.
 */
public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}

	public static void register(Context context, String... senderIds) {
		if (getRegistrationId(context).isEmpty())
			prefs(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}
}
