/*
 * Shows a doctor's own profile: it fetches the profile from the server, fills the text views and
 * image, and opens screens to edit it or read reviews. onCreate builds the sizing, font and user
 * helpers and raises isCreated. onCreateView inflates the layout and hands it to setGUI, which
 * sizes and styles every view and, on the first view after onCreate, starts getProfileDetail. The
 * server callback parses the JSON into a DocProfile kept in data, and setValues copies data into
 * the views. onResume loads again when the user's profile-update flag is set, and the Edit action
 * passes data's fields on to EditDrProfile.
 */
package profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.DocProfile;
import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import review.ReviewActivity;

import utils.DeBug;

/**
 * Handles taps on its own Reviews and Edit views, so onClick tells them apart by view id.
 */
public class DrProfile extends Fragment implements View.OnClickListener {

	private ImageView backImage, drImage;
	private TextView drName, drDegree, exp, fee_text, consultation_fee, discounted_fee, content_aboutMe, about_me,
			specialities, specialities_content, services, services_content, reviews, edit;
	DisplayMetrics metrics;
	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo user;
	ProgressDialog dialog;
	/**
	 * Starts as an empty DocProfile from onCreate and is replaced only after a full, successful
	 * parse, so Edit and setValues always read the last good profile or the empty one.
	 */
	DocProfile data;
	private Dialog selDialog;
	Fragment mFragment;
	SupportMapFragment fragment;
	FragmentTransaction ft;
	/**
	 * Raised in onCreate and lowered only when a load actually starts, so a view rebuilt from the
	 * back stack does not fetch again, while an offline first attempt leaves it raised for the
	 * next view creation.
	 */
	boolean isCreated = false;


	/**
	 * Puts page and title into the argument Bundle under "someInt" and "someTitle", so they are
	 * kept when the system recreates the fragment.
	 */
	public static DrProfile newInstance(int page, String title) {
		DrProfile fragmentFirst = new DrProfile();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("aj", "this is  DrProfile onCreate()");
		// The metrics feed FontSizes and are read again in setGUI for the full screen width of the
		// back image.
		metrics = getResources().getDisplayMetrics();
		sizes = new FontSizes(metrics);
		typeFace = new CustomTypeFace(getActivity());
		user = new UserInfo(getActivity());
		data = new DocProfile();
		isCreated = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("aj", "this is DrProfile onCreateView()");
		View view = null;
		view = inflater.inflate(R.layout.fragment_dr_profile, container, false);
		setGUI(view);
		return view;
	}

	void setGUI(View view) {

		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview_frg_drProfile);
		exp = (TextView) view.findViewById(R.id.tvExp_frgmnt_dr_profile);
		about_me = (TextView) view.findViewById(R.id.tvAboutMe_frgmnt_dr_profile);
		content_aboutMe = (TextView) view.findViewById(R.id.tvAboutMeContent_frgmnt_dr_profile);
		fee_text = (TextView) view.findViewById(R.id.tvFee_frgmnt_dr_profile);
		consultation_fee = (TextView) view.findViewById(R.id.fees);
		discounted_fee = (TextView) view.findViewById(R.id.Discountfees);
		specialities = (TextView) view.findViewById(R.id.tvSpecialiteis_frgmnt_dr_profile);
		specialities_content = (TextView) view.findViewById(R.id.tvSpecialiteisContent_frgmnt_dr_profile);
		services = (TextView) view.findViewById(R.id.tvServices_frgmnt_dr_profile);
		services_content = (TextView) view.findViewById(R.id.tvServicesContent_frgmnt_dr_profile);
		reviews = (TextView) view.findViewById(R.id.tvReviews_frgmnt_dr_profile);
		edit = (TextView) view.findViewById(R.id.Edit_frgment_drProfile);
		drName = (TextView) view.findViewById(R.id.tvDrName__fragment_dr_profile);
		drDegree = (TextView) view.findViewById(R.id.tvDrDegree__fragment_dr_profile);
		ImageView expIcon = (ImageView) view.findViewById(R.id.ivExp_frgmnt_dr_profile);

		drImage = (ImageView) view.findViewById(R.id.ivDrIcon_DrProfile);// 190x200
		backImage = (ImageView) view.findViewById(R.id.ivBackImage_DrProfile);
		drImage.getLayoutParams().width = sizes.getSize(190);
		drImage.getLayoutParams().height = sizes.getSize(200);

		backImage.getLayoutParams().height = sizes.getSize(350);
		// The screen width in pixels is passed through getSize like the design values above,
		// rather than being set as the width directly.
		backImage.getLayoutParams().width = sizes.getSize(metrics.widthPixels);

		drName.setTypeface(CustomTypeFace.ARIAL);
		drDegree.setTypeface(CustomTypeFace.ARIAL);
		exp.setTypeface(CustomTypeFace.ARIAL);
		about_me.setTypeface(CustomTypeFace.ARIAL);
		content_aboutMe.setTypeface(CustomTypeFace.ARIAL);
		fee_text.setTypeface(CustomTypeFace.ARIAL);
		consultation_fee.setTypeface(CustomTypeFace.ARIAL);
		discounted_fee.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		specialities_content.setTypeface(CustomTypeFace.ARIAL);
		services.setTypeface(CustomTypeFace.ARIAL);
		services_content.setTypeface(CustomTypeFace.ARIAL);
		reviews.setTypeface(CustomTypeFace.ARIAL);
		edit.setTypeface(CustomTypeFace.ARIAL);

		exp.setTextSize(sizes.getMediumFontSize());
		drName.setTextSize(sizes.getMediumFontSize());
		drDegree.setTextSize(sizes.getMediumFontSize());
		about_me.setTextSize(sizes.getMediumFontSize());
		content_aboutMe.setTextSize(sizes.getSmallFontSize());
		fee_text.setTextSize(sizes.getMediumFontSize());
		consultation_fee.setTextSize(sizes.getSmallFontSize());
		discounted_fee.setTextSize(sizes.getSmallFontSize());
		specialities.setTextSize(sizes.getMediumFontSize());
		specialities_content.setTextSize(sizes.getSmallFontSize());
		services.setTextSize(sizes.getMediumFontSize());
		services_content.setTextSize(sizes.getSmallFontSize());
		reviews.setTextSize(sizes.getMediumFontSize());
		edit.setTextSize(sizes.getLargeFontSize());
		exp.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		drName.setPadding(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		drDegree.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		about_me.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		content_aboutMe.setPadding(sizes.getMediumPadding() * 3, 0, sizes.getMediumPadding(), 0);
		fee_text.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		consultation_fee.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		discounted_fee.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		specialities.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), 0);
		specialities_content.setPadding(sizes.getMediumPadding() * 3, 0, sizes.getMediumPadding(),
				sizes.getSmallPadding());
		services.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		services_content.setPadding(sizes.getMediumPadding() * 3, 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		edit.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		expIcon.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		drImage.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		backImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		scrollView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		// Both listeners are this fragment, and onClick routes them by id.
		edit.setOnClickListener(this);
		reviews.setOnClickListener(this);
		// load the profile only on the first view creation after onCreate
		if (isCreated) {
			// isCreated is lowered only inside the network branch; when offline the dialog shows
			// and the flag stays raised.
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				isCreated = false;
				getProfileDetail();
			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReviews_frgmnt_dr_profile:
			startActivity(new Intent(getActivity(), ReviewActivity.class));

			break;
		case R.id.Edit_frgment_drProfile:
			// The keys are the names EditDrProfile reads from the "data" extra; a HashMap is
			// Serializable, so putExtra takes it whole. Before any load succeeds, the values come
			// from the empty DocProfile built in onCreate.
			HashMap<String, String> dr_data = new HashMap<String, String>();
			dr_data.put("first_name", data.fName);
			dr_data.put("last_name", data.lName);
			dr_data.put("experience", data.exp);
			dr_data.put("consultation_fee", data.consultationFee);
			dr_data.put("discount_fee", data.discountFee);
			dr_data.put("about", data.about_me);
			dr_data.put("services", data.services);
			dr_data.put("speciality", data.specialities);
			dr_data.put("degree", data.degree);
			startActivity(new Intent(getActivity(), EditDrProfile.class).putExtra("data", dr_data));

			break;

		}
	}

	/**
	 * Shows a blocking progress dialog, requests /doctor/profile with the stored access token, and
	 * in the callback parses the result into data and shows it. Called from setGUI on the first
	 * view and from onResume after an edit.
	 */
	void getProfileDetail() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the dialog window width to a quarter of the screen width, for example 1080 px wide
		// gives 270 px.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		// Not cancelable, so the user waits until the callback dismisses it or the 20 second
		// timeout fires.
		dialog.setCancelable(false);
		dialog.show();
		Ion.with(getActivity()).load(Entities.url + "/doctor/profile").setHeader("Access-Token", user.getAccessToken())
				.setTimeout(20 * 1000).asString().setCallback(new FutureCallback<String>() { 
					@Override
					public void onCompleted(Exception e, String serverResponse) {
						// The dialog is dismissed first, so it is closed on every path below, and
						// the field is cleared so the next load builds a new one.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						Log.e("@@@@@", " " + serverResponse);

						try {
							DocProfile profile;
							// The body is parsed before e is tested; a body that cannot be parsed,
							// or lacks "response", jumps to the catch blocks.
							JSONObject jObj = new JSONObject(serverResponse);
							JSONObject response = jObj.getJSONObject("response");
							// Both the request exception and the server's own error flag must be
							// clear before the result is read.
							if (e == null && !response.getBoolean("error")) {
								JSONObject listObj = response.getJSONObject("result");
								profile = new DocProfile();
								profile.profile_pic = listObj.getString("profile_image");
								profile.services = listObj.getString("services");
								profile.about_me = listObj.getString("brief");
								// recommendations is read as an int, so a non-numeric value throws
								// JSONException and leaves data unchanged.
								profile.recommedation = listObj.getInt("recommendations");
								profile.profile_pic = listObj.getString("profile_image");
								profile.exp = listObj.getString("experience");
								profile.specialities = listObj.getString("specialities");
								profile.title = listObj.getString("title");
								profile.fName = listObj.getString("first_name");
								profile.lName = listObj.getString("last_name");
								profile.degree = listObj.getString("degrees");
								profile.discountFee = listObj.getString("discounted_fee");
								profile.consultationFee = listObj.getString("consultation_fee");
								// data is assigned only after every field above has been read; any
								// missing key throws first, so a partial profile never replaces
								// the old one.
								data = profile;
								// Only values containing "http" are saved to the user info and
								// loaded; otherwise the image view keeps the image it already has.
								if (data.profile_pic.contains("http")) {
									DeBug.ShowLogD("this is profilePic DocotorProfile...." + data.profile_pic);
									user.setProfilePic(data.profile_pic);
									Ion.with(drImage).placeholder(R.drawable.dr_profile_pic)
											.error(R.drawable.dr_profile_pic).load(data.profile_pic);
								}
							} else {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							}
							// Runs on the error branch too, so the views are redrawn from the
							// current data, either the previous profile or the empty one.
							setValues();
						} catch (JSONException e1) {
							// The callback may arrive after the fragment has left its activity,
							// when getActivity() can return null; the inner catch absorbs any
							// failure while showing the error and going back.
							try {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
								e1.printStackTrace();
								getActivity().onBackPressed();
							} catch (Exception e2) {

							}
						} catch (Exception e1) {
							try {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
								getActivity().onBackPressed();
								e1.printStackTrace();
							} catch (Exception e2) {
							}
						}
					}
				});

	}

	/**
	 * Copies data into the views with no null checks, so it relies on DocProfile's field values.
	 */
	void setValues() {
		// Joins title, first name and last name with single spaces, for example "Dr", "Sam", "Lee"
		// becomes "Dr Sam Lee".
		drName.setText(data.title + " " + data.fName + " " + data.lName);
		drDegree.setText(data.degree);
		// Appends a unit to the raw experience string, for example "5" shows as "5 years".
		exp.setText(data.exp + " " + "years");
		discounted_fee.setText(data.discountFee);
		consultation_fee.setText(data.consultationFee);
		content_aboutMe.setText(data.about_me);
		drDegree.setText(data.degree);
		services_content.setText(data.services);
		specialities_content.setText(data.specialities);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Runs on every resume, including the first, but loads only when the stored profile-update
	 * flag is set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DeBug.ShowLog("this is onResume of drProfile");
		if (user.getIsProfileUpdate()) {
			// The flag is cleared before the network check, so if the device is offline the reload
			// is not tried again on the next resume.
			user.setIsProfileUpdate(false);
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				getProfileDetail();
			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}

		}

	}

}
