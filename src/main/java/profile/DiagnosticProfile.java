/*
 * Shows a diagnostic profile loaded from a server endpoint using the stored access token, fills
 * the text views from the JSON result, and opens an edit screen or a reviews screen on tap.
 * onCreate builds the size, font and user helpers and sets isCreated. onCreateView inflates the
 * shared profile layout, and setGUI styles it, then starts the first fetch if isCreated is still
 * set and the network is up. getProfileDetail shows a modal progress dialog; its async callback
 * replaces the data field and calls setValues. onResume fetches again when the user's
 * profile-update flag is set, clearing that flag first.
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

public class DiagnosticProfile extends Fragment implements View.OnClickListener{
    /**
     * Filled in setGUI; setValues and onClick use them, so the view must exist before the fetch
     * callback or a tap arrives.
     */
    private TextView name,contactNo,contactNo_content,address,specialities,specialities_content,services,services_content
            ,reviews,edit;
    private ImageView backImage;
    

    SupportMapFragment fragment;
    DisplayMetrics metrics;
    FontSizes sizes;
    CustomTypeFace typeFace;
    UserInfo user;
    FragmentTransaction ft;
    private Dialog selDialog;
    Fragment mFragment;
    /**
     * Starts as an empty CommonProfileData from onCreate and is replaced as a whole only after a
     * response parses, so onClick always sends the last loaded profile.
     */
    CommonProfileData data;
    /**
     * Set in onCreate and cleared just before the first fetch, so a later onCreateView on the same
     * instance does not fetch again; if the network was down it stays set and the next view
     * creation retries.
     */
    boolean isCreated = false;
    /**
     * A new dialog is made per fetch; the callback nulls it after dismissing so a stale reference
     * is never dismissed twice.
     */
    ProgressDialog dialog;

    /**
     * Page and title are stored under "someInt" and "someTitle"; no code in this class reads them
     * back.
     */
    public static DiagnosticProfile newInstance(int page, String title) {
        DiagnosticProfile fragmentFirst = new DiagnosticProfile();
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
        // Metrics and the helpers built from them must exist before setGUI, which relies on
        // onCreate running before onCreateView.
        metrics = getResources().getDisplayMetrics();
        sizes = new FontSizes(metrics);
        typeFace = new CustomTypeFace(getActivity());
        user = new UserInfo(getActivity());
        data = new CommonProfileData();
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("aj", "this is DrProfile onCreateView()");
        View view = inflater.inflate(R.layout.fragment_common_profile, container, false);
        setGUI(view);
        return view;
    }

    void setGUI(View view){
        final int paddingMedium, paddingSmall;

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview_frg_drProfile);

        // The shared layout has an about-me section that this screen hides, yet onClick still
        // sends data.aboutMe, which getProfileDetail never sets.
        view.findViewById(R.id.tvAboutMe_frgmnt_dr_profile).setVisibility(View.GONE);
        view.findViewById(R.id.tvAboutMeContent_frgmnt_dr_profile).setVisibility(View.GONE);

        name = (TextView) view.findViewById(R.id.tvName);
        contactNo = (TextView) view.findViewById(R.id.tvContactNo);
        contactNo_content = (TextView) view.findViewById(R.id.contactNo);
        address = (TextView) view.findViewById(R.id.tvAddress);
        specialities = (TextView) view.findViewById(R.id.tvSpecialiteis_frgmnt_dr_profile);
        specialities_content = (TextView) view.findViewById(R.id.tvSpecialiteisContent_frgmnt_dr_profile);
        services = (TextView) view.findViewById(R.id.tvServices_frgmnt_dr_profile);
        services_content = (TextView) view.findViewById(R.id.tvServicesContent_frgmnt_dr_profile);
        reviews = (TextView) view.findViewById(R.id.tvReviews_frgmnt_dr_profile);
        edit = (TextView) view.findViewById(R.id.Edit_frgment_drProfile);
        backImage = (ImageView) view.findViewById(R.id.ivBackImage_DrProfile);

        // Height comes from a fixed 350 and width from the screen width, both passed through
        // sizes.getSize.
        backImage.getLayoutParams().height = sizes.getSize(350);
        backImage.getLayoutParams().width = sizes.getSize(metrics.widthPixels);

        name.setTypeface(typeFace.ARIAL);
        contactNo.setTypeface(typeFace.ARIAL);
        contactNo_content.setTypeface(typeFace.ARIAL);
        address.setTypeface(typeFace.ARIAL);
        specialities.setTypeface(typeFace.ARIAL);
        specialities_content.setTypeface(typeFace.ARIAL);
        services.setTypeface(typeFace.ARIAL);
        services_content.setTypeface(typeFace.ARIAL);
        reviews.setTypeface(typeFace.ARIAL);
        edit.setTypeface(typeFace.ARIAL);

        name.setTextSize(sizes.getSmallFontSize());
        address.setTextSize(sizes.getSmallFontSize());
        contactNo.setTextSize(sizes.getMediumFontSize());
        contactNo_content.setTextSize(sizes.getSmallFontSize());
        specialities.setTextSize(sizes.getMediumFontSize());
        specialities_content.setTextSize(sizes.getSmallFontSize());
        services.setTextSize(sizes.getMediumFontSize());
        services_content.setTextSize(sizes.getSmallFontSize());
        reviews.setTextSize(sizes.getMediumFontSize());
        edit.setTextSize(sizes.getLargeFontSize());

        paddingMedium = sizes.getMediumPadding();
        paddingSmall = sizes.getSmallPadding();
        name.setPadding(paddingMedium, sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());
        contactNo.setPadding(paddingMedium, paddingMedium,
                paddingMedium, 0);
        contactNo_content.setPadding(paddingMedium, paddingMedium,
                paddingMedium, 0);
        address.setPadding(paddingMedium, sizes.getMediumPadding(),
                paddingMedium,
                sizes.getMediumPadding());
        specialities.setPadding(paddingMedium, paddingSmall,
                paddingMedium, 0);
        // Content lines get three times the medium left padding so they sit indented under their
        // headings, e.g. a medium padding of 10 gives 30.
        specialities_content.setPadding(paddingMedium * 3, 0,
                paddingMedium, paddingSmall);
        services.setPadding(paddingMedium, paddingMedium, paddingMedium, 0);
        services_content.setPadding(paddingMedium * 3, 0, paddingMedium,
                paddingSmall);
        reviews.setPadding(paddingMedium, paddingMedium,
                paddingMedium, paddingMedium);
        edit.setPadding(paddingMedium, paddingMedium,
                sizes.getMediumPadding(), paddingMedium);
        backImage.setPadding(paddingMedium, paddingMedium,
                paddingMedium,
                paddingMedium);
        scrollView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
                sizes.getSmallPadding(), sizes.getSmallPadding());

        edit.setOnClickListener(this);
        reviews.setOnClickListener(this);


        // Only the first view creation after onCreate fetches; later refreshes come from onResume.
        if (isCreated) {
            if (new Connectivity(getActivity()).isNetworkAvailable()) {
                // Cleared before the call so a quick re-creation of the view cannot start a second
                // request.
                isCreated = false;
                getProfileDetail();
            } else {
                new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Reviews opens ReviewActivity with no extras; Edit sends the current profile fields to
        // EditDiagnosticProfile.
        switch (v.getId()) {
            case R.id.tvReviews_frgmnt_dr_profile:
                startActivity(new Intent(getActivity(), ReviewActivity.class));
                break;
            case R.id.Edit_frgment_drProfile:
            // HashMap is Serializable, so putExtra carries it as one extra; "services" here holds
            // what the server returned as "features".
            HashMap<String, String> diagnostic_details = new HashMap<>();
            diagnostic_details.put("name", data.name);
            diagnostic_details.put("address", data.address);
            diagnostic_details.put("about", data.aboutMe);
            diagnostic_details.put("speciality", data.specialities);
            diagnostic_details.put("contact_no", data.contact);
            diagnostic_details.put("services", data.services);

            startActivity(new Intent(getActivity(), EditDiagnosticProfile.class).putExtra("data", diagnostic_details));
            break;
        }
    }



    void getProfileDetail() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Width is a quarter of the screen, e.g. 1080 px gives 270 px.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        // GET request with the access token in an Access-Token header and a 20 s timeout; the body
        // comes back as a string.
        Ion.with(getActivity()).load(Entities.url + "/diagnostic/profile").setHeader("Access-Token", user.getAccessToken())
                .setTimeout(20000).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String str) {
                // Dismissed before any parsing so the modal dialog goes away on every outcome,
                // including the catch paths.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Log.e("@@@@@", " " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    json = json.getJSONObject("response");
                    // The error branch is chosen when the request reported an exception or the
                    // response's error flag is true; setValues still runs afterwards and redraws
                    // the previous data.
                    if (e != null || json.getBoolean("error")) {
                        new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                    } else {

                        // getString throws JSONException when a key is missing, which routes the
                        // whole response to the first catch and leaves data unchanged.
                        json = json.getJSONObject("result");
                        CommonProfileData dataProfile = new CommonProfileData();
                        dataProfile.services = json.getString("features");
                        dataProfile.contact = json.getString("contact_number");
                        dataProfile.specialities = json.getString("specialities");
                        dataProfile.name = json.getString("name");
                        dataProfile.address = json.getString("address");
                        dataProfile.profile_photo = json.getString("profile_photo");
                        data = dataProfile;

                        // The photo is saved on the user and loaded into the header image only
                        // when its value contains "http"; otherwise the image keeps its layout
                        // default.
                        if(data.profile_photo.contains("http")){
                            user.setProfilePic(data.profile_photo);
                            Ion.with(backImage).placeholder(R.drawable.profile_cover).error(R.drawable.profile_cover).load(data.profile_photo);
                        }
                    }
                    setValues();
                } catch (JSONException e1) {
                    // Shows the error and leaves the screen; the inner catch swallows anything
                    // thrown here, such as when getActivity returns null after the fragment is
                    // detached.
                    try {
                        new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        e1.printStackTrace();
                        getActivity().onBackPressed();
                    } catch (Exception e2) {
                    }
                } catch (Exception e1) {
                    // Any other failure in the callback is handled the same way, closing the
                    // screen after the error dialog.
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
     * Name and address get a leading space before the text; the other three fields are shown as
     * received.
     */
    void setValues(){
        name.setText(" " + data.name);
        address.setText(" " + data.address);
        contactNo_content.setText(data.contact);
        services_content.setText(data.services);
        specialities_content.setText(data.specialities);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        DeBug.ShowLog("this is onResume of drProfile");
        // The flag is cleared before the network check, so when offline this refresh is dropped
        // until the flag is set again.
        if (user.getIsProfileUpdate())
        {
            user.setIsProfileUpdate(false);
            if (new Connectivity(getActivity()).isNetworkAvailable()) {
                getProfileDetail();
            } else {
                new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
            }
        }
    }
}
