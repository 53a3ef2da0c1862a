/*
 * Lets the user enter a package's name, description, fee and offer fee and posts them to the
 * server's packages endpoint. It loads the add-offer layout: setGUI relabels that layout's fields
 * with hints and numeric input, restyles them and wires the submit check. Once every field is
 * filled and the network is available, addPackage sends the request, and a confirmed success
 * returns RESULT_OK to the caller and closes the screen.
 */
package ixravik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AddPackageActivity extends Activity 
{
	Dialog selDialog;
	FontSizes sizes;
	CustomTypeFace typeFace;
	LinearLayout llSubmit,llName,llDescription,llFee,llOfferFee;
	ImageView imgSubmit;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header text and hints set in setGUI make the add-offer layout read as a package
		// form.
		setContentView(R.layout.activity_add_offer);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo= new UserInfo(this);
		setGUI();
	}

	void setGUI() 
	{
		ImageView imgOption = (ImageView) findViewById(R.id.menu);
		imgOption.setVisibility(View.GONE);
		TextView tvHeader = (TextView) findViewById(R.id.header);
		tvHeader.setTypeface(CustomTypeFace.ARIAL);
		tvHeader.setTextSize(sizes.getLargeFontSize());
			tvHeader.setPadding(sizes.getMediumPadding(),
					sizes.getMediumPadding(), sizes.getMediumPadding(),
					sizes.getMediumPadding());
			tvHeader.setText("Add Package");

		imgSubmit = (ImageView) findViewById(R.id.imgSubmit);
		
		name=(EditText) findViewById(R.id.edtOfferName);
		description=(EditText) findViewById(R.id.edtDescription);
		// the offer layout's date fields are reused as fee fields
		fee=(EditText) findViewById(R.id.edtstartdate);
		// The casts to EditText require the layout's two date views to be EditText instances; here
		// they take typed input and have no picker attached.
		offerFee =(EditText) findViewById(R.id.edtenddate);
		// Hints replace the offer labels on the reused fields.
		name.setHint("Package name");
		fee.setHint("Fee");
		// Plain number input gives a digits keyboard with no sign or decimal point, so fees are
		// whole numbers sent as typed text.
		fee.setInputType(InputType.TYPE_CLASS_NUMBER);
		offerFee.setHint("Offer fee");
		offerFee.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		
		llName = (LinearLayout) findViewById(R.id.llOfferName);
		llDescription = (LinearLayout) findViewById(R.id.llDiscription);
		// Row ids keep the offer layout's names: llFee is the start-date row and llOfferFee the
		// end-date row.
		llFee = (LinearLayout) findViewById(R.id.llStartdate);
		llOfferFee = (LinearLayout) findViewById(R.id.llEndtdate);
		llSubmit = (LinearLayout) findViewById(R.id.llSubmit);

		
		name.setTypeface(CustomTypeFace.ARIAL);
		description.setTypeface(CustomTypeFace.ARIAL);
		fee.setTypeface(CustomTypeFace.ARIAL);
		offerFee.setTypeface(CustomTypeFace.ARIAL);


		name.setTextSize(sizes.getMediumFontSize());
		description.setTextSize(sizes.getMediumFontSize());
		fee.setTextSize(sizes.getMediumFontSize());
		offerFee.setTextSize(sizes.getMediumFontSize());

		name.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		description.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		fee.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		offerFee.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

	
		// Margins match the offer screen: twice the base padding above the name row, medium
		// padding around the fee rows and three times the base padding above submit.
		RelativeLayout.LayoutParams llNameParam = (LayoutParams) llName
				.getLayoutParams();
		llNameParam.setMargins(sizes.getSmallPadding(),
				sizes.getPadding() * 2, sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llDescriptionParam = (LayoutParams) llDescription
				.getLayoutParams();
		llDescriptionParam.setMargins(sizes.getSmallPadding(),
				sizes.getPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llOfferFeeParam = (LayoutParams) llOfferFee
				.getLayoutParams();
		llOfferFeeParam.setMargins(sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llFeeParam = (LayoutParams) llFee
				.getLayoutParams();
		llFeeParam.setMargins(sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llSubmitParam = (LayoutParams) llSubmit
				.getLayoutParams();
		llSubmitParam.setMargins(0, sizes.getPadding() * 3, 0, 0);

		
		// submit btn click listener
		imgSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The order is name, description, Fee, Offer fee, and only the first empty field
				// is reported. The network is checked last.
				if (name.length() > 0) {
					if (description.length() > 0) {
						if (fee.length() > 0) {
							if (offerFee.length() > 0) {
							
					// Connectivity is tested only after all four fields pass, so an empty field is
					// reported first even when offline.
					if (new Connectivity(AddPackageActivity.this)
							.isNetworkAvailable()) {
						addPackage();
					}

					else {
						new ShowDialog(AddPackageActivity.this)
								.disPlayDialog(R.string.internet, false,
										false);
					}

				} else {
					new ShowDialog(AddPackageActivity.this).disPlayDialog(
							"please enter offer fee", false, false);
				}

							}

				else {
					new ShowDialog(AddPackageActivity.this).disPlayDialog(
							"please enter fee", false, false);
				}

					}

			else {
				new ShowDialog(AddPackageActivity.this)
						.disPlayDialog("please enter description",
								false, false);
			}

				}

		else {
			new ShowDialog(AddPackageActivity.this).disPlayDialog(
					"please enter package name", false, false);
		}

			}
		});

	}

	/**
	 * fee and offerFee are the offer layout's start and end date fields.
	 */
	private EditText name,description,fee,offerFee;
	   /**
	    * Unlike the offer request, no user or resource id is sent; the only value taken from the
	    * stored user info is the access token header.
	    */
	   void addPackage()
	   {
					final ProgressDialog dialog = new ProgressDialog(AddPackageActivity.this);
						dialog.setMessage(getResources().getString(R.string.loader_message));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// The loader is a quarter of the screen width, for example 180 px on a 720
						// px wide display.
						dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
						dialog.setCancelable(false);
						dialog.show();
					// A 20-second timeout; when it elapses the callback receives an exception.
					Builders.Any.B ion = Ion.with(AddPackageActivity.this).load(Entities.url + "/packages/add");
					ion.setTimeout(20000);
					ion.setHeader("Access-Token", userInfo.getAccessToken());
					
					ion.setBodyParameter("name",name.getText().toString());
					ion.setBodyParameter("description", description.getText().toString());
					// Fees go as the raw text of the fields, with no numeric parsing and no
					// comparison between fee and offer fee.
					ion.setBodyParameter("actual_fee", fee.getText().toString());
					ion.setBodyParameter("offer_fee", offerFee.getText().toString());
		   
				       
					// The loader is cancelled first, then the response object's error flag chooses
					// between showing the server message and the success dialog; any exception
					// while parsing shows the generic error.
					ion.asString().setCallback(new FutureCallback<String>() 
					{
						@Override
						public void onCompleted(Exception e, final String result) 
						{

							dialog.cancel();

							try 
							{
								
								// A result that is not JSON, or lacks a response object, throws
								// here and lands in a catch block before e is looked at.
								JSONObject object = new JSONObject(result).getJSONObject("response");
								
									Log.e("@@@@@@@@@@@@", result + "");
									if (e != null)
										new ShowDialog(AddPackageActivity.this).disPlayDialog(R.string.error, false, false);
									else {
										// A true error flag keeps the form open with the entered
										// values so the user can correct them and resend.
										if (object.getBoolean("error")) {
											new ShowDialog(AddPackageActivity.this)
										.disPlayDialog(object.getString("message"),	false, false);
										} else {
											final Dialog dialog = new ShowDialog(
											AddPackageActivity.this).disPlayDialog(object
											.getString("message"), false,
											false);
											// The screen closes only when button1 of the success
											// dialog is clicked.
											dialog.findViewById(R.id.button1)
										.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.cancel();
											// The Intent is empty, so the caller gets RESULT_OK
											// and no extras.
											Intent resultIntent=new Intent();
											setResult(RESULT_OK,resultIntent);
											finish();
										}
									});
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							new ShowDialog(AddPackageActivity.this).disPlayDialog(R.string.error, false, false);
						}catch (Exception e1) {
							new ShowDialog(AddPackageActivity.this).disPlayDialog(R.string.error, false, false);
						}
				 }
			});

		 }

}
