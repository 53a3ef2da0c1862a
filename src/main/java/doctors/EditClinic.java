/*
 * Lets a doctor edit a clinic's details and send them to the server. onCreate reads the clinic
 * passed in the launching intent, then setGUI fills and styles the form and wires the Update
 * button. That button runs a chain of field checks and a network check, hides the keyboard and
 * calls updateClinic. updateClinic posts the form as body parameters with the stored access token
 * and parses the asynchronous reply as JSON. On success the user confirms a message, a clinic-list
 * flag is set in UserInfo and the activity closes.
 */
package doctors;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.SerializableClinicData;
import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class EditClinic extends Activity {
	 private EditText etClinicName ,etAboutClinic;
	 Button btnRegister;
	 FontSizes sizes;
	 CustomTypeFace typeFace;
	 /**
	  * Their text is read only when the request is built, so the values sent are whatever the user
	  * has typed at the moment of the tap.
	  */
	 private EditText etContactNo,etAddress,etCity,etState,etPin,etConsultationFee,etDiscountedFee;
	 UserInfo userInfo;
	 /**
	  * Set once in onCreate. setGUI reads it to prefill the form, and updateClinic reads its
	  * clinic_id.
	  */
	 SerializableClinicData data;
	    @Override
		protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clinic);
		// Every padding and margin in setGUI comes from this object, so it must exist before
		// setGUI runs.
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);
		userInfo=new UserInfo(this);
		 // May be null if the caller passes no "data" extra; the form then starts empty, and
		 // updateClinic sends no clinic id, so the server answers that there is no such clinic.
		 data=(SerializableClinicData) getIntent().getSerializableExtra("data");
		DeBug.ShowLogD("data in EditClinic...."+data);
		// Runs after data is read, because it copies data's fields into the form.
		setGUI();
	}

		void setGUI()
		{
			ImageView menu=(ImageView)findViewById(R.id.menuTest);
			menu.setVisibility(View.GONE);
			LinearLayout clinicNameLyt   = (LinearLayout) findViewById(R.id.clinicNameLayt);
			LinearLayout contactNoLyt 	 = (LinearLayout) findViewById(R.id.contactNoLayt);
			LinearLayout addressLyt 	 = (LinearLayout) findViewById(R.id.addressLayt);
			LinearLayout cityLyt 		 = (LinearLayout) findViewById(R.id.cityLayt);
			LinearLayout stateLyt 		 = (LinearLayout) findViewById(R.id.stateLayt);
			LinearLayout pinCodeLyt 	 = (LinearLayout) findViewById(R.id.pinCodeLayt);
			LinearLayout consulFeeLyt  	  = (LinearLayout) findViewById(R.id.consultationFeeLayt);
			LinearLayout discountConsulLyt   = (LinearLayout) findViewById(R.id.discountedFeeLayt);
			LinearLayout aboutclinicLyt   = (LinearLayout) findViewById(R.id.aboutClinicLayt);
			 etClinicName = (EditText)findViewById(R.id.edt_clinicName);
			 etContactNo = (EditText)findViewById(R.id.edt_ContactNo);
			 etAddress = (EditText)findViewById(R.id.edt_address);
			 etCity = (EditText)findViewById(R.id.edt_city);
			 etState = (EditText)findViewById(R.id.edt_state);
			 etPin = (EditText)findViewById(R.id.edt_pincode);
			 etConsultationFee = (EditText)findViewById(R.id.edt_consultationFee);
			 etDiscountedFee = (EditText)findViewById(R.id.edt_discountedFee);
			 etAboutClinic = (EditText)findViewById(R.id.edt_aboutClinic);
			 btnRegister=(Button)findViewById(R.id.btnRegister);
			 // The layout is activity_add_clinic, shared with clinic creation, so the button label
			 // is overridden here.
			 btnRegister.setText("Update");
			 // When data is null the fields keep whatever text the layout gives them.
			 if(data != null){
				 etClinicName.setText(data.name);
				 etContactNo.setText(data.phone);
				 etAddress.setText(data.address);
				 etCity.setText(data.city);
				 etState.setText(data.state);
				 etPin.setText(data.pin);
				 etConsultationFee.setText(data.fee);
				 etDiscountedFee.setText(data.discountedFee);
				 etAboutClinic.setText(data.clinic_brief);
			 }
			 //Typeface for each text
			 etClinicName.setTypeface(CustomTypeFace.ARIAL);
			 etContactNo.setTypeface(CustomTypeFace.ARIAL);
			 etAddress.setTypeface(CustomTypeFace.ARIAL);
			 etCity.setTypeface(CustomTypeFace.ARIAL);
			 etState.setTypeface(CustomTypeFace.ARIAL);
			 etPin.setTypeface(CustomTypeFace.ARIAL);
			 etConsultationFee.setTypeface(CustomTypeFace.ARIAL);
			 etDiscountedFee.setTypeface(CustomTypeFace.ARIAL);
			 etAboutClinic.setTypeface(CustomTypeFace.ARIAL);
			 
			 btnRegister.setTypeface(CustomTypeFace.ARIAL);
			 
			 // Each field gets the same medium padding on the left, top and right, and none at the
			 // bottom.
			 etClinicName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etContactNo.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etAddress.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etCity.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etState.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etPin.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etConsultationFee.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etDiscountedFee.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 etAboutClinic.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
			 
			 // getLayoutParams returns the object the view uses, so setMargins changes it in
			 // place; this takes effect without setLayoutParams because it runs in onCreate,
			 // before the first layout pass.
			 LinearLayout.LayoutParams btnSignUpParam=(LinearLayout.LayoutParams) btnRegister.getLayoutParams();
			 btnSignUpParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());
			 
			 LinearLayout.LayoutParams etClinicNameParam=(LinearLayout.LayoutParams) clinicNameLyt.getLayoutParams();
			 etClinicNameParam.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etContactNoParam=(LinearLayout.LayoutParams) contactNoLyt.getLayoutParams();
			 etContactNoParam.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etAddressParam=(LinearLayout.LayoutParams) addressLyt.getLayoutParams();
			 etAddressParam.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etCityParam=(LinearLayout.LayoutParams) cityLyt.getLayoutParams();
			 etCityParam.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etStateParam=(LinearLayout.LayoutParams) stateLyt.getLayoutParams();
			 etStateParam.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etPinParam=(LinearLayout.LayoutParams) pinCodeLyt.getLayoutParams();
			 etPinParam.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etDiscountPram=(LinearLayout.LayoutParams) discountConsulLyt.getLayoutParams();
			 etDiscountPram.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etConsulPram=(LinearLayout.LayoutParams) consulFeeLyt.getLayoutParams();
			 etConsulPram.setMargins(0, sizes.getPadding(), 0, 0);
			 
			 LinearLayout.LayoutParams etAboutClinicPram=(LinearLayout.LayoutParams) aboutclinicLyt.getLayoutParams();
			 etAboutClinicPram.setMargins(0, sizes.getPadding(), 0, 0);
			 
			btnRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DeBug.ShowLog("this is regiter btn click");
											
					// Fields are checked top to bottom, and only the first failure is reported.
					// For example, with a name filled in and a 9-character contact number, the
					// mobile-number message appears and the later fields are not looked at. The
					// about-clinic field is never checked, so it may be sent empty.
					if(etClinicName.length() > 0){
						// Exactly 10 characters are needed; 9 or 11 both fail.
						if(etContactNo.length() == 10){
							if(etAddress.length() > 0){
								if(etCity.length() > 0){
									if(etState.length() > 0){
										if(etPin.length() > 0){
											if(etConsultationFee.length() > 0){
												if(etDiscountedFee.length() > 0){
														// The network is checked only after every required
														// field has passed.
														if(new Connectivity(EditClinic.this).isNetworkAvailable()){
															// Hides the keyboard before updateClinic shows its
															// progress dialog.
															suspendKeyPad();
															updateClinic();							
														}else{
															new ShowDialog(EditClinic.this).disPlayDialog(R.string.internet, false, false);
														}
												}else{
													new ShowDialog(EditClinic.this).disPlayDialog("Please enter Discounted Fee", false, false);
												}
											}else{
												new ShowDialog(EditClinic.this).disPlayDialog("Please enter consultation Fee", false, false);
											}
										}else{
											new ShowDialog(EditClinic.this).disPlayDialog("Please enter pin", false, false);
										}
									}else{
										new ShowDialog(EditClinic.this).disPlayDialog("Please enter state", false, false);
									}
								}else{
									new ShowDialog(EditClinic.this).disPlayDialog("Please enter city", false, false);
								}
							}else{
								new ShowDialog(EditClinic.this).disPlayDialog("Please enter address", false, false);
							}
						}else{
							new ShowDialog(EditClinic.this).disPlayDialog("Please enter valid mobile number", false, false);
						}
					}else{
						new ShowDialog(EditClinic.this).disPlayDialog("Please enter  name", false, false);
					}
					
				}
			});
			
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		    suspendKeyPad();
		    return super.onTouchEvent(event);
		}
		public void suspendKeyPad()
		{
			
		try
		{
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// When nothing has focus, getCurrentFocus returns null; the resulting exception is
		// swallowed by the empty catch, so the call then does nothing.
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e) {
		
		}
		}
		
		void updateClinic(){
			final ProgressDialog dialog;
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loader_message));
			// Must be requested before show; it removes the title bar from the progress dialog.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A quarter of the screen width; on a 1080-pixel-wide display the dialog is 270 pixels
			// wide.
			dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
			// The user cannot dismiss it, so it stays up until the callback cancels it.
			dialog.setCancelable(false);
			dialog.show();
			Builders.Any.B ion = Ion
					.with(EditClinic.this).load(
							Entities.url+"/doctor/clinic/update");
			// 20 * 1000 ms gives a 20-second limit; after that the callback receives an exception.
			ion.setTimeout(20 * 1000);
			// The token stored in UserInfo authenticates the request.
			ion.setHeader("Access-Token", userInfo.getAccessToken());
			// It identifies which clinic the server updates.
			ion.setBodyParameter("clinic_id",data == null ? "" : data.clinic_id);
			ion.setBodyParameter("full_name",etClinicName.getText().toString());
			ion.setBodyParameter("phone",etContactNo.getText().toString());
			ion.setBodyParameter("address",etAddress.getText().toString());
			ion.setBodyParameter("city",etCity.getText().toString());
			ion.setBodyParameter("state",etState.getText().toString());
			ion.setBodyParameter("pin",etPin.getText().toString());
			ion.setBodyParameter("consultation_charge",etConsultationFee.getText().toString());
			ion.setBodyParameter("online_consultation_charge",etDiscountedFee.getText().toString());
			ion.setBodyParameter("clinic_brief",etAboutClinic.getText().toString());
			// These four parameters are sent as the literal text "null", not as absent values.
			ion.setBodyParameter("features","null");
			ion.setBodyParameter("specility","null");
			ion.setBodyParameter("latitude","null");
			ion.setBodyParameter("longitude","null");
			ion.asString().setCallback(
					new FutureCallback<String>() {

						@Override
						public void onCompleted(Exception exception, String value) {
							// The progress dialog is cancelled first, before any parsing, so it
							// closes whatever the outcome.
							dialog.cancel();
							try {
								// Parsing runs before the exception check. The reply must be an
								// object with a "response" object that holds a boolean "error" and
								// a string "message".
								JSONObject responseObj = new JSONObject(value).getJSONObject("response");
								Log.e("@@@@@@@@@@@@", ""+value);
								if (exception != null) {
									new ShowDialog(EditClinic.this).disPlayDialog(R.string.error, false, false);
								} else {
									// When "error" is true the server's message is shown and the
									// activity stays open, so the user can correct the form and
									// tap Update again.
									if(responseObj.getBoolean("error")){
										new ShowDialog(EditClinic.this).disPlayDialog(responseObj.getString("message"), false, false);
									}else{
										// This local dialog shadows the progress dialog, which is
										// already cancelled. ShowDialog returns the dialog it
										// shows, so its button1 can be given its own click
										// handler.
										final Dialog dialog = new ShowDialog(EditClinic.this).disPlayDialog(responseObj.getString("message"), false, false);
										dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												// The flag is stored before finish, so it is already
												// set when the activity closes.
												userInfo.setIsClinicListUpdate(true);
												dialog.cancel();
												finish();
											}
										});
									}
									
								}
							} catch (JSONException e) {
								// A JSONException only prints a stack trace: no message is shown,
								// and the user stays on the form with the progress dialog already
								// closed.
								e.printStackTrace();
							}catch (Exception e) {
								// Any other failure while handling the reply shows the generic
								// error message.
								new ShowDialog(EditClinic.this).disPlayDialog(R.string.error, false, false);
							}
						}
					});
		}
}
