/*
 * Shows a fitness profile fetched from the server and lets the user open its reviews or edit it.
 * onCreate builds the sizing, font and user helpers and sets isCreated. onCreateView inflates the
 * layout, and setGUI styles it, registers the click targets and starts the first fetch.
 * getProfileDetail shows a blocking loader and requests Entities.url plus "/fitness/profile" with
 * the user's access token. Its callback parses the reply into a new CommonProfileData, replaces
 * data, loads the cover image and calls setValues to copy the fields into the text views. onResume
 * repeats the fetch once whenever the user's clinic-list-update flag is set.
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
import android.view.View.OnClickListener;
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

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import review.ReviewActivity;

import utils.DeBug;
import entity.Entities;

/**
 * Fragment that is also the click listener for its own reviews and edit views, so onClick must
 * tell them apart by view id.
 */
public class FitnessProfile extends Fragment implements OnClickListener {
    private TextView name, contact, contact_content, address, specialities, specialities_content,
            services, services_content, reviews, edit;
    private ImageView backImage;
    private Dialog selDialog;
    FontSizes sizes;
    DisplayMetrics metrics;
    CustomTypeFace typeFace;
    UserInfo user;
    FragmentTransaction ft;
    android.support.v4.app.Fragment mFragment;
    SupportMapFragment fragment;
    CommonProfileData data;
    ProgressDialog dialog;

    /**
     * Stores page and title in the argument bundle under "someInt" and "someTitle"; nothing in
     * this class reads them back.
     */
    public static FitnessProfile newInstance(int page, String title) {
        FitnessProfile fragmentFirst = new FitnessProfile();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Set by onCreate and cleared only when setGUI actually starts a fetch, so later view
     * recreations do not refetch unless the first attempt was skipped for lack of network.
     */
    boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FitnessProfile", "this is  DrProfile onCreate()");
        // Used both to build FontSizes and, in setGUI, as the source of the screen width for the
        // cover image.
        metrics = getResources().getDisplayMetrics();
        sizes = new FontSizes(metrics);
        typeFace = new CustomTypeFace(getActivity());
        // Supplies the access token for the request and holds the stored profile picture and the
        // clinic-list-update flag checked in onResume.
        user = new UserInfo(getActivity());
        // Starts empty, so tapping edit before the fetch finishes sends this object's default
        // field values to the edit screen.
        data = new CommonProfileData();
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("FitnessProfile", "this is DrProfile onCreateView()");
        // The layout is the common profile layout; the services and about-me rows in it are hidden
        // next because this screen never fills them.
        View view = inflater.inflate(R.layout.fragment_common_profile, container, false);
        setGUI(view);
        return view;
    }

    void setGUI(View view) {
        ScrollView scrollView=(ScrollView)view.findViewById(R.id.scrollview_frg_drProfile);
        view.findViewById(R.id.tvServices_frgmnt_dr_profile).setVisibility(View.GONE);
        view.findViewById(R.id.tvServicesContent_frgmnt_dr_profile).setVisibility(View.GONE);
        view.findViewById(R.id.tvAboutMe_frgmnt_dr_profile).setVisibility(View.GONE);
        view.findViewById(R.id.tvAboutMeContent_frgmnt_dr_profile).setVisibility(View.GONE);

        name = (TextView)view.findViewById(R.id.tvName);
        contact = (TextView)view.findViewById(R.id.tvContactNo);
        contact_content = (TextView)view.findViewById(R.id.contactNo);
        address = (TextView)view.findViewById(R.id.tvAddress);
        specialities = (TextView) view.findViewById(R.id.tvSpecialiteis_frgmnt_dr_profile);
        specialities_content = (TextView) view.findViewById(R.id.tvSpecialiteisContent_frgmnt_dr_profile);
        services = (TextView) view.findViewById(R.id.tvServices_frgmnt_dr_profile);
        services_content = (TextView) view.findViewById(R.id.tvServicesContent_frgmnt_dr_profile);

        reviews = (TextView)view.findViewById(R.id.tvReviews_frgmnt_dr_profile);
        edit=(TextView)view.findViewById(R.id.Edit_frgment_drProfile);

        backImage = (ImageView)view.findViewById(R.id.ivBackImage_DrProfile);

        // The cover height is derived from 350 and the width from the raw screen width, both
        // passed through sizes.getSize.
        backImage.getLayoutParams().height = sizes.getSize(350);
        backImage.getLayoutParams().width = sizes.getSize(metrics.widthPixels);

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

        name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());
        contact.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
        contact_content.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

        address.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());

        specialities.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(),
                sizes.getMediumPadding(), 0);
        // Content lines are indented by three medium paddings so they sit under their headings.
        specialities_content.setPadding(sizes.getMediumPadding()*3, 0,
                sizes.getMediumPadding(), sizes.getSmallPadding());

        services.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), 0);
        services_content.setPadding(sizes.getMediumPadding()*3, 0,
                sizes.getMediumPadding(), sizes.getSmallPadding());

        reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());
      edit.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());

        backImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getMediumPadding());
        scrollView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),sizes.getSmallPadding(), sizes.getSmallPadding());

        // Only edit and reviews are clickable; both go to onClick.
        edit.setOnClickListener(this);
        reviews.setOnClickListener(this);

        // Load the profile only once after the fragment is created
        if(isCreated){
            // The flag is cleared only after the network check passes, so when offline isCreated
            // stays true and the next onCreateView tries again.
            if(new Connectivity(getActivity()).isNetworkAvailable())
            {
                isCreated = false;

                getProfileDetail();
            }
            else
                new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReviews_frgmnt_dr_profile:
                Intent in = new Intent(getActivity(), ReviewActivity.class);
                startActivity(in);
                break;

            case R.id.Edit_frgment_drProfile:
                // A HashMap is Serializable, so putExtra can carry it; the values come from
                // whatever data holds at the moment of the tap.
                HashMap<String,String> fitness_details=new HashMap<String, String>();
                fitness_details.put("name",data.name);
                fitness_details.put("address",data.address);
                fitness_details.put("about",data.aboutMe);
                fitness_details.put("speciality",data.specialities);
                fitness_details.put("contact_no",data.contact);
                fitness_details.put("services",
                        data.services);

                // The edit screen receives the map under the "data" extra key.
                Intent intent = new Intent(getActivity(),EditFitnessProfile.class).putExtra("data",fitness_details);
                startActivity(intent);
                break;


            default:
                break;
        }

    }

    void getProfileDetail() {
        // A non-cancelable loader blocks the screen until the callback dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader window width is set to a quarter of the screen width in pixels.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        String reques_url= Entities.url +"/fitness/profile";
        // The request carries the token in an "Access-Token" header, times out after 20000 ms and
        // returns the body as a plain string to the callback below.
        Ion.with(getActivity()).load(reques_url)
                .setHeader("Access-Token", user.getAccessToken())
                .setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The loader is dismissed before any parsing, so it closes on every
                        // outcome, including the catch branches. Nulling it lets a later check see
                        // it is gone.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        JSONObject responseObj;
                        Log.e("@@@@@", " " + result);
                        try {
                            // The payload lives under "response", which holds an "error" boolean
                            // and, on success, a "result" object.
                            responseObj = new JSONObject(result).getJSONObject("response");

                            // A transport error and a server-side error flag both lead to the same
                            // error dialog.
                            if (e == null && responseObj.getBoolean("error") != true) {
                                JSONObject resultObj = responseObj.getJSONObject("result");

                                // Fields are filled into a fresh object and assigned to data only
                                // after all five reads succeed. A missing key throws JSONException
                                // first, so data keeps its previous values.
                                CommonProfileData data1 = new CommonProfileData();

                                data1.contact = resultObj.getString("phone");
                                data1.specialities = resultObj.getString("specialities");
                                data1.name = resultObj.getString("name");
                                data1.address = resultObj.getString("address");
                                data1.profile_photo = resultObj.getString("profile_photo");

                                data = data1;

                                // Only load the cover image when a full photo URL is returned
                                if(data.profile_photo.contains("http"))
                                {
                                    user.setProfilePic(data.profile_photo);
                                    // Ion shows the profile_cover drawable while loading and also
                                    // if loading fails.
                                    Ion.with(backImage)
                                            .placeholder(R.drawable.profile_cover)
                                            .error(R.drawable.profile_cover)
                                            .load(data.profile_photo);
                                }

                            }
                            else {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
                            }

                            // Runs after both the success and the error branch, so on error the
                            // views show whatever data held before.
                            setValues();
                        } catch (JSONException ee) {
                            try {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
                                ee.printStackTrace();
                            } catch (Exception eee) {

                            }
                        } catch (Exception ee) {

                            try {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error,false,false);
                                getActivity().onBackPressed();

                                ee.printStackTrace();
                            } catch (Exception eee) {

                            }
                        }

                    }
                });
    }
    /**
     * Name and address get a leading space; contact and specialities are set as received.
     */
    void setValues(){
        name.setText(" "+data.name);
        address.setText(" "+data.address);
        contact_content.setText(data.contact);
        specialities_content.setText(data.specialities);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Another screen can set the user's clinic-list-update flag to ask for a reload. It is cleared
     * before the network check, so each flag triggers at most one attempt, and an offline resume
     * drops the reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        DeBug.ShowLog("this is onResume of drProfile");
        if(user.getIsClinicListUpdate())
        {
            user.setIsClinicListUpdate(false);
            if(new Connectivity(getActivity()).isNetworkAvailable())
                getProfileDetail();
            else
                new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
        }
    }


}
