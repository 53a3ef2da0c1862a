/*
 * Lets a signed-in user edit a diagnostic profile. The form is prefilled from a map passed in the
 * launching intent. Specialities are picked from a server list in a multi-select dialog, and an
 * optional profile picture comes from the camera or the gallery. On update the fields are
 * validated in a fixed order. If an image path was set, the image is downsampled, turned into PNG
 * and then Base64 and sent with the form in one PUT request; otherwise the literal text "NULL" is
 * sent for the picture. Shared fields link the steps: onActivityResult sets ImagePath for onClick,
 * getSpecialitiesList fills list and sparseArray for the adapter and DoneListener, and selDialog
 * is kept so DoneListener can close it.
 */
package profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;
import entity.Entities;

/**
 * Provides the editing of diagnostic profile features
 *
 */
public class EditDiagnosticProfile extends Activity implements View.OnClickListener{

    /**
     * Form fields bound in setGUI; updateProfile reads their text at the moment of the request.
     */
    private EditText name,address,contactNo,about,service;
    /**
     * Receives the comma-joined speciality names written by DoneListener; its length must be
     * non-zero before an update is sent.
     */
    private TextView specialities;
    FontSizes sizes;
    CustomTypeFace typeFace;
    UserInfo userInfo;
    TextView uploadImage;
    /**
     * Media-store URI created just before the camera is launched; the request-code 102 branch of
     * onActivityResult queries it for the file path, so it must survive until that result arrives.
     */
    Uri mCapturedImageURI;
    /**
     * Filesystem path of the chosen image. Empty means no image, which makes onClick skip encoding
     * and makes updateProfile send "NULL" as the photo.
     */
    private String ImagePath="";
    /**
     * Values from the intent extra "data", read under the keys name, address, contact_no,
     * speciality and services.
     */
    private HashMap<String,String> diagnostic_details;
    /**
     * After each successful fetch, list points to the same ArrayList as specialitiesList; the
     * adapter and DoneListener both index into list.
     */
    ArrayList<String> list,specialitiesList;
    /**
     * Speciality picker dialog, held in a field so DoneListener can dismiss it.
     */
    Dialog selDialog;
    /**
     * Maps a list position to its tick state; a new empty array is made on each fetch, so ticks
     * from an earlier picker do not carry over.
     */
    SparseBooleanArray sparseArray;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editprofile_common);

        sizes= new FontSizes(getResources().getDisplayMetrics());
        typeFace=new CustomTypeFace(this);

        // UserInfo supplies the Access-Token header for both requests and records the
        // profile-updated flag after a successful save.
        userInfo=new UserInfo(this);

        // get the details passed in with the intent
        diagnostic_details=(HashMap<String,String>)getIntent().getSerializableExtra("data");

        // the camera's URI is kept across a recreation while the camera app is in front
        if(savedInstanceState!=null) mCapturedImageURI=savedInstanceState.getParcelable("mCapturedImageURI");

        // diagnostic_details must be read before setGUI, which fills the fields from it.
        setGUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
    }

    /**
     * Gives the functionality of painting the GUI components
     */
    void setGUI(){

        // Layouts

        LinearLayout llmain=(LinearLayout)findViewById(R.id.llMain_registration);

        LinearLayout llFname=(LinearLayout)findViewById(R.id.fNameLayt);

        LinearLayout llExperience=(LinearLayout)findViewById(R.id.experiencelLayt);

        LinearLayout llConsultationFee=(LinearLayout)findViewById(R.id.consultationFeeLayt);

        LinearLayout llAbout=(LinearLayout)findViewById(R.id.aboutLayt);
        // The about row is hidden, and updateProfile sends no value taken from the about field.
        llAbout.setVisibility(View.GONE);

        LinearLayout llservices=(LinearLayout)findViewById(R.id.serviceLayt);

        LinearLayout llProfile=(LinearLayout)findViewById(R.id.uploadProfilePicLayt);

        LinearLayout llspecialities=(LinearLayout)findViewById(R.id.specialitiesLayt);

        ImageView menu=(ImageView)findViewById(R.id.menuTest);
        ImageView logo=(ImageView)findViewById(R.id.logoTest);
        // The menu icon is hidden on this screen; only the logo stays.
        menu.setVisibility(View.GONE);

        // Elements

        ImageView ivProfilePicSel=(ImageView)findViewById(R.id.ivProfilePicSel);

        uploadImage=(TextView)findViewById(R.id.tvuploadProfilePic);

        name=(EditText)findViewById(R.id.edt_FirstName);

        address=(EditText)findViewById(R.id.edt_address);

        contactNo=(EditText)findViewById(R.id.edt_contact);

        about=(EditText)findViewById(R.id.edt_aboutYourself);

        service=(EditText)findViewById(R.id.edt_services);

        specialities=(TextView)findViewById(R.id.edt_speciality);

        Button btnUpdate=(Button)findViewById(R.id.btnUpdate);

        // get responses from profile page and set it to fields
        if(!diagnostic_details.isEmpty()){

            name.setText(diagnostic_details.get("name"));

            address.setText(diagnostic_details.get("address"));

            contactNo.setText(diagnostic_details.get("contact_no"));

            specialities.setText(diagnostic_details.get("speciality"));

            service.setText(diagnostic_details.get("services"));
        }

        uploadImage.setTypeface(CustomTypeFace.ARIAL);
        uploadImage.setTextSize(sizes.getSmallFontSize());
        uploadImage.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);

        ivProfilePicSel.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getSmallPadding(),0);
        // Tapping the picture icon opens the camera or gallery chooser built in selectMedia.
        ivProfilePicSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia();
            }
        });

        name.setTypeface(CustomTypeFace.ARIAL);
        address.setTypeface(CustomTypeFace.ARIAL);
        contactNo.setTypeface(CustomTypeFace.ARIAL);
        about.setTypeface(CustomTypeFace.ARIAL);
        service.setTypeface(CustomTypeFace.ARIAL);
        specialities.setTypeface(CustomTypeFace.ARIAL);

        btnUpdate.setTypeface(CustomTypeFace.ARIAL);

        name.setTextSize(sizes.getSmallFontSize());
        address.setTextSize(sizes.getSmallFontSize());
        contactNo.setTextSize(sizes.getSmallFontSize());
        about.setTextSize(sizes.getSmallFontSize());
        service.setTextSize(sizes.getSmallFontSize());
        specialities.setTextSize(sizes.getSmallFontSize());

        btnUpdate.setPadding(sizes.getPadding(),sizes.getSmallPadding(),sizes.getPadding(),sizes.getSmallPadding());

        name.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);
        address.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);
        contactNo.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);
        about.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);
        service.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);
        specialities.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),0);

        LinearLayout.LayoutParams btnUpdateParam=(LinearLayout.LayoutParams)btnUpdate.getLayoutParams();
        // The cast assumes the update button sits in a LinearLayout; if it were moved into another
        // parent type, this line would throw ClassCastException.
        btnUpdateParam.setMargins(sizes.getPadding(),sizes.getMediumPadding(),0,sizes.getPadding());

        // Likewise this cast needs llmain's parent to be a FrameLayout in
        // activity_editprofile_common.
        FrameLayout.LayoutParams mainParam=(FrameLayout.LayoutParams)llmain.getLayoutParams();
        mainParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

        LinearLayout.LayoutParams fNameParam=(LinearLayout.LayoutParams)llFname.getLayoutParams();
        fNameParam.setMargins(0, sizes.getPadding(), 0, 0);

        LinearLayout.LayoutParams expParam=(LinearLayout.LayoutParams)llExperience.getLayoutParams();
        expParam.setMargins(0, sizes.getPadding(), 0, 0);

        LinearLayout.LayoutParams CnsltFeeParam=(LinearLayout.LayoutParams)llConsultationFee.getLayoutParams();
        CnsltFeeParam.setMargins(0,sizes.getPadding(),0,0);

        LinearLayout.LayoutParams aboutParam=(LinearLayout.LayoutParams)llAbout.getLayoutParams();
        aboutParam.setMargins(0,sizes.getPadding(),0,0);

        LinearLayout.LayoutParams serviceParam=(LinearLayout.LayoutParams)llservices.getLayoutParams();
        serviceParam.setMargins(0,sizes.getPadding(),0,0);

        LinearLayout.LayoutParams specialityParam=(LinearLayout.LayoutParams)llspecialities.getLayoutParams();
        specialityParam.setMargins(0,sizes.getPadding(),0,0);

        LinearLayout.LayoutParams profilePicParam=(LinearLayout.LayoutParams)llProfile.getLayoutParams();
        profilePicParam.setMargins(0,sizes.getPadding(),0,0);

        // Listeners

        llspecialities.setOnClickListener(this);

        // The specialities row and the update button both go to this activity's onClick, which
        // tells them apart by view id.
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only two view ids are handled; a click from any other view falls through the switch and
        // does nothing.
        switch(v.getId()){

            case R.id.specialitiesLayt:
                // The keyboard is hidden before the progress dialog appears, so it does not cover
                // the picker.
                suspendKeyPad();

                // check the connection with the help of Connectivity class
                if (new Connectivity(this).isNetworkAvailable()) {

                    // call the getSpecialitiesList() to get specialities list
                    getSpecialitiesList(v);
                } else {

                    // display dialog that connectivity is not there
                    new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
                }
                break;

            // Checks run in this order: name, address, contact, services, specialities, then
            // network. The first failure shows its message and stops. For example, a
            // five-character contact with empty services shows only the mobile-number message.
            case R.id.btnUpdate:
                // basic validations
                if(name.length()>0) {

                    if(address.length()>0) {

                        // Only the length is tested, so any ten characters pass, and nine or
                        // eleven fail.
                        if(contactNo.length()==10) {

                            if(service.length()>0) {

                                if(specialities.length()>0) {

                                    // check the connection with the help of Connectivity class
                                    if (new Connectivity(this).isNetworkAvailable()) {

                                        // The keyboard is hidden only after every check has passed
                                        // and the network is up.
                                        suspendKeyPad();

                                        // check the f any image is selected or not
                                        if(!ImagePath.isEmpty()){

                                            // call the uploadBitmap() to start uploading bitmap
                                            uploadBitmap(v);
                                        }
                                        else {

                                            // call th updateProfile() to update the profile
                                            updateProfile(v,ImagePath);
                                        }
                                    }
                                    else {

                                        // dispay dialog that connectivity is not there
                                        new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
                                    }
                                }
                                else {

                                    // display dialog to add specialities
                                    new ShowDialog(this).disPlayDialog("Please select specialites",false,false);
                                }

                            }
                            else {

                                // display dialog to enter service
                                new ShowDialog(this).disPlayDialog("Please enter services" ,false ,false);
                            }
                        }

                        else {

                            // display dialog to enter valid mobilenumber
                            new ShowDialog(this).disPlayDialog("Please enter 10 digit valid mobile number", false, false);
                        }
                    }

                    else {

                        // display dialog to enter address
                        new ShowDialog(this).disPlayDialog("Please enter address", false, false);
                    }

                }
                else{

                    // display dialog to enter name
                    new ShowDialog(this).disPlayDialog("Please enter name", false, false);
                }
                break;
        }

    }

    /**
     * Method to hit the API request to get specialities list
     *
     * @param v : view which was clicked to start hitting API request
     */
    void getSpecialitiesList(final View v){

        // show progressbar when network hit is going
        final ProgressDialog dialog=new ProgressDialog(this);
        // The progress dialog is not cancelable, so the user cannot act on the form until the
        // callback cancels it.
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is a quarter of the screen width; for example, a 1080-pixel-wide screen gives
        // 270 pixels.
        dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
        dialog.setCancelable(false);
        dialog.show();

        // ion library is used for API hitting
        Ion.with(this)
                .load(Entities.url+"/subcategory/list?category=4")
                .setHeader("Access-Token",userInfo.getAccessToken())
                .setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // The progress dialog is closed, and the clicked view is made clickable,
                        // before the response is parsed, so this happens whatever the outcome.
                        dialog.cancel();
                        v.setClickable(true);

                        try {

                            // JSONObjects are handling the API's response
                            JSONObject jsonObject=new JSONObject(result).getJSONObject("response");
                            // Logs the raw response body at error level under a fixed tag.
                            Log.e("@@@@@@@@@@@@",""+result);
                            if(e!=null)
                            {

                                //show dialog that error occured
                                new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(R.string.error, false, false);
                            }
                            else if(jsonObject.getBoolean("error")){

                                // When the server sets its error flag, its own message text is
                                // shown instead of the generic error string.
                                new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(jsonObject.getString("message"), false, false);
                            }
                            else{

                                // List is for populating names of specialities
                                specialitiesList=new ArrayList<>();

                                // getting array of specialities
                                JSONArray specilaitiesArray=jsonObject.getJSONArray("result");

                                if(specilaitiesArray.length()>0)
                                {
                                    for(int i=0;i<specilaitiesArray.length();i++)
                                    {

                                        // get specilaities object from specilaities array
                                        JSONObject SpecialityObj=specilaitiesArray.getJSONObject(i);
                                        // Only each entry's sub_category_title is kept; positions
                                        // in this list are what the picker's ticks refer to.
                                        specialitiesList.add(SpecialityObj.getString("sub_category_title"));
                                    }
                                }

                                // An empty result array ends here with a message, and the picker
                                // is not opened.
                                if(specialitiesList.size()>0){

                                    // The adapter reads list rather than specialitiesList, so this
                                    // assignment must come before the adapter is set.
                                    list=specialitiesList;

                                    // display a dialog with a listview containing speciality list,using this list
                                    // user can select multiple specialities
                                    selDialog=new ShowDialog(EditDiagnosticProfile.this).selectValueListMultiple("Select Speciality");

                                    // A spareArray for maintaining multiple selection
                                    sparseArray=new SparseBooleanArray();

                                    // Use for selecting multiple names
                                    TextView done=(TextView) selDialog.findViewById(R.id.Done);

                                    // use as click lister for Done
                                    done.setOnClickListener(new DoneListener(specialities));

                                    // listview showing each speciality on row
                                    ListView list1=(ListView) selDialog.findViewById(R.id.listView1);

                                    // Adapter is used to display list of specialities
                                    list1.setAdapter(new MultiSelectionAdapter());
                                }
                                else{
                                    // An empty list leaves list, sparseArray and selDialog as they
                                    // were from any earlier fetch.
                                    new ShowDialog(EditDiagnosticProfile.this).disPlayDialog("there is no speciality available in the list", false, false);
                                }
                            }
                        }
                        catch (JSONException e1) {

                            // A malformed response only prints the stack trace. Unlike the general
                            // catch below, it shows no dialog.
                            e1.printStackTrace();
                        }
                        catch (Exception e1) {
                            // Any other failure in the callback, such as a NullPointerException,
                            // shows the generic error dialog.
                            e1.printStackTrace();

                            // Display dialog up on an exception occured
                            new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
    }

    /**
     * Method used to update the profile.This method calls API for updating profile
     *
     * @param v : view which was clicked to start API hitting
     * @param image : string of image,which is in the type of base64 bitmap
     */
    void updateProfile(final View v, final String image){

        // Same non-cancelable quarter-width progress dialog as in getSpecialitiesList.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
        dialog.setCancelable(false);
        dialog.show();

        // ion library is used for API hitting
        Builders.Any.U ion = Ion.with(this)
                .load("PUT",Entities.url + "/diagnostic/update")
                .setHeader("Access-Token", userInfo.getAccessToken())
                .setTimeout(20000)
                .setBodyParameter("name",name.getText().toString())
                .setBodyParameter("specialities",specialities.getText().toString())
                .setBodyParameter("testlist","NULL")
                .setBodyParameter("registration_number","NULL")
                .setBodyParameter("service_day_slots","NULL")
                .setBodyParameter("service_timing_slots","NULL")
                .setBodyParameter("features",service.getText().toString())
                .setBodyParameter("fee","NULL")
                .setBodyParameter("locality","NULL")
                .setBodyParameter("landmark","NULL")
                .setBodyParameter("city","NULL")
                .setBodyParameter("address",address.getText().toString())
                .setBodyParameter("latitude","NULL")
                .setBodyParameter("longitude","NULL");

        // send the encoded image if one was selected
        if(!image.isEmpty()){
            // image is the Base64 PNG text made by uploadBitmap.
            ion.setBodyParameter("profile_photo",image);
        }
        else {
            // With no image, the literal "NULL" is sent, the same as for the other unedited
            // fields.
            ion.setBodyParameter("profile_photo","NULL");
        }

        // The remaining parameters go onto the same builder, so the request holds every field set
        // above plus these.
        ion.setBodyParameter("diagnostic_photos","NULL")
                .setBodyParameter("contact_number",contactNo.getText().toString())
                .setBodyParameter("toll_free_number","NULL")
                .setBodyParameter("hours_of_operation","NULL")
                .setBodyParameter("special_facility","NULL")
                .setBodyParameter("closed_on","NULL")
                .setBodyParameter("website","NULL")

                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // As in getSpecialitiesList, the progress dialog is closed and the view
                        // made clickable before any parsing.
                        dialog.cancel();

                        v.setClickable(true);

                        try {

                            JSONObject jsonObject=new JSONObject(result).getJSONObject("response");
                            Log.e("@@@@@@@@@@@@",""+result);

                            // The response is parsed before the transport error is checked, so a
                            // failed request can end in one of the catch blocks below instead of
                            // this branch.
                            if(e!=null)
                            {

                                // display dialog that error occured
                                new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(R.string.error, false, false);
                            }
                            else if(jsonObject.getBoolean("error")){

                                // display dialog that error occured
                                new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(jsonObject.getString("message"), false, false);
                            }
                            else{

                                // On success the screen stays open until button1 on the message
                                // dialog is tapped. That tap records the update in UserInfo,
                                // closes the dialog and finishes the activity.
                                final Dialog dialog1=new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(jsonObject.getString("message"), false, false);
                                dialog1.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        userInfo.setIsProfileUpdate(true);
                                        dialog1.cancel();
                                        EditDiagnosticProfile.this.finish();
                                    }
                                });
                            }
                        } catch (JSONException e1) {

                            // A response that cannot be parsed as that JSON shape shows the
                            // error. The progress dialog is already closed.
                            e1.printStackTrace();
                            new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(R.string.error, false, false);
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                            // Any other exception during parsing shows the same generic error as a
                            // JSON failure.
                            new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
    }

    /**
     * Method used to select image for upload
     */
    void selectMedia(){

        // Chooser dialog with a camera icon and a gallery icon. Each icon dismisses the dialog and
        // starts a different request code.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.upload_image_selection_new);
        LinearLayout dialog_content=(LinearLayout)dialog.findViewById(R.id.dialog_content_new);
        dialog_content.getLayoutParams().height=sizes.getSize(350);
        TextView choosePic=(TextView)dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
        ImageView capture=(ImageView)dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
        ImageView gallery=(ImageView)dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);

        choosePic.setTypeface(CustomTypeFace.ARIAL);
        choosePic.setTextSize(sizes.getLargeFontSize());
        choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());

        capture.setPadding(0,sizes.getPadding(),sizes.getPadding(),sizes.getPadding());
        gallery.setPadding(sizes.getPadding(),sizes.getPadding(),0,sizes.getPadding());

        // The dialog content spans the screen width minus three standard paddings.
        dialog_content.getLayoutParams().width=getResources().getDisplayMetrics().widthPixels-3*sizes.getPadding();

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chooser is dismissed before the external app is launched.
                if(dialog.isShowing()) {

                    dialog.dismiss();
                }
                // The millisecond timestamp gives each capture a different title.
                String fileName = "temp"+System.currentTimeMillis()+".jpg";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);

                // Inserting first creates an empty media entry. The camera writes into that entry
                // through EXTRA_OUTPUT, and onActivityResult later reads its path from this URI,
                // not from the result intent.
                mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                // Request code 102 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 102);
            }
        });


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()) {

                    dialog.dismiss();
                }
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 101 routes the result to the gallery branch, which reads the picked
                // URI from the result intent.
                startActivityForResult(galleryIntent, 101);
            }
        });
        // The dismiss listener does nothing; closing the chooser without a choice leaves ImagePath
        // unchanged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {


            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with codes other than 101 and 102 pass through to the superclass only and leave
        // ImagePath as it was.
        super.onActivityResult(requestCode, resultCode, data);

        /*
         * gives the path of image from camera or gallery
         */

        Log.e("@@@@@@@@@@@@@@@@",""+data);

        // Gallery branch: the file path comes from the MediaStore DATA column of the picked URI. A
        // cancelled pick or a null intent changes nothing.
        if (requestCode == 101) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // a provider that gives no cursor or no file path leaves no image selected
                    if(cursor==null) return;
                    // Only the first row is read; the query is on a single item URI.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    ImagePath = cursor.getString(columnIndex);
                    cursor.close();
                    // A null path is reset to empty, so a later update treats it as no image
                    // selected rather than trying to decode it.
                    if(ImagePath==null){ ImagePath=""; return; }

                    // The label only signals that a choice was made; no preview is shown.
                    uploadImage.setText("one image selected");

                }
            }

        } else if (requestCode == 102) {

            // Camera branch: the result intent is not used, because the picture was written to
            // mCapturedImageURI.
            if (resultCode == Activity.RESULT_OK) {

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(mCapturedImageURI, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // This replaces any earlier gallery path, so only the latest choice is sent.
                ImagePath = cursor.getString(columnIndex);
                cursor.close();

                uploadImage.setText("one image selected");
            }
        }

        // Logs the final path after both branches.
        Log.e("@@@@@@@@@@@@@@@@",""+ImagePath);
    }

    /**
     * Method used to change the image to Base64 bitmap to send it to server for uploading
     *
     * @param v : view which was clicked for calling the API
     */
    void uploadBitmap(View v){

        Bitmap bm;
        String encoded = null;
        try {

            // decodeFile returns null on any failure; then compress throws, and the catch below
            // shows the error without sending a request.
            bm = decodeFile(new File(ImagePath));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);


            // The bitmap is recycled as soon as its bytes are in the stream; it is not used
            // afterwards.
            bm.recycle();
            byte[] ba = baos.toByteArray();

            baos.close();

            // Base64.DEFAULT inserts line breaks into the text; updateProfile sends that text as
            // the profile_photo parameter.
            encoded = Base64.encodeToString(ba, Base64.DEFAULT);

            System.gc();
            System.gc();

            // call updateProfile() to update the profile with the help of image
            updateProfile(v,encoded);

        } catch (Exception e) {
            // If the image cannot be decoded or encoded, no update request is sent and the error
            // is shown.
            e.printStackTrace();
            new ShowDialog(EditDiagnosticProfile.this).disPlayDialog(R.string.error, false, false);
        }
    }

    /**
     * Method is used to convert the file into bitmap format
     * @param f : file which we used as an image
     * @return : the object is returned in the type of bitmap format
     */
    private Bitmap decodeFile(File f){
        // Stays null if any step throws, since the catch below swallows the exception.
        Bitmap b = null;

        try
        {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the width and height into o; no pixel memory is allocated.
            o.inJustDecodeBounds = true;

            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            // halve the size while both sides stay at least 80 pixels
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            // scale doubles while both halved sides stay at least 80. For example, 1000x700 goes
            // to 500x350 (scale 2), then 250x175 (4), then 125x87 (8); the next halving gives
            // 62x43, so it stops at 8.
            int scale = 1;
            while (width_tmp / 2 >= 80 && height_tmp / 2 >= 80)
            {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A 32 KB scratch buffer is used for decoding.
            o2.inTempStorage = new byte[32 * 1024];
            // With scale 8, a 1000x700 file decodes to about 125x87 pixels, which keeps the Base64
            // body small.
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            // The stream is opened again, because the bounds pass consumed the first one.
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        }
        catch (Exception e1)
        {
        }
        return b;
    }

    /**
     * Used to hdie keypad
     */
    public void suspendKeyPad()
    {
        try{
            // If no view has focus, getCurrentFocus returns null. The resulting exception is
            // swallowed, so the call does nothing.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch(Exception e){}
    }

    /**
     * Adapter showing the speciality list with a check box on each row
     */
    class MultiSelectionAdapter extends BaseAdapter{

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {

            // Reads the list from the latest successful fetch; the adapter is set only after that
            // list is filled.
            return list.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {

            // A row's id is its position, the same index used as the key in sparseArray.
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Row views are reused. Inflating and styling happen only for a new row, and the
            // holder is stored in the view's tag.
            if(convertView==null){

                holder=new ViewHolder();
                // Inflated with no parent; the list view attaches the returned row.
                convertView=getLayoutInflater().inflate(R.layout.days_row, null);
                holder.row=(RelativeLayout) convertView.findViewById(R.id.row);
                holder.day=(TextView)convertView.findViewById(R.id.day);
                holder.day.setTypeface(CustomTypeFace.ARIAL);
                holder.day.setTextSize(sizes.getMediumFontSize());
                holder.checkBox=(CheckBox) convertView.findViewById(R.id.cbDay);

                ((ViewGroup.MarginLayoutParams)holder.checkBox.getLayoutParams()).setMargins(
                        sizes.getSmallPadding(), sizes.getSmallPadding(),
                        sizes.getSmallPadding(), sizes.getSmallPadding());

                holder.day.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
                        sizes.getSmallPadding(), sizes.getSmallPadding());

                convertView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
                        sizes.getSmallPadding(), sizes.getSmallPadding());


                convertView.setTag(holder);
            }

            else{

                // A reused row keeps its styling and gets only its text and tick reset below.
                holder=(ViewHolder)convertView.getTag();
            }

            // a recycled row shows and records the tick of the position it now shows
            holder.checkBox.setOnCheckedChangeListener(null);
            // Positions never toggled read as unticked through the false default.
            holder.checkBox.setChecked(sparseArray.get(position, false));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {


                    //update sparsearray
                    sparseArray.put(position, isChecked);


                }
            });
            // Row text is the speciality name at this position.
            holder.day.setText(list.get(position));
            return convertView;
        }

        /*ViewHolder of multi selection adapter*/
        class ViewHolder{

            /**
             * The row and the text view come from the days_row layout.
             */
            RelativeLayout row;
            TextView day;
            CheckBox checkBox;
        }
    }

    /**
     * Done listener for selecting list of multiple speciality
     */
    class DoneListener implements View.OnClickListener{

        /**
         * The TextView that receives the joined names; onClick replaces its whole text.
         */
        TextView view;

        public DoneListener(TextView view) {

            // view that receives the selected specialities
            this.view=view;
        }

        @Override
        public void onClick(View v) {

            // Done button on dialog
            switch(v.getId()){

                // Only the Done view is handled, although the listener could be attached to other
                // views.
                case R.id.Done:

                    // will store the comma separated values
                    String Value="";

                    // The picker is dismissed before the result is built.
                    if(selDialog.isShowing())
                    {
                        selDialog.dismiss();
                    }


                    // check sparse array length
                    DeBug.ShowLog("size of sparse array....+"+sparseArray.size());

                    // size() counts every position ever toggled, including ones unticked again, so
                    // this can be non-zero while no speciality is selected; the result is then
                    // empty.
                    if (sparseArray.size()>0)
                    {
                        // Names are added in list order, not in tick order. Each is followed by a
                        // comma, so ticks at positions 0 and 2 of [A, B, C] give "A,C," with the
                        // trailing comma.
                        for(int j=0;j<list.size();j++)
                        {

                            // check each values in sparse array,and if it is true we add it
                            if(sparseArray.get(j,false)){

                                // add current value
                                Value+=list.get(j);

                                // add comma
                                Value+=",";
                            }
                        }
                    }

                    // Logs the joined string before it is shown.
                    DeBug.ShowLog("selected values in sparse array...."+Value);

                    // finally set the values to the speciality field
                    view.setText(Value);
                    // Nothing at all ticked leaves the speciality field empty, so the update's
                    // speciality check then fails.
                    break;
            }
        }
    }
}
