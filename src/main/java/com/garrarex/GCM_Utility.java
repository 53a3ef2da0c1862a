package com.garrarex;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers this device for push messages and hands the id to ServerUtilities, which stores it.
 */
public class GCM_Utility {

	Context context;

	public GCM_Utility(Context context) {
		this.context = context;
	}

	public void startRegistration() {
		GCMRegistrar.register(context);
		ServerUtilities.register(context, GCMRegistrar.getRegistrationId(context));
	}
}
