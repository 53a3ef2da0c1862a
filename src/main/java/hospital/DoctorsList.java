/*
 * Shows a hospital's doctors in a list fetched from the server, and lets each row send a request
 * to delete that doctor. onCreate and onCreateView set isCreated, and setGUI uses that flag to
 * start the first fetch when the network is up; onResume fetches again when UserInfo's
 * clinic-list-update flag is set. getDoctors parses the JSON "response" object into doctorList,
 * one map of strings per doctor, and attaches a new DoctorAdapter. deleteDoctor posts the chosen
 * doctor's id, and after the user confirms the success message it calls getDoctors again.
 * DoctorAdapter reads doctorList by position, and each row's delete view carries its position as a
 * tag.
 */
package hospital;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class DoctorsList extends Fragment {
	/**
	 * Gate for the first fetch in setGUI. onCreate and onCreateView both set it true, and setGUI
	 * clears it only when it starts a fetch, so without network it stays true for the next view
	 * creation.
	 */
	boolean isCreated = false;
	FontSizes sizes;
	DoctorAdapter mAdapter;
	UserInfo userInfo;
	CustomTypeFace typeFace;
	private ListView listview;

	/**
	 * Backing data for DoctorAdapter. Each map holds the keys doctor_id, degree, title, firstName,
	 * lastName, experience, designation, pic and specialities, all as strings read from the JSON.
	 */
	ArrayList<HashMap<String, String>> doctorList = new ArrayList<HashMap<String, String>>();

	/**
	 * Builds a separate fragment whose arguments bundle holds page under "someInt" and title under
	 * "someTitle"; the instance it is called on is left unchanged.
	 */
	public DoctorsList newInstance(final int page, final String title) {
		final DoctorsList fragmentFirst = new DoctorsList();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * userInfo is created only here, and onResume, getDoctors and deleteDoctor all read it, so
	 * they depend on onCreate having run first.
	 */
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFace = new CustomTypeFace(getActivity());
		sizes = new FontSizes(getResources().getDisplayMetrics());
		userInfo = new UserInfo(getActivity());
		isCreated = true;

	}

	/**
	 * Recreates the typeface and sizes and sets isCreated again, so each new view built here
	 * starts a fetch in setGUI when the network is available.
	 */
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		Log.e("aj", "this is ClinicList onCreateView()");
		final View view = inflater.inflate(R.layout.fragment_clinic, container, false);
		typeFace = new CustomTypeFace(getActivity());
		sizes = new FontSizes(getResources().getDisplayMetrics());
		isCreated = true;
		setGUI(view);
		return view;
	}

	/**
	 * sizes must already be set before this runs, because the button row's margins are taken from
	 * it.
	 */
	void setGUI(View view) {
		final LinearLayout llBtn = (LinearLayout) view.findViewById(R.id.ll1);
		listview = (ListView) view.findViewById(R.id.clinicList);
		final Button btnAddClinic = (Button) view.findViewById(R.id.btnAddClinic);
		final Button btnCreateShedule = (Button) view.findViewById(R.id.btnCreateSchedule);
		btnAddClinic.setVisibility(View.GONE);
		btnCreateShedule.setVisibility(View.GONE);
		LinearLayout.LayoutParams llBtnParam = (LinearLayout.LayoutParams) llBtn.getLayoutParams();
		llBtnParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		// The flag is cleared before the fetch starts. When there is no network, only the internet
		// dialog is shown and the flag stays set.
		if (isCreated) {
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				isCreated = false;
				getDoctors();
			} else
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
		}

	}

	/**
	 * The update flag is cleared before the network check, so when offline the pending refresh is
	 * dropped once the dialog has been shown.
	 */
	public void onResume() {
		super.onResume();
		DeBug.ShowLog("this is onResume of ClinicList");
		if (userInfo.getIsClinicListUpdate()) {
			userInfo.setIsClinicListUpdate(false);
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				getDoctors();
			} else
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
		}
	}

	/**
	 * Shows a loader that cannot be cancelled, then requests /hospital/doctors with the
	 * Access-Token header and a 20000 ms timeout; all results are handled in the Ion callback.
	 */
	void getDoctors() {
		Log.d("aj", "get doctor called");
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The loader is a quarter of the screen width; for example, 1080 px gives 270 px.
		dialog.getWindow().getAttributes().width = screenWidth / 4;
		dialog.setCancelable(false);
		dialog.show();
		final Builders.Any.B ion = Ion.with(getActivity())
				.load(Entities.url + "/hospital/doctors")
				.setHeader("Access-Token", userInfo.getAccessToken()).setTimeout(20000);
		ion.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(final Exception exception, final String result) {
				System.out.println(result);
				// The loader is dismissed first, so it closes on every outcome, parse failures
				// included.
				dialog.cancel();
				try {
					// on failure there is no body to parse
					final JSONObject response = exception == null
							? new JSONObject(result).getJSONObject("response") : null;
					// If the body is not JSON or has no "response" object, a JSONException reaches
					// the first catch and only a stack trace is printed, with no dialog.
					Log.e("@@@@@@@@@@@@", "" + result);

					if (exception != null) {
						// A TimeoutException shows the timeout text; any other transport exception
						// shows the generic error text.
						if (exception instanceof TimeoutException) {
							new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);
						} else
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);

					} else if (response.getBoolean("error")) {
						// When the server sets "error" to true, its own "message" string is shown
						// to the user.
						new ShowDialog(getActivity()).disPlayDialog(response.getString("message"), false, false);
					} else {
						// Clearing first stops a later fetch, from onResume or after a delete,
						// from appending duplicate rows. A missing key in any doctor object throws
						// and ends the loop before a new adapter is set.
						doctorList.clear();
						final JSONArray doctorArr = response.getJSONArray("result");
						for (int i = 0; i < doctorArr.length(); i++) {
							final JSONObject doctorObj = doctorArr.getJSONObject(i);
							final HashMap<String, String> hash = new HashMap<String, String>();
							// The JSON "id" is stored as doctor_id, which the row's delete
							// listener sends to deleteDoctor.
							hash.put("doctor_id", doctorObj.getString("id"));

							hash.put("degree", doctorObj.getString("degrees"));
							hash.put("title", doctorObj.getString("title"));
							hash.put("firstName", doctorObj.getString("first_name"));
							hash.put("lastName", doctorObj.getString("last_name"));
							hash.put("experience", doctorObj.getString("experience"));
							hash.put("designation", doctorObj.getString("designation"));
							// The profile_image string is kept as given; getView loads it from the
							// network only when it contains "http".
							hash.put("pic", doctorObj.getString("profile_image"));
							hash.put("specialities", doctorObj.getString("specialities"));
							doctorList.add(hash);
						}
						// A fresh adapter is attached each time instead of notifying the old one,
						// so the list redraws from the refilled doctorList.
						mAdapter = new DoctorAdapter();
						listview.setAdapter(mAdapter);
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}

	/**
	 * Sends the doctor id in an "Id" header and the user id as the user_id body parameter, using
	 * the same loader, token header and 20000 ms timeout as getDoctors.
	 */
	void deleteDoctor(String id) {
		Log.d("check", "id is " + id);
		Log.d("check", "user id is " + userInfo.getUserId());
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().getAttributes().width = screenWidth / 4;
		dialog.setCancelable(false);
		dialog.show();
		final Builders.Any.B ion = Ion.with(getActivity())
				.load(Entities.url + "/hospital/deletedoctor")
				.setHeader("Access-Token", userInfo.getAccessToken()).setHeader("Id", id)
				.setTimeout(20000);
		ion.setBodyParameter("user_id", "" + userInfo.getUserId());
		ion.asString().setCallback(new FutureCallback<String>() {
			public void onCompleted(final Exception exception, final String result) {
				// The loader is cancelled before parsing, so every outcome closes it.
				dialog.cancel();
				try {
					// on failure there is no body to parse
					final JSONObject response = exception == null
							? new JSONObject(result).getJSONObject("response") : null;
					Log.e("@@@@@@@@@@@@", "" + result);

					if (exception != null) {
						if (exception instanceof TimeoutException) {
							new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);
						} else
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
					} else if (response.getBoolean("error")) {
						new ShowDialog(getActivity()).disPlayDialog(response.getString("message"), false, false);
					} else {
						// This local Dialog shadows the progress dialog variable, so the click
						// handler below cancels the message dialog and not the loader.
						final Dialog dialog = new ShowDialog(getActivity()).disPlayDialog(
								response.getString("message"), false, false);
						// This relies on ShowDialog's layout having a button1 view. Setting this
						// listener replaces any earlier one on that button, so the list is
						// refetched only after the user taps it.
						dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
								getDoctors();
							}
						});
					}

				} catch (final JSONException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}

	/**
	 * _____________________________________Adapter_________________________
	 */

	class DoctorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count is read live from doctorList, which getDoctors clears and refills.
			return doctorList.size();
		}

		@Override
		public Object getItem(final int position) {
			return doctorList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// The position serves as the id, so ids are not stable across refetches.
			return position;
		}

		/**
		 * Caches a row's child views so that rebinding a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView name, degree, specialities, experience, experienceHint, specialitiesHint,
					degreeHint, designation, delete;
			ImageView profilePic, ProfileView;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			// Work that is done once per inflated row: sizing, typefaces, text sizes, paddings and
			// the delete listener.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.doctors_list_row_hospital_profile, parent,
						false);
				final LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row_drList_hospital_profile);
				final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.proceedLay_drList_hospital_profile);
				holder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic_drList_hospital_profile);
				holder.ProfileView = (ImageView) convertView.findViewById(R.id.profilePicView_drList_hospital_profile);

				// Sizes come from FontSizes.getSize; the frame view is 10 units larger than the
				// picture in each direction.
				holder.profilePic.getLayoutParams().width = sizes.getSize(150);
				holder.profilePic.getLayoutParams().height = sizes.getSize(180);
				holder.ProfileView.getLayoutParams().width = sizes.getSize(160);
				holder.ProfileView.getLayoutParams().height = sizes.getSize(190);

				holder.name = (TextView) convertView.findViewById(R.id.drName);
				holder.degree = (TextView) convertView.findViewById(R.id.degree_drList_hospital_profile);
				holder.degreeHint = (TextView) convertView.findViewById(R.id.degreeHint_drList_hospital_profile);
				holder.experience = (TextView) convertView.findViewById(R.id.experience_drList_hospital_profile);
				holder.experienceHint = (TextView) convertView.findViewById(R.id.experienceHint_drList_hospital_profile);
				holder.designation = (TextView) convertView.findViewById(R.id.designation);
				holder.delete = (TextView) convertView.findViewById(R.id.bookNow_drList_hospital_profile);
				holder.specialities = (TextView) convertView.findViewById(R.id.specialities_drList_hospital_profile);
				holder.specialitiesHint = (TextView) convertView
						.findViewById(R.id.specialitiesHint_drList_hospital_profile);

				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.degree.setTypeface(CustomTypeFace.ARIAL);
				holder.degreeHint.setTypeface(CustomTypeFace.ARIAL);
				holder.specialities.setTypeface(CustomTypeFace.ARIAL);
				holder.experience.setTypeface(CustomTypeFace.ARIAL);
				holder.designation.setTypeface(CustomTypeFace.ARIAL);
				holder.delete.setTypeface(CustomTypeFace.ARIAL);

				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.specialitiesHint.setTextSize(sizes.getSmallFontSize());
				holder.experience.setTextSize(sizes.getMidleFontSize());
				holder.degree.setTextSize(sizes.getMidleFontSize());
				holder.experienceHint.setTextSize(sizes.getMidleFontSize());
				holder.specialities.setTextSize(sizes.getMidleFontSize());
				holder.designation.setTextSize(sizes.getMidleFontSize());
				holder.specialitiesHint.setTextSize(sizes.getMidleFontSize());
				holder.delete.setTextSize(sizes.getMediumFontSize());

				holder.name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				holder.experience.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding());
				holder.experienceHint.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding());
				holder.specialities.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding());
				holder.specialitiesHint.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding());
				holder.degreeHint.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding());
				// These calls run after the four-sided padding above, so name finally has only
				// horizontal padding; degree and designation get the same.
				holder.name.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
				holder.degree.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
				holder.designation.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
				// The vertical padding uses integer division; for example, a small padding of 7
				// gives 7 horizontally and 3 vertically.
				holder.delete.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding() / 2, sizes.getSmallPadding(),
						sizes.getSmallPadding() / 2);

				final LinearLayout.LayoutParams deleteParam = (LinearLayout.LayoutParams) holder.delete
						.getLayoutParams();
				deleteParam.setMargins(0, 0, sizes.getSmallPadding(), sizes.getSmallPadding());
				final LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());

				// The holder is stored on the view so the recycle branch below can fetch it back
				// with getTag.
				convertView.setTag(holder);
				// The listener is set once per inflated view and outlives many bindings, so it
				// reads the row position from the tag and does not capture the position.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// This reads the Integer tag set on every bind below, so it always names
						// the doctor the row currently shows.
						int pos = (Integer) v.getTag();
						deleteDoctor(doctorList.get(pos).get("doctor_id"));
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must point at the doctor they now show
			holder.delete.setTag(position);
			// The name is built with a leading space, for example " Dr Jane Roe" from title "Dr",
			// firstName "Jane" and lastName "Roe".
			holder.name.setText(" " + (doctorList.get(position).get("title")) + " "
							+ (doctorList.get(position).get("firstName")) + " "
					+ (doctorList.get(position).get("lastName")));
			holder.degree.setText(doctorList.get(position).get("degree"));
			holder.specialities.setText(doctorList.get(position).get("specialities"));
			// The raw experience string gets " years" added, so "5" is shown as "5 years".
			holder.experience.setText(doctorList.get(position).get("experience") + " years");
			holder.designation.setText(doctorList.get(position).get("designation"));

			// check profile pic
			if (doctorList.get(position).get("pic").contains("http")) {
				DeBug.ShowLogD("this is profilePic DocList...." + doctorList.get(position).get("pic"));
				Ion.with(holder.profilePic).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic)
						.load(doctorList.get(position).get("pic"));
			} else
				holder.profilePic.setImageResource(R.drawable.dr_profile_pic);

			return convertView;
		}
	}

}
