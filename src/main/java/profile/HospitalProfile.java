/*
 * Shows a hospital profile in a fragment. onCreate builds the sizing, typeface and user helpers,
 * onCreateView inflates a shared profile layout, and setGUI styles its views and starts a fetch on
 * the first view creation. getProfileDetail shows a blocking progress dialog, requests the profile
 * with the stored access token, parses the JSON into a CommonProfileData kept in data, and
 * setValues copies that into the views. The Edit label hands data to EditHospitalProfile as a map,
 * and onResume fetches again when the user flag marks the profile as updated.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarex.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.CommonProfileData;
import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import review.ReviewActivity;

import utils.DeBug;
import entity.Entities;

public class HospitalProfile extends Fragment implements View.OnClickListener {

	private Dialog selDialog;
	/**
	 * Set in onCreate and cleared only once a fetch starts, so a view rebuilt without a new
	 * onCreate skips the request. If the network was down, it stays true and the next view
	 * creation retries.
	 */
	boolean isCreated=false;
	private TextView name, about_me, specialities, reviews, edit,
			specialities_content, content_aboutMe,address,contact,contact_content;

	DisplayMetrics metrics;
	FontSizes sizes;
	private ImageView backImage;
	CustomTypeFace typeFace;
	UserInfo user;
	Fragment mFragment;

	FragmentTransaction ft;
	SupportMapFragment fragment;
	ProgressDialog dialog;
	/**
	 * Starts as an empty CommonProfileData and is replaced whole only after a successful parse, so
	 * Edit pressed before loading sends whatever defaults that class holds.
	 */
	CommonProfileData data;
	/**
	 * Stores page and title under "someInt" and "someTitle"; nothing in this class reads them
	 * back.
	 */
	public static HospitalProfile newInstance(int page, String title) {
		HospitalProfile fragmentFirst = new HospitalProfile();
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
		metrics = getResources().getDisplayMetrics();
		sizes = new FontSizes(metrics);
		typeFace = new CustomTypeFace(getActivity());
		user=new UserInfo(getActivity());
		data=new CommonProfileData();
		isCreated=true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("aj", "this is DrProfile onCreateView()");

		View view = inflater.inflate(R.layout.fragment_common_profile,
				container, false);
		setGUI(view);
		return view;
	}
	@SuppressWarnings("deprecation")
	void setGUI(View view) {
		ScrollView scrollView=(ScrollView)view.findViewById(R.id.scrollview_frg_drProfile);
		view.findViewById(R.id.tvServices_frgmnt_dr_profile).setVisibility(View.GONE);
		view.findViewById(R.id.tvServicesContent_frgmnt_dr_profile).setVisibility(View.GONE);
		view.findViewById(R.id.llAboutMe).setVisibility(View.VISIBLE);
		name = (TextView) view.findViewById(R.id.tvName);
		contact = (TextView) view.findViewById(R.id.tvContactNo);
		contact_content= (TextView) view.findViewById(R.id.contactNo);
		about_me = (TextView) view.findViewById(R.id.tvAboutMe_frgmnt_dr_profile);
		content_aboutMe = (TextView) view.findViewById(R.id.tvAboutMeContent_frgmnt_dr_profile);
		address=(TextView) view.findViewById(R.id.tvAddress);
		specialities = (TextView) view.findViewById(R.id.tvSpecialiteis_frgmnt_dr_profile);
		specialities_content = (TextView) view.findViewById(R.id.tvSpecialiteisContent_frgmnt_dr_profile);
		reviews = (TextView) view.findViewById(R.id.tvReviews_frgmnt_dr_profile);
		edit = (TextView) view.findViewById(R.id.Edit_frgment_drProfile);
		backImage=(ImageView)view.findViewById(R.id.ivBackImage_DrProfile);
		
		// Both dimensions go through sizes.getSize, with the width starting from the screen's
		// pixel width.
		backImage.getLayoutParams().height=sizes.getSize(350);
		backImage.getLayoutParams().width=sizes.getSize(metrics.widthPixels);
		// set typeFace
		name.setTypeface(CustomTypeFace.ARIAL);
		contact.setTypeface(CustomTypeFace.ARIAL);
		contact_content.setTypeface(CustomTypeFace.ARIAL);
		address.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		specialities_content.setTypeface(CustomTypeFace.ARIAL);
		reviews.setTypeface(CustomTypeFace.ARIAL);
		edit.setTypeface(CustomTypeFace.ARIAL);
		about_me.setTypeface(CustomTypeFace.ARIAL);
		content_aboutMe.setTypeface(CustomTypeFace.ARIAL);

		// set TextSize
		
		
		name.setTextSize(sizes.getMediumFontSize());
		contact.setTextSize(sizes.getMediumFontSize());
		contact_content.setTextSize(sizes.getSmallFontSize());
		address.setTextSize(sizes.getSmallFontSize());
		
		specialities.setTextSize(sizes.getMediumFontSize());
		specialities_content.setTextSize(sizes.getSmallFontSize());
		reviews.setTextSize(sizes.getMediumFontSize());
		edit.setTextSize(sizes.getLargeFontSize());
		about_me.setTextSize(sizes.getMediumFontSize());
		content_aboutMe.setTextSize(sizes.getSmallFontSize());
		// set Padding
		
		about_me.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		// The content rows for about and specialities get three times the medium left padding,
		// which indents them under their headings.
		content_aboutMe.setPadding(sizes.getMediumPadding()*3, 0,
				sizes.getMediumPadding(), 0);
		name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		contact.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		contact_content.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		address.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		specialities.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(), 0);
		
		specialities_content.setPadding(sizes.getMediumPadding()*3, 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());

		reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		edit.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(),sizes.getMediumPadding());
		
		backImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(),sizes.getMediumPadding());
		
		scrollView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		

		// click listeners
		edit.setOnClickListener(this);
		reviews.setOnClickListener(this);
		
		// Fetches only on the first view creation after onCreate. Later refreshes come from
		// onResume instead.
		if(isCreated){
		Connectivity connectivity = new Connectivity(
				getActivity());
		if (connectivity.isNetworkAvailable()) {
			isCreated=false;
			getProfileDetail();
		}
		else {
			new ShowDialog(
					getActivity()).disPlayDialog(
					R.string.internet, false, false);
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

			// HashMap is Serializable, so putExtra stores it as a Serializable extra under "data".
			// The values are the last successfully loaded profile.
			HashMap<String,String> hos_deatil =new HashMap<String, String>();
			hos_deatil.put("name", data.name);
			hos_deatil.put("address", data.address);
			hos_deatil.put("about", data.aboutMe);
			hos_deatil.put("speciality", data.specialities);
			hos_deatil.put("contact_no", data.contact);
			
			startActivity(new Intent(getActivity(),EditHospitalProfile.class).putExtra("data", hos_deatil));
			
			break;
		
		default:
			break;
		}

	}
	
	void getProfileDetail() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		// The title is removed before show(), because window features must be requested before the
		// dialog's content is set up.
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);

		// change the width
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sets the width to a quarter of the screen width, for example 1080 px gives 270.
		lp.width = getResources().getDisplayMetrics().widthPixels / 4;

		// Not cancelable, so the user cannot dismiss it while waiting. It is dismissed only inside
		// the callback.
		dialog.setCancelable(false);
		dialog.show();

		// GET request carrying the Access-Token header, with a 20-second timeout, delivering the
		// body as a String.
		Ion.with(getActivity())
				.load(Entities.url + "/hospital/profile")
				.setHeader("Access-Token", user.getAccessToken())
				.setTimeout(20 * 1000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						// Dismisses and clears the dialog before any parsing, so every outcome,
						// including the exception paths, leaves no dialog showing.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}

						Log.e("@@@@@", " " + result);
						try {

							// Expects the body to have the shape {"response": {"error": bool,
							// "result": {...}}}. The body is parsed before e is checked, so a
							// failed request with no parseable body ends in a catch block rather
							// than the error branch.
							JSONObject response = new JSONObject(result)
									.getJSONObject("response");
							if (e != null || response.getBoolean("error")) {
								new ShowDialog(
										getActivity()).disPlayDialog(
										R.string.error, false, false);
							} else {

								JSONObject listObj = response
										.getJSONObject("result");
								
								
								CommonProfileData dataProfile = new CommonProfileData();
								dataProfile.contact = listObj.getString("contact_number");
								dataProfile.specialities=listObj.getString("specialities");
								dataProfile.name=listObj.getString("name");
								dataProfile.address=listObj.getString("address");
								dataProfile.aboutMe=listObj.getString("hospital_brief");
								// The value is fetched and discarded. Its only effect is that a
								// missing or non-array "hospital_photos" throws and goes to the
								// JSONException handler.
								listObj.getJSONArray("hospital_photos");
								dataProfile.profile_photo=listObj.getString("profile_photo");
								
								// Assigned only after every getString has succeeded, so a partial
								// parse leaves the previous data in place.
								data = dataProfile;
								// The photo is saved and loaded only when the string contains
								// "http"; otherwise the image view keeps what it had.
								// profile_cover is shown while loading and on failure.
								if(data.profile_photo.contains("http")){
									user.setProfilePic(data.profile_photo);
									Ion.with(backImage).placeholder(R.drawable.profile_cover).error(R.drawable.profile_cover).load(data.profile_photo);
								}

							}
							// Also runs after the error dialog, which redisplays the previous or
							// initial data.
							setValues();

						} catch (JSONException e1) {
							try {
								new ShowDialog(
										getActivity())
										.disPlayDialog(R.string.error,
												false, false);
								e1.printStackTrace();
								// Leaves the screen after a parse error. The try exists because
								// getActivity() returns null once the fragment is detached; such
								// exceptions are ignored.
								getActivity().onBackPressed();

							} catch (Exception se) {
							}
						} catch (Exception e1) {
							try {
								new ShowDialog(
										getActivity())
										.disPlayDialog(R.string.error,
												false, false);
								getActivity().onBackPressed();

								e1.printStackTrace();
							} catch (Exception se) {
							}

						}


					}
				});

	}
	void setValues(){
		// Name and address get a leading space; the other fields are set as received.
		name.setText(" "+data.name);
		address.setText(" "+data.address);
		contact_content.setText(data.contact);
		specialities_content.setText(data.specialities);
		content_aboutMe.setText(data.aboutMe);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	
		DeBug.ShowLog("this is onResume of drProfile");
		
		// onResume also runs right after the first creation, so this flag is what prevents a
		// second request then. Clearing it before the network check means an offline resume drops
		// the pending refresh.
		if(user.getIsProfileUpdate()){
			user.setIsProfileUpdate(false);

			Connectivity connectivity = new Connectivity(
					getActivity());
			if (connectivity.isNetworkAvailable()) {
				getProfileDetail();
			}
			else {
				new ShowDialog(
						getActivity()).disPlayDialog(
						R.string.internet, false, false);
			}
		}
	}

	
}
