/*
 * Activity for adding a clinic: it collects clinic details in nine text fields, checks them in a
 * fixed order when the register button is tapped, turns the address into latitude and longitude,
 * and posts everything to the server's doctor clinic add endpoint with the user's access token.
 * setGUI binds and styles the views and installs the click handler. The handler runs the checks
 * and then addClinic, which shows a blocking progress dialog, calls getLocationFromAddress
 * synchronously and then either stops with an error dialog or sends the request. After a
 * successful response, tapping the message dialog's button flags the clinic list as updated in
 * UserInfo and closes the activity.
 */
package doctors;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.garrarex.R;
import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class AddClinic extends Activity {

	/**
	 * Assigned in setGUI and read again in addClinic, so setGUI must run before any click can
	 * reach addClinic.
	 */
	private EditText etClinicName, etContactNo, etAddress, etCity, etState, etPin, etConsultationFee, etDiscountedFee, etAboutClinic;
	Button btnRegister;
	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clinic);

		// Created before setGUI because setGUI reads these padding sizes and typefaces.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);

		// Must follow setContentView, since every findViewById in setGUI looks up views in that
		// layout.
		setGUI();

	}// onCreate

	void setGUI() {

		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		menu.setVisibility(View.GONE);

		LinearLayout nameLyt = (LinearLayout) findViewById(R.id.clinicNameLayt);
		LinearLayout contactLyt = (LinearLayout) findViewById(R.id.contactNoLayt);
		LinearLayout addressLyt = (LinearLayout) findViewById(R.id.addressLayt);
		LinearLayout cityLyt = (LinearLayout) findViewById(R.id.cityLayt);
		LinearLayout stateLyt = (LinearLayout) findViewById(R.id.stateLayt);
		LinearLayout pinLyt = (LinearLayout) findViewById(R.id.pinCodeLayt);
		LinearLayout consultationFeeLyt = (LinearLayout) findViewById(R.id.consultationFeeLayt);
		LinearLayout discountedFeeLyt = (LinearLayout) findViewById(R.id.discountedFeeLayt);
		LinearLayout aboutClinicLyt = (LinearLayout) findViewById(R.id.aboutClinicLayt);

		etClinicName = (EditText) findViewById(R.id.edt_clinicName);
		etContactNo = (EditText) findViewById(R.id.edt_ContactNo);
		etAddress = (EditText) findViewById(R.id.edt_address);
		etCity = (EditText) findViewById(R.id.edt_city);
		etState = (EditText) findViewById(R.id.edt_state);
		etPin = (EditText) findViewById(R.id.edt_pincode);
		etConsultationFee = (EditText) findViewById(R.id.edt_consultationFee);
		etDiscountedFee = (EditText) findViewById(R.id.edt_discountedFee);
		etAboutClinic = (EditText) findViewById(R.id.edt_aboutClinic);

		btnRegister = (Button) findViewById(R.id.btnRegister);

		// /type face..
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

		// padding for edt text boxes..
		etClinicName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etContactNo.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etAddress.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etCity.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etState.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etPin.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etConsultationFee.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etDiscountedFee.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		etAboutClinic.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

		// register button..
		LayoutParams btnSignUpParam = (LayoutParams) btnRegister.getLayoutParams();
		btnSignUpParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());

		// layout params for editBoxes
		LayoutParams nameParam = (LayoutParams) nameLyt.getLayoutParams();
		nameParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams contactParam = (LayoutParams) contactLyt.getLayoutParams();
		contactParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams addressParam = (LayoutParams) addressLyt.getLayoutParams();
		addressParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams cityParam = (LayoutParams) cityLyt.getLayoutParams();
		cityParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams stateParam = (LayoutParams) stateLyt.getLayoutParams();
		stateParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams pinParam = (LayoutParams) pinLyt.getLayoutParams();
		pinParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams discoutParam = (LayoutParams) discountedFeeLyt.getLayoutParams();
		discoutParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams consultationParam = (LayoutParams) consultationFeeLyt.getLayoutParams();
		consultationParam.setMargins(0, sizes.getPadding(), 0, 0);

		LayoutParams aboutParam = (LayoutParams) aboutClinicLyt.getLayoutParams();
		aboutParam.setMargins(0, sizes.getPadding(), 0, 0);

		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DeBug.ShowLog("this is regiter btn click");
				// The checks run in order and only the first failing field's message is shown. For
				// example, name "A" with contact "12345" fails the exact ten-character phone check
				// and shows the mobile number message. Every other field only needs to be
				// non-empty, and the about-clinic field is not checked at all.
				if (etClinicName.length() > 0) {

					if (etContactNo.length() == 10) {

						if (etAddress.length() > 0) {

							if (etCity.length() > 0) {

								if (etState.length() > 0) {

									if (etPin.length() > 0) {

										if (etConsultationFee.length() > 0) {

											if (etDiscountedFee.length() > 0) {

												// Connectivity is checked only after all fields
												// pass, so an offline user still sees field errors
												// first.
												if (new Connectivity(AddClinic.this).isNetworkAvailable()) {

													// Hides the keyboard before the progress dialog
													// appears.
													suspendKeyPad();
													addClinic();

												} else {
													new ShowDialog(AddClinic.this).disPlayDialog(R.string.internet, false, false);
												}

											} else {
												new ShowDialog(AddClinic.this).disPlayDialog("Please enter Discounted Fee", false, false);
											}

										} else {
											new ShowDialog(AddClinic.this).disPlayDialog("Please enter consultation Fee", false, false);
										}

									} else {
										new ShowDialog(AddClinic.this).disPlayDialog("Please enter pin", false, false);
									}

								} else {
									new ShowDialog(AddClinic.this).disPlayDialog("Please enter state", false, false);
								}

							} else {
								new ShowDialog(AddClinic.this).disPlayDialog("Please enter city", false, false);
							}

						} else {
							new ShowDialog(AddClinic.this).disPlayDialog("Please enter address", false, false);
						}

					} else {
						new ShowDialog(AddClinic.this).disPlayDialog("Please enter valid mobile number", false, false);
					}

				} else {
					new ShowDialog(AddClinic.this).disPlayDialog("Please enter  name", false, false);
				}
			}

		});

	}// setGUI

	/**
	 * Any touch that reaches the activity itself closes the soft keyboard.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		suspendKeyPad();

		return super.onTouchEvent(event);
	}// onTouchEvent

	public void suspendKeyPad() {
		// getCurrentFocus returns null when no view has focus, and the resulting exception is
		// swallowed, so this does nothing in that case.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {

		}

	}// suspendKeypad

	// add clinic...
	void addClinic() {
		// The dialog cannot be cancelled, so it stays up until the geocode fails or the request
		// callback cancels it. Its width is a quarter of the screen width: 1080 pixels gives 270.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		// The request is built here, but latitude and longitude are added only after geocoding
		// succeeds, and it is not sent until asString is called.
		Builders.Any.B ion = Ion.with(this).load(Entities.url + "/doctor/clinic/add");
		// Timeout in milliseconds, so twenty seconds.
		ion.setTimeout(20000);
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setBodyParameter("full_name", etClinicName.getText().toString());
		ion.setBodyParameter("phone", etContactNo.getText().toString());
		ion.setBodyParameter("address", etAddress.getText().toString());
		ion.setBodyParameter("city", etCity.getText().toString());
		ion.setBodyParameter("state", etState.getText().toString());
		ion.setBodyParameter("pin", etPin.getText().toString());
		ion.setBodyParameter("consultation_charge", etConsultationFee.getText().toString());
		ion.setBodyParameter("online_consultation_charge", etDiscountedFee.getText().toString());
		ion.setBodyParameter("clinic_brief", etAboutClinic.getText().toString());
		// The literal text "null" is sent as the value for both of these parameters.
		ion.setBodyParameter("features", "null");
		ion.setBodyParameter("specility", "null");

		// Address, city and state are joined with commas, for example "12 Main
		// St,Pune,Maharashtra"; the pin code is not included.
		String addressText = etAddress.getText().toString() + "," + etCity.getText().toString() + "," + etState.getText().toString();
		// The lookup runs synchronously on the calling thread before the request is sent.
		LatLng latLong = getLocationFromAddress(this, addressText);

		// address could not be geocoded
		if (latLong == null) {
			// When no location is found, the progress dialog is closed and nothing is sent to the
			// server.
			dialog.cancel();
			new ShowDialog(AddClinic.this).disPlayDialog(R.string.error, false, false);
			return;
		}

		DeBug.ShowLog("latitude...." + latLong.latitude);
		DeBug.ShowLog("longitude...." + latLong.longitude);

		// Each coordinate is sent as the decimal string of the double.
		ion.setBodyParameter("latitude", "" + latLong.latitude);
		ion.setBodyParameter("longitude", "" + latLong.longitude);

		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// Cancelled first so the spinner goes away whatever the outcome.
				dialog.cancel();

				try {
					// Parsing happens before the e check, so if a failed request's result cannot
					// be parsed, control ends in one of the catch blocks. The expected shape is a
					// "response" object holding a boolean "error" and a string "message".
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);

					if (e != null) {
						new ShowDialog(AddClinic.this).disPlayDialog(R.string.error, false, false);
					} else if (jsonObject.getBoolean("error")) {
						new ShowDialog(AddClinic.this).disPlayDialog(jsonObject.getString("message"), false, false);
					} else {

						// This local dialog shadows the progress dialog; it is the one ShowDialog
						// returns, and its button1 is given a new click handler.
						final Dialog dialog = new ShowDialog(AddClinic.this).disPlayDialog(jsonObject.getString("message"), false, false);
						dialog.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Records in UserInfo that the clinic list changed, then closes
								// the message and ends the activity.
								userInfo.setIsClinicListUpdate(true);
								dialog.cancel();
								finish();
								
							}// onCLick
						});

					}

				} catch (JSONException je) {
					// A malformed response is only printed, and the user sees no message beyond
					// the spinner closing.
					je.printStackTrace();
				} catch (Exception ey) {
					// Any other failure, including a null result from a failed request, shows the
					// generic error message.
					new ShowDialog(AddClinic.this).disPlayDialog(R.string.error, false, false);
				}

			}
		});

	}

	/**
	 * Asks the Geocoder for up to five matches and uses only the first. It returns null when the
	 * list is null or when any exception occurs; an IOException from the geocoding service leaves
	 * p1 null.
	 */
	public LatLng getLocationFromAddress(Context context, String strAddress) {

		Geocoder coder = new Geocoder(context);
		List<Address> address;
		LatLng p1 = null;
		try {
			address = coder.getFromLocationName(strAddress, 5);
			if (address == null) {
				Log.d("check", "inside address null");
				return null;
			}
			// An empty result list makes get(0) throw, and the catch then leaves p1 null, so the
			// caller shows the error dialog.
			Address location = address.get(0);
			p1 = new LatLng(location.getLatitude(), location.getLongitude());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return p1;
	}

}// main
