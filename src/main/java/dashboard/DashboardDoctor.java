/*
 * Shows a doctor's dashboard: four counters loaded from the server when the activity is created,
 * and today's appointment list when one tile is tapped. onCreate builds the helpers, then setGUI
 * sizes and styles the views, wires the tile click and, if the network is up, calls
 * getDoctorDashboard. getDoctorDashboard and getPatients each show a non-cancelable progress
 * dialog, send a GET with the user's access token through Ion, and handle the JSON reply in the
 * callback. getPatients fills patientList, which the inner UsersAdapter reads directly to build
 * one row per appointment; tapping a row's picture opens that patient's profile.
 */
package dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import profile.PatientProfile;

import utils.DeBug;

public class DashboardDoctor extends Activity {

	/**
	 * The dataText views receive the four counters from getDoctorDashboard; todayAppointment and
	 * llTodayAppoint head the appointment list, which stays hidden until a non-empty list loads.
	 */
	TextView todayAppointment, dataText1, dataText2, dataText3, dataText4;
	LinearLayout llTodayAppoint;

	FontSizes sizes;
	CustomTypeFace typeFace;

	ListView listview;

	UserInfo user;
	/**
	 * Used only by getDoctorDashboard, which nulls it after dismissing; getPatients uses its own
	 * local dialog instead.
	 */
	ProgressDialog dialog;

	/**
	 * Replaced by a new adapter each time getPatients loads a non-empty list.
	 */
	UsersAdapter mAdapter;
	/**
	 * Shared between getPatients, which clears and refills it, and UsersAdapter, which reads it by
	 * position; each entry maps fixed keys such as name, mobile, pic and appointment_time to
	 * strings.
	 */
	ArrayList<HashMap<String, String>> patientList = new ArrayList<HashMap<String, String>>();

	/**
	 * Set in onCreate and cleared by setGUI only when the network is available, so the dashboard
	 * request is made at most once per flag setting; if the device is offline, the flag stays
	 * true.
	 */
	boolean isCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setGUI runs, because every findViewById there depends on
		// it.
		setContentView(R.layout.activity_dasboard);
		sizes = new FontSizes(this.getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(DashboardDoctor.this);
		user = new UserInfo(DashboardDoctor.this);

		isCreated = true;

		setGUI();
	}

	void setGUI() {
		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		menu.setVisibility(View.GONE);
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
		LinearLayout ll11 = (LinearLayout) findViewById(R.id.ll11);
		LinearLayout ll12 = (LinearLayout) findViewById(R.id.ll12);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);
		LinearLayout ll21 = (LinearLayout) findViewById(R.id.ll21);
		LinearLayout ll22 = (LinearLayout) findViewById(R.id.ll22);
		llTodayAppoint = (LinearLayout) findViewById(R.id.llTodayAppointment);
		listview = (ListView) findViewById(R.id.AppointmentList);

		// The four dashboard tiles get the same height, taken from sizes.getSize(250).
		ll11.getLayoutParams().height = sizes.getSize(250);
		ll12.getLayoutParams().height = sizes.getSize(250);
		ll21.getLayoutParams().height = sizes.getSize(250);
		ll22.getLayoutParams().height = sizes.getSize(250);

		TextView dashboard1 = (TextView) findViewById(R.id.tvDashboard1);
		TextView dashboard2 = (TextView) findViewById(R.id.tvDashboard2);
		TextView dashboard3 = (TextView) findViewById(R.id.tvDashboard3);
		TextView dashboard4 = (TextView) findViewById(R.id.tvDashboard4);
		dataText1 = (TextView) findViewById(R.id.tvdataDashboard1);
		dataText2 = (TextView) findViewById(R.id.tvdataDashboard2);
		dataText3 = (TextView) findViewById(R.id.tvdataDashboard3);
		dataText4 = (TextView) findViewById(R.id.tvdataDashboard4);
		todayAppointment = (TextView) findViewById(R.id.tvTodayAppointment);

		dashboard1.setTextSize(sizes.getMediumFontSize());
		dashboard2.setTextSize(sizes.getMediumFontSize());
		dashboard3.setTextSize(sizes.getMediumFontSize());
		dashboard4.setTextSize(sizes.getMediumFontSize());
		dataText1.setTextSize(sizes.getMediumFontSize());
		dataText2.setTextSize(sizes.getMediumFontSize());
		dataText3.setTextSize(sizes.getMediumFontSize());
		dataText4.setTextSize(sizes.getMediumFontSize());
		todayAppointment.setTextSize(sizes.getMediumFontSize());

		dashboard1.setTypeface(CustomTypeFace.ARIAL);
		dashboard2.setTypeface(CustomTypeFace.ARIAL);
		dashboard3.setTypeface(CustomTypeFace.ARIAL);
		dashboard4.setTypeface(CustomTypeFace.ARIAL);
		todayAppointment.setTypeface(CustomTypeFace.ARIAL);
		dataText1.setTypeface(CustomTypeFace.ARIAL);
		dataText2.setTypeface(CustomTypeFace.ARIAL);
		dataText3.setTypeface(CustomTypeFace.ARIAL);
		dataText4.setTypeface(CustomTypeFace.ARIAL);

		dashboard1.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		dashboard2.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		dashboard3.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		dashboard4.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		todayAppointment.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		dataText1.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		dataText2.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		dataText3.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		dataText4.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		LinearLayout.LayoutParams params_ll11 = (LinearLayout.LayoutParams) ll11
				.getLayoutParams();
		// Tiles in the first row (ll11, ll12) get a doubled top margin; the second row (ll21,
		// ll22) gets a single one, and the appointment block below gets none.
		params_ll11.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding() * 2, sizes.getMediumPadding(),
				sizes.getMediumPadding());

		LinearLayout.LayoutParams params_ll12 = (LinearLayout.LayoutParams) ll12
				.getLayoutParams();
		params_ll12.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding() * 2, sizes.getMediumPadding(),
				sizes.getMediumPadding());

		LinearLayout.LayoutParams params_ll21 = (LinearLayout.LayoutParams) ll21
				.getLayoutParams();
		params_ll21.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		LinearLayout.LayoutParams params_ll22 = (LinearLayout.LayoutParams) ll22
				.getLayoutParams();
		params_ll22.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		LinearLayout.LayoutParams paramas_appointment = (LinearLayout.LayoutParams) llTodayAppoint
				.getLayoutParams();
		paramas_appointment.setMargins(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());

		// Only the ll12 tile reacts to taps; each tap re-checks connectivity before loading
		// today's appointments.
		ll12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (new Connectivity(DashboardDoctor.this).isNetworkAvailable()) {
					getPatients();
				} else {
					new ShowDialog(DashboardDoctor.this).disPlayDialog(
							R.string.internet, false, false);
				}
			}
		});

		// The dashboard counters load only on the setGUI pass that follows onCreate, and only when
		// a network is present.
		if (isCreated) {
			if (new Connectivity(DashboardDoctor.this).isNetworkAvailable()) {
				isCreated = false;
				getDoctorDashboard();
			} else {
				new ShowDialog(DashboardDoctor.this).disPlayDialog(
						R.string.internet, false, false);
			}
		}
	}

	void getDoctorDashboard() {
		// The dialog is stored in the field so that the callback can check it, dismiss it and drop
		// the reference.
		dialog = new ProgressDialog(DashboardDoctor.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog window width is a quarter of the screen width; for example, 1080 px becomes
		// 270 px.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// The request times out after 20000 ms (20 seconds), and the reply is read as a raw string
		// and parsed by hand.
		Ion.with(DashboardDoctor.this).load(
				Entities.url + "/doctor/dashboard")
				.setHeader("Access-Token", user.getAccessToken())
				.setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception exception, String result) {
						// The null and isShowing checks ensure the dialog is dismissed at most
						// once.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						Log.e("@@@@@", " " + result);
						JSONObject jsonObject;
						try {
							// The payload sits under the "response" object; the counters are
							// inside its "result" object.
							jsonObject = new JSONObject(result)
									.getJSONObject("response");
							// The counters are filled when no exception was reported and the
							// body's error flag is false.
							if (exception == null
									&& !jsonObject.getBoolean("error")) {
								JSONObject listObj = jsonObject
										.getJSONObject("result");

								dataText1.setText(listObj
										.getString("last_month_enquiries"));
								dataText2.setText(listObj
										.getString("today_appointments"));
								dataText3.setText(listObj
										.getString("total_appointments"));
								dataText4.setText(listObj
										.getString("total_enquiry"));
							} else {
								new ShowDialog(DashboardDoctor.this)
										.disPlayDialog(R.string.error, false,
												false);
							}

						} catch (JSONException e) {

							// Showing the error dialog sits in its own try, so a failure while
							// showing it is swallowed instead of escaping the callback.
							try {
								new ShowDialog(DashboardDoctor.this)
										.disPlayDialog(R.string.error, false,
												false);
								e.printStackTrace();
							} catch (Exception e2) {

							}

						} catch (Exception e) {
							try {
								new ShowDialog(DashboardDoctor.this)
										.disPlayDialog(R.string.error, false,
												false);
								e.printStackTrace();
							} catch (Exception e2) {

							}

						}

					}
				});
	}

	void getPatients() {
		// The current time is formatted, then split at the space; str[0] is the yyyy-MM-dd part.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String strDate = formatter.format(date);
		String[] str = strDate.split(" ");
		final String startDate = str[0];
		DeBug.ShowLog("startDate...." + startDate);

		// A local dialog, distinct from the field, is captured by the callback and cancelled as
		// soon as any reply arrives.
		final ProgressDialog dialog = new ProgressDialog(DashboardDoctor.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// The same date is sent as start_date and end_date, so the request covers only today's
		// appointments.
		Ion.with(DashboardDoctor.this).load(
				Entities.url
						+ "/doctor/clinic/appointment/all"
						+ "?start_date=" + startDate + "&end_date=" + startDate)
				.setHeader("Access-Token", user.getAccessToken())
				.setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception exception, String result) {

						dialog.cancel();

						try {
							// A transport failure skips parsing completely: a TimeoutException
							// gets its own message, and every other exception gets the generic
							// error.
							if (exception != null) {
								if (exception instanceof TimeoutException) {
									new ShowDialog(DashboardDoctor.this)
											.disPlayDialog(
													R.string.connection_timeout,
													false, false);
								} else {
									new ShowDialog(DashboardDoctor.this)
											.disPlayDialog(R.string.error,
													false, false);
								}
								return;
							}

							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							// opt is used here so that logging cannot throw when the "error" key
							// is absent; the getBoolean below still requires it.
							Log.e("@@@@@@@@@@@@", "appointment list, error=" + jsonObject.opt("error"));

							// When the server flags an error, its own "message" text is shown
							// instead of a string resource.
							if (jsonObject.getBoolean("error")) {
								new ShowDialog(DashboardDoctor.this)
										.disPlayDialog(
												jsonObject.getString("message"),
												false, false);
							} else {
								// Clearing the list first means repeated taps replace the list
								// rather than append duplicate rows.
								patientList.clear();
								HashMap<String, String> hash;
								JSONArray patientArr = jsonObject
										.getJSONArray("result");
								// A missing key in any entry ends the loop in the JSONException
								// handler. patientList then keeps only the entries parsed before
								// it, and the handler tells the adapter and shows the error.
								for (int i = 0; i < patientArr.length(); i++) {

									final JSONObject patientObj = patientArr
											.getJSONObject(i);
									hash = new HashMap<String, String>();
									hash.put("booking_id",
											patientObj.getString("id"));
									hash.put("customer_id",
											patientObj.getString("patient_id"));
									hash.put("name",
											patientObj.getString("name"));
									hash.put("mobile",
											patientObj.getString("mobile"));
									hash.put("email",
											patientObj.getString("email"));
									hash.put("city", "Delhi");
									hash.put("pic",
											patientObj
													.getString("profile_image"));
									hash.put("flag_status",
											patientObj
													.getString("appointment_status"));
									hash.put("appointment_time", patientObj
											.getString("appointment_time"));
									hash.put("appointment_date", patientObj
											.getString("appointment_date"));
									hash.put("clinic_name", patientObj
											.getString("clinic_name"));

									patientList.add(hash);
								}

								// The header and list are shown only when at least one appointment
								// was parsed; an empty list only shows the message dialog.
								if (patientList.size() > 0) {
									llTodayAppoint.setVisibility(View.VISIBLE);
									// UsersAdapter reads patientList directly, so it needs no copy
									// of the data.
									mAdapter = new UsersAdapter();
									listview.setAdapter(mAdapter);
								} else {
									new ShowDialog(DashboardDoctor.this)
											.disPlayDialog(
													"There is no appointment for today",
													false, false);
								}

							}
						} catch (JSONException e) {
							// Because the adapter holds patientList itself, notifying it here lets
							// the list show whatever entries were parsed before the failure.
							e.printStackTrace();
							if (mAdapter != null)
								mAdapter.notifyDataSetChanged();
							new ShowDialog(DashboardDoctor.this).disPlayDialog(
									R.string.error, false, false);
						} catch (Exception e) {
							new ShowDialog(DashboardDoctor.this).disPlayDialog(
									R.string.error, false, false);
						}

					}
				});

	}

	/**
	 * A ListView adapter over patientList; it uses the ViewHolder pattern, so styling runs only
	 * when a row is first inflated.
	 */
	class UsersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return patientList.size();
		}

		@Override
		public Object getItem(int position) {
			return patientList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in patientList.
			return position;
		}

		/**
		 * On a fresh row, the layout is inflated, sized and styled once, and its holder is stored
		 * in the tag; a recycled row only has its holder read back. Either way, the data binding
		 * below runs on every call.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.users_list_row, null);

				holder.row = (LinearLayout) convertView.findViewById(R.id.row);
				holder.llbtn = (LinearLayout) convertView
						.findViewById(R.id.llbtn_userlist_row);
				LinearLayout names = (LinearLayout) convertView
						.findViewById(R.id.names);

				holder.profilePic = (ImageView) convertView
						.findViewById(R.id.profilePic);
				// The picture's width and height come from sizes.getSize(100) and
				// sizes.getSize(110); the default patient image is set until the row is bound.
				holder.profilePic.getLayoutParams().width = sizes.getSize(100);
				holder.profilePic.getLayoutParams().height = sizes.getSize(110);
				holder.profilePic.setImageResource(R.drawable.patient_image);

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.indicator = (TextView) convertView
						.findViewById(R.id.indicator);
				holder.accept = (TextView) convertView
						.findViewById(R.id.accept);
				holder.reject = (TextView) convertView
						.findViewById(R.id.reject);

				holder.name.setTypeface(typeFace.ARIAL);
				holder.address.setTypeface(typeFace.ARIAL);
				holder.phone.setTypeface(typeFace.ARIAL);
				holder.time.setTypeface(typeFace.ARIAL);
				holder.indicator.setTypeface(typeFace.ARIAL);
				holder.accept.setTypeface(typeFace.ARIAL);
				holder.reject.setTypeface(typeFace.ARIAL);

				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.address.setTextSize(sizes.getSmallFontSize());
				holder.phone.setTextSize(sizes.getSmallFontSize());
				holder.time.setTextSize(sizes.getSmallFontSize());
				holder.indicator.setTextSize(sizes.getSmallFontSize());
				holder.accept.setTextSize(sizes.getSmallFontSize());
				holder.reject.setTextSize(sizes.getSmallFontSize());

				// Paddings and margins all derive from the sizes helper; several values are halved
				// or doubled to give a tighter or wider spacing.
				holder.name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
				holder.time.setPadding(sizes.getMediumPadding(), 0,
						sizes.getMediumPadding() + sizes.getSmallPadding(), 0);
				holder.address.setPadding(0, sizes.getSmallPadding() / 2, 0,
						sizes.getSmallPadding() / 2);
				holder.phone.setPadding(0, sizes.getSmallPadding() / 2, 0,
						sizes.getSmallPadding() / 2);
				holder.indicator.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding() / 2, sizes.getSmallPadding(),
						sizes.getSmallPadding() / 2);
				holder.accept.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding() / 2,
						sizes.getMediumPadding(),
						sizes.getMediumPadding() / 2);
				holder.reject.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding() / 2,
						sizes.getMediumPadding(),
						sizes.getMediumPadding() / 2);

				LinearLayout.LayoutParams params_indicator = (LinearLayout.LayoutParams) holder.indicator
						.getLayoutParams();
				params_indicator.setMargins(0, 0, sizes.getSmallPadding(),
						sizes.getSmallPadding());
				LinearLayout.LayoutParams params_accept = (LinearLayout.LayoutParams) holder.accept
						.getLayoutParams();
				params_accept.setMargins(0, 0, sizes.getSmallPadding(),
						sizes.getMediumPadding());
				LinearLayout.LayoutParams params_reject = (LinearLayout.LayoutParams) holder.reject
						.getLayoutParams();
				params_reject.setMargins(sizes.getSmallPadding(), 0,
						sizes.getSmallPadding() * 2,
						sizes.getMediumPadding());

				names.setPadding(sizes.getPadding() - sizes.getSmallPadding(),
						0, 0, 0);

				// The accept and reject labels are styled but kept hidden in every row built here.
				holder.accept.setVisibility(View.GONE);
				holder.reject.setVisibility(View.GONE);
				LinearLayout.LayoutParams params_pic = (LinearLayout.LayoutParams) holder.profilePic
						.getLayoutParams();
				params_pic.setMargins(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(), 0);
				convertView.setPadding(0, 0, 0, sizes.getSmallPadding());

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Rebound on every call so recycled rows open the current patient
			holder.profilePic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The patient's whole HashMap is passed as the "patientDetail" extra, so the
					// profile screen receives all the row's keys.
					startActivity(new Intent(DashboardDoctor.this,
							PatientProfile.class).putExtra("patientDetail",
							patientList.get(position)));
				}
			});

			// The clinic name is shown in the address field, and the mobile number is prefixed
			// with a space.
			holder.name.setText(patientList.get(position).get("name"));
			holder.phone.setText(" "
					+ patientList.get(position).get("mobile"));
			holder.time.setText(patientList.get(position).get(
					"appointment_time"));
			holder.address.setText(patientList.get(position).get(
					"clinic_name"));
			// Only a picture value containing "http" is loaded remotely, with a placeholder and an
			// error drawable; any other value resets the image to the default, so a recycled row
			// never keeps an older patient's picture.
			if (patientList.get(position).get("pic").contains("http")) {
				Ion.with(holder.profilePic)
						.placeholder(R.drawable.dr_profile_pic)
						.error(R.drawable.dr_profile_pic)
						.load(patientList.get(position).get("pic"));
			} else
				holder.profilePic.setImageResource(R.drawable.patient_image);

			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout row, llbtn;
			TextView name, address, phone, time, indicator, accept, reject;
			ImageView profilePic;
		}
	}

}
