package com.garrarex;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	static final String DISPLAY_MESSAGE_ACTION = "com.garrarex.DISPLAY_MESSAGE";

	/**
	 * Broadcasts a registration status message; receivers read it from the extra "message".
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
