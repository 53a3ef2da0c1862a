/*
 * Records a GCM registration id on the device and flags it through GCMRegistrar as registered or
 * unregistered on the server, reporting progress through CommonUtilities.displayMessage. register
 * stores the id in the "DeviceID" preferences and in UserInfo, and retries up to five times with a
 * randomized, doubling delay whenever a step throws. unregister clears the registered flag once,
 * without retries. The class keeps no state apart from a shared Random used for the first delay.
 */
package com.garrarex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import dataclasses.UserInfo;

import java.util.HashMap;
import java.util.Random;

public final class ServerUtilities {


    /**
     * These are the attempt count and base delay for register; the first delay is 2000 ms plus 0
     * to 999 ms of random jitter.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    public static boolean register(final Context context, final String regId) {
    	Log.e("Snap App", "registering device (regId = " + regId + ")");
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        // Example: a jitter of 500 gives waits of 2500, 5000, 10000 and 20000 ms after failed
        // attempts 1 to 4, and no wait follows attempt 5.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Retry a couple of times with exponential backoff.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
        	Log.e("Snap App", "Attempt #" + i + " to register");
            try {
                CommonUtilities.displayMessage(context, context.getString(
                        R.string.server_registering, i, MAX_ATTEMPTS));
                
			    // store the registration id locally
                SharedPreferences DeviceID = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
				// commit() writes the preference synchronously before the id is also kept in
				// UserInfo.
				DeviceID.edit().putString("DeviceID", regId).commit();
				UserInfo user = new UserInfo(context);
				user.setGcmRegId(regId);
				
                // This is reached only when every step above succeeded, so the flag is set only
                // after the id has been stored.
                GCMRegistrar.setRegisteredOnServer(context, true);
                String message = context.getString(R.string.server_registered);
                CommonUtilities.displayMessage(context, message);
                return true;
			
            } catch (Exception e) {
                // Here we are simplifying and retrying on any error.
            	Log.e("Snap App", "Failed to register on attempt " + i, e);
                // After the last failed attempt the loop ends without sleeping and falls through
                // to the error message below.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                	Log.d("Snap App", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    // Interrupted - exit.
                	Log.d("Snap App", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status for the caller and returns false without
                    // showing the error message.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        // Shown only after all five attempts threw.
        String message = context.getString(R.string.server_register_error,
                MAX_ATTEMPTS);
        CommonUtilities.displayMessage(context, message);
		return false ;
    }

   

    /**
     * Marks this device as no longer registered on the server.
     */
    static void unregister(final Context context, final String regId) {
    	Log.i("Snap App", "unregistering device (regId = " + regId + ")");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
            CommonUtilities.displayMessage(context, message);
        } catch (Exception e) {
            // Any exception while clearing the flag is reported with its own message instead of
            // being rethrown.
            String message = context.getString(R.string.server_unregister_error,
                    e.getMessage());
            CommonUtilities.displayMessage(context, message);
        }
    }

}
