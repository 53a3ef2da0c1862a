/*
 * Runs the launch screen. It logs signing-certificate hashes, marks the user as first-time, starts
 * GCM registration when no registration id is stored and animates four loading dots. After about
 * three seconds it opens the home screen for a user with both a user id and a role id, or the
 * login screen otherwise. A background thread does the wait and navigation, while a CountDownTimer
 * on the UI thread drives the dots through the shared type field. The location, hospital and
 * specialization loaders fetch JSON with Ion and, on success, replace the matching lists in the
 * SingleTon holder; failures leave those lists as they were.
 */
package com.garrarex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.Locations;
import dataclasses.SingleTon;
import dataclasses.Specilizations;
import dataclasses.UserInfo;

import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity_Test;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import login.Login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class SplashScreen extends FragmentActivity {

	UserInfo user;
	SharedPreferences.Editor editor;
	SharedPreferences myPreferences;
	FontSizes sizes;

	Context mContext;
	Activity mActivity;
	ImageView iv1, iv2, iv3, iv4;
	CustomTypeFace typeFace;

	AsyncTask<Void, Void, Void> mRegisterTask;

	String regId;
	String deviceID;

	/**
	 * Logs the "message" extra of each broadcast it receives; onDestroy unregisters it.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			Log.e("$$$$$$$$$$$$$$", newMessage);
		}
	};

	/**
	 * Says which dot the next timer tick highlights, from 0 to 3, and is advanced in onTick.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		try {
			// Logs a Base64-encoded SHA digest for each signature of this app's own package;
			// lookup or digest failures are ignored.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("hash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		user = new UserInfo(this);
		DeBug.ShowLog("isFirstTime in splash onCeate()...."
				+ user.getIsFirstTime());
		// The flag is logged before being overwritten, so the log shows the previous value.
		user.setIsFirstTime(true);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);

		init();
		try {
			// The same digest logging is done for another package named here; if that package is
			// not installed, NameNotFoundException is caught and nothing is logged.
			PackageInfo info = getPackageManager().getPackageInfo("com.drquik",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String signatureHash = Base64.encodeToString(
						md.digest(), Base64.DEFAULT);
				Log.e("Your Tag", signatureHash);
			}
		} catch (PackageManager.NameNotFoundException e1) {

		} catch (NoSuchAlgorithmException e2) {

		}

		// The android_id value is read through Settings.System and kept in deviceID.
		deviceID = Settings.System.getString(super.getContentResolver(),
				"android_id");

		// Registration starts only when no id is stored yet, so a launch after a stored id skips
		// it.
		if (user.getGcmRegId().isEmpty()) {

			GCM_Utility gcm = new GCM_Utility(SplashScreen.this);
			gcm.startRegistration();

		}

		// Wait about three seconds, then open the home screen or the login
		Thread thrd = new Thread() {
			public void run() {
				int counter = 0;
				try {
					// Thirty sleeps of 100 ms make the roughly three-second wait.
					while (counter < 3000) {
						sleep(100);
						counter += 100;
					}
				} catch (Exception excp) {
					// interrupted: go on to the next screen right away
				} finally {
					// finally runs whether or not the wait was interrupted, so the screen always
					// moves on; a user id or role id of 0 leads to Login.
					if (user.getUserId() != 0 && user.getRoleId() != 0) {

						startActivity(new Intent(SplashScreen.this,
								HomeScreenActivity_Test.class));
						// Finishing keeps Back from returning to the splash screen.
						SplashScreen.this.finish();

					} else {

						startActivity(new Intent(SplashScreen.this,
								Login.class));
						SplashScreen.this.finish();

					}
				}
			}
		};
		thrd.start();

	}

	private void init() {
		mContext = this;
		mActivity = this;
		iv1 = (ImageView) findViewById(R.id.image_View1);
		iv2 = (ImageView) findViewById(R.id.image_View2);
		iv3 = (ImageView) findViewById(R.id.image_View3);
		iv4 = (ImageView) findViewById(R.id.image_View4);
		type = 0;

		// Cycles the highlighted dot of the loading indicator
		new CountDownTimer(8000, 500) {

			public void onTick(long millisUntilFinished) {

				Log.d("aj", "this is onTick");
				// Each branch sets the next state first, then darkens one dot and resets the other
				// three; starting from type 0 the highlight goes dot 1, 2, 3, 4 and back to 1.
				if (type == 0) {
					type = 1;
					iv1.setImageResource(R.drawable.dark_dot);
					iv2.setImageResource(R.drawable.light_dot);
					iv3.setImageResource(R.drawable.light_dot);
					iv4.setImageResource(R.drawable.light_dot);
				} else if (type == 1) {
					type = 2;
					iv2.setImageResource(R.drawable.dot_2);
					iv1.setImageResource(R.drawable.light_dot);
					iv3.setImageResource(R.drawable.light_dot);
					iv4.setImageResource(R.drawable.light_dot);
				} else if (type == 2) {
					type = 3;
					iv3.setImageResource(R.drawable.dot_3);
					iv2.setImageResource(R.drawable.light_dot);
					iv1.setImageResource(R.drawable.light_dot);
					iv4.setImageResource(R.drawable.light_dot);
				} else if (type == 3) {
					type = 0;
					iv4.setImageResource(R.drawable.dot_4);
					iv1.setImageResource(R.drawable.light_dot);
					iv2.setImageResource(R.drawable.light_dot);
					iv3.setImageResource(R.drawable.light_dot);
				}
			}

			public void onFinish() {
				Log.d("aj", "this is on finish");
			}

		}.start();
	}

	void getLocation() {

		// This is an asynchronous GET with a 20-second timeout, and the callback runs when it
		// finishes or fails.
		Future<String> future = Ion
				.with(getApplicationContext())
				.load(Entities.url + "/rest_locations.json")
				.setTimeout(20000).asString();

		future.setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {

				JSONObject json_obj = null;
				try {
					try {
						// The body is parsed before e is checked; any exception from parsing is
						// caught and printed, and the SingleTon list is left untouched.
						json_obj = new JSONObject(result)
								.getJSONObject("response");

						if ((e == null)
								&& (!(json_obj.getBoolean("error")))) {

							// Each array element needs id, name, latitude and longitude; a missing
							// key throws JSONException, so the assignment below is not reached and
							// no list is stored.
							JSONArray res_arr = json_obj.getJSONArray("result");
							ArrayList<Locations> locatns = new ArrayList<Locations>();
							for (int k = 0; k < res_arr.length(); k++) {
								JSONObject location = res_arr.getJSONObject(k);
								Locations loc = new Locations();
								loc.id = location.getInt("id");
								loc.name = location.getString("name");
								loc.latitude = location.getString("latitude");
								loc.longitude = location.getString("longitude");
								locatns.add(loc);
							}
							// Replaces the whole list rather than adding to it.
							SingleTon.getInstance().locations = locatns;

						}
					} catch (JSONException rest_json) {
						rest_json.printStackTrace();
					}
				} catch (Exception excp) {
					excp.printStackTrace();
				}

			}

		});

	}

	/**
	 * Being static, it takes the context that Ion needs from the caller.
	 */
	public static void getHospitals(Context context) {

		Future<String> future = Ion
				.with(context)
				.load(Entities.url + "/rest_users/hospital_lists.json")
				.setTimeout(20000).asString();

		future.setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {

				JSONObject json_obj = null;
				try {
					try {
						json_obj = new JSONObject(result)
								.getJSONObject("response");

						if ((e == null)
								&& (!(json_obj.getBoolean("error")))) {

							// Hospitals sit one level deeper, under result.Hospital, and id and
							// name are trimmed before being stored under the keys "id" and "name".
							JSONArray res_arr = json_obj.getJSONObject("result")
									.getJSONArray("Hospital");
							ArrayList<HashMap<String, String>> hospitals = new ArrayList<HashMap<String, String>>();
							for (int k = 0; k < res_arr.length(); k++) {
								JSONObject hsobj = res_arr.getJSONObject(k);
								HashMap<String, String> hash = new HashMap<String, String>();
								hash.put("id", hsobj.getString("id").trim());
								hash.put("name", hsobj.getString("name").trim());
								hospitals.add(hash);
							}
							SingleTon.getInstance().hospitalsList = hospitals;

						}
					} catch (JSONException rest_json) {
						rest_json.printStackTrace();
					}
				} catch (Exception excp) {
					excp.printStackTrace();
				}

			}

		});

	}

	/**
	 * Specialization names are read from the result object under the keys "1" up to its length.
	 */
	void getSpecilizations() {

		Future<String> future = Ion
				.with(getApplicationContext())
				.load(Entities.url + "/rest_specilizations.json")
				.setTimeout(20000).asString();

		future.setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {

				JSONObject json_obj = null;
				try {
					try {
						json_obj = new JSONObject(result)
								.getJSONObject("response");

						if ((e == null)
								&& (!(json_obj.getBoolean("error")))) {

							JSONObject res_obj = json_obj.getJSONObject("result");
							ArrayList<Specilizations> Specilizations = new ArrayList<Specilizations>();
							// Example: a result of {"1":"A","2":"B"} has length 2 and yields A
							// then B; keys other than exactly 1 to length make getString throw,
							// and no list is stored.
							for (int k = 1; k <= res_obj.length(); k++) {
								Specilizations specilz = new Specilizations();
								specilz.specilization_name = res_obj.getString("" + k);
								Specilizations.add(specilz);
							}
							SingleTon.getInstance().Specilizations = Specilizations;

						}
					} catch (JSONException rest_json) {
						rest_json.printStackTrace();
					}
				} catch (Exception excp) {
					excp.printStackTrace();
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		// All the cleanup steps share one try, so an exception in one step skips the steps after
		// it, but super.onDestroy() still runs.
		try {
			if (mRegisterTask != null) {
				// cancel(true) also interrupts the task's thread if it is running.
				mRegisterTask.cancel(true);
			}
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Checks whether a hardcoded constant value was set. To be used in calls
	 * that require parameters.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			// The message comes from the error_config string with name substituted into it.
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

}
