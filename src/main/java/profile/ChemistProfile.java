/*
 * Shows the signed-in chemist's profile inside a fragment. setGUI styles the shared profile
 * layout, hides its about-me rows and triggers getProfileDetail. That method fetches the profile
 * with the user's access token, stores it in data and hands it to setValues for display. data is
 * also the source for the edit screen, so Edit passes whatever the last successful fetch left
 * there. A fetch runs once per fragment creation, guarded by isCreated, and again on resume
 * whenever UserInfo carries the update flag.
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

import dataclasses.CommonProfileData;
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
 * this class will show chemist profile
 */
public class ChemistProfile extends Fragment implements View.OnClickListener{

	Fragment mFragment;
	FragmentTransaction ft;
	private Dialog selDialog;

	private TextView 
	name,contact,contact_content,address,specialities,specialities_content,
	services,services_content,reviews,edit;

	/**
	 * Supplies the Access-Token header, stores the fetched profile photo and holds the update flag
	 * that onResume reads.
	 */
	UserInfo user;
	FontSizes sizes;
	CustomTypeFace typeFace;
	DisplayMetrics metrics;
	/**
	 * Starts as an empty CommonProfileData in onCreate. After each successful fetch it is replaced
	 * by a new object, never patched field by field.
	 */
	CommonProfileData data;
	/**
	 * Kept in a field so the network callback can dismiss it; it is set back to null after
	 * dismissal.
	 */
	ProgressDialog dialog;
	SupportMapFragment fragment;
	private ImageView backImage;

	/**
	 * Set in onCreate and cleared in setGUI only when a fetch actually starts. A view rebuilt for
	 * the same instance therefore does not refetch, while an instance created offline tries again
	 * the next time its view is built.
	 */
	boolean isCreated = false;

	/**
	 * Packs the page number and title into the fragment's arguments bundle under someInt and
	 * someTitle, which the framework keeps when it recreates the fragment.
	 */
	public static ChemistProfile newInstance(int page, String title) {
		ChemistProfile fragmentFirst = new ChemistProfile();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		Log.i("aj", "this is  DrProfile onCreate()");
		//intializing
		metrics = getResources().getDisplayMetrics();
		sizes = new FontSizes(metrics);
		typeFace = new CustomTypeFace(getActivity());
		user = new UserInfo(getActivity());
		data = new CommonProfileData();
		isCreated = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		Log.e("aj", "this is DrProfile onCreateView()");

		View view = inflater.inflate(R.layout.fragment_common_profile, container, false);
		setGUI(view);
		return view;
	}

	void setGUI(View view)
	{
		ScrollView scrollView=(ScrollView)view.findViewById(R.id.scrollview_frg_drProfile);
		view.findViewById(R.id.tvAboutMe_frgmnt_dr_profile).setVisibility(View.GONE);
		view.findViewById(R.id.tvAboutMeContent_frgmnt_dr_profile).setVisibility(View.GONE);
		
		name=(TextView)view.findViewById(R.id.tvName);
		contact=(TextView)view.findViewById(R.id.tvContactNo);
		contact_content=(TextView)view.findViewById(R.id.contactNo);
		address=(TextView)view.findViewById(R.id.tvAddress);
		specialities=(TextView)view.findViewById(R.id.tvSpecialiteis_frgmnt_dr_profile);
		specialities_content=(TextView)view.findViewById(R.id.tvSpecialiteisContent_frgmnt_dr_profile);
		services=(TextView)view.findViewById(R.id.tvServices_frgmnt_dr_profile);
		services_content=(TextView)view.findViewById(R.id.tvServicesContent_frgmnt_dr_profile);
		reviews=(TextView)view.findViewById(R.id.tvReviews_frgmnt_dr_profile);
		edit=(TextView)view.findViewById(R.id.Edit_frgment_drProfile);
		backImage=(ImageView)view.findViewById(R.id.ivBackImage_DrProfile);
		// The cover's height comes from 350 and its width from the screen's pixel width, both
		// passed through sizes.getSize.
		backImage.getLayoutParams().height=sizes.getSize(350);
		backImage.getLayoutParams().width=sizes.getSize(metrics.widthPixels);

		//set type face
		name.setTypeface(CustomTypeFace.ARIAL);
		contact.setTypeface(CustomTypeFace.ARIAL);
		contact_content.setTypeface(CustomTypeFace.ARIAL);
		address.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		specialities_content.setTypeface(CustomTypeFace.ARIAL);
		services.setTypeface(CustomTypeFace.ARIAL);
		services_content.setTypeface(CustomTypeFace.ARIAL);
		reviews.setTypeface(CustomTypeFace.ARIAL);
		edit.setTypeface(CustomTypeFace.ARIAL);

		//set text size
		name.setTextSize(sizes.getMediumFontSize());
		contact.setTextSize(sizes.getMediumFontSize());
		contact_content.setTextSize(sizes.getSmallFontSize());
		address.setTextSize(sizes.getSmallFontSize());
		specialities.setTextSize(sizes.getMediumFontSize());
		specialities_content.setTextSize(sizes.getSmallFontSize());
		services.setTextSize(sizes.getMediumFontSize());
		services_content.setTextSize(sizes.getSmallFontSize());
		reviews.setTextSize(sizes.getMediumFontSize());
		edit.setTextSize(sizes.getLargeFontSize());


		name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		contact.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		contact_content.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		address.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		specialities.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), 0);
		specialities_content.setPadding(sizes.getMediumPadding()*3, 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		services.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		services_content.setPadding(sizes.getMediumPadding()*3, 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		edit.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		backImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		scrollView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		edit.setOnClickListener(this);
		reviews.setOnClickListener(this);


		// The fetch starts here, after every text view is assigned, because setValues writes into
		// those views when the reply arrives.
		if (isCreated)
		{
			if(new Connectivity(getActivity()).isNetworkAvailable())
			{
				isCreated=false;
				getProfileDetail();
			}
			else
			{
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.tvReviews_frgmnt_dr_profile:
			
			startActivity(new Intent(getActivity(),ReviewActivity.class));
			
			break;
			
		case R.id.Edit_frgment_drProfile:
			// The current profile is copied into a HashMap, which the Intent carries as a
			// Serializable extra under "data" for EditChemistProfile.
			HashMap<String, String> chemist_details = new HashMap<String, String>();
			chemist_details.put("name",data.name);
			chemist_details.put("address",data.address);
			chemist_details.put("about",data.aboutMe);
			chemist_details.put("speciality", data.specialities);
			chemist_details.put("contact_no", data.contact);
			chemist_details.put("services", data.services);
			startActivity(new Intent(getActivity(),EditChemistProfile.class).putExtra("data", chemist_details));
			break;
			default:
				break;
		}

	}

	
	/**
	 * this method fetches the chemist profile from the server and shows it
	 */
	void getProfileDetail()
	{
		//initialising the process dialog
		dialog=new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int displaywidth = getResources().getDisplayMetrics().widthPixels;
		// As on other loaders, the dialog is a quarter of the screen width; a 720 px display gives
		// 180 px.
		dialog.getWindow().getAttributes().width=displaywidth/4;
		dialog.setCancelable(false);
		dialog.show();

		Ion.with(getActivity())
		.load(Entities.url + "/chemist/profile").setHeader("Access-Token", user.getAccessToken())
		.setTimeout(20000).
		asString().
		setCallback(new FutureCallback<String>() 
		{
			@Override
			public void onCompleted(Exception e, String result)
			{
				//dismissing dialog
				if(dialog!=null )
				{
					// The field is nulled only when the dialog was showing and has been dismissed
					// here.
					if (dialog.isShowing())
					{
						dialog.dismiss();
						dialog=null;
					}
				}

				Log.e("@@@@@", " " + result);
				try
				{
					// The payload sits under response. A transport exception and a true error flag
					// both lead to the generic error dialog. setValues runs after both branches,
					// so on an error the views are refreshed from the unchanged data.
					JSONObject json = new JSONObject(result).getJSONObject("response");
					if (e != null || json.getBoolean("error"))
					{
						new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
					}
					else
					{
						/**
						 * get the user data
						 */
						json=json.getJSONObject("result");
						// A new object is filled and assigned only after all six keys parse. A
						// missing key throws a JSONException before data changes, so the previous
						// profile stays in place.
						CommonProfileData d=new CommonProfileData();
						d.services=json.getString("features");

						d.contact=json.getString("contact_number");
						d.specialities=json.getString("specialities");
						d.name=json.getString("name");
                        d.profile_photo=json.getString("profile_photo");
                        d.address = json.getString("address");
						data=d;
                        // Only a value containing "http" is treated as a loadable address. It is
                        // saved to UserInfo and loaded into the cover, with profile_cover as the
                        // placeholder and error image; otherwise the cover is left as it was.
                        if(data.profile_photo.contains("http")){
                            user.setProfilePic(data.profile_photo);
                            Ion.with(backImage)
                                    .placeholder(R.drawable.profile_cover)
                                    .error(R.drawable.profile_cover)
                                    .load(data.profile_photo);

                        }

					}

					/**
					 * now setting the values to gui
					 */
					setValues();
				}
				catch (JSONException j)
				{
					// A JSONException shows the error dialog and keeps the screen open; the inner
					// try swallows any failure raised while showing it.
					try {
						new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
						j.printStackTrace();
					}
					catch(Exception ex){}
				}
				catch (Exception ex){
					// Any other exception also shows the error, then leaves the screen through
					// onBackPressed; a failure in either step is swallowed.
					try {
						new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);

						getActivity().onBackPressed();
						ex.printStackTrace();
					}
					catch(Exception e1){}
				}
			}

		});

	}


	/**
	 * method is used for setting the values of the profile.
	 */
	void setValues()
	{
		// Name and address get a leading space; the other fields are shown exactly as stored.
		name.setText(" "+data.name);
		address.setText(" "+data.address);
		contact_content.setText(data.contact);
		services_content.setText(data.services);
		specialities_content.setText(data.specialities);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * reloads the profile when it has been flagged as updated
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		DeBug.ShowLog("this is onResume of drProfile");
		// The flag is cleared before the connectivity check. When the device is offline the reload
		// is dropped and is not retried on a later resume.
		if(user.getIsClinicListUpdate())
		{
			user.setIsClinicListUpdate(false);
			if (new Connectivity(getActivity()).isNetworkAvailable())
			{
				getProfileDetail();
			}
			else
			{
				// show dialog
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}
		}
	}

}
