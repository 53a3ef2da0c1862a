/*
 * Shows one patient's details, taken from a string map passed in the intent extra named data, and
 * offers reply, SMS and call actions. onCreate loads the font helpers and the map, then setGUI
 * fills the fields, applies font sizes, paddings and margins, and wires the three action buttons
 * to onClick. onClick turns the displayed email or mobile number into an intent for ReplyActivity,
 * the messaging app or a phone call. When no number is shown, the SMS and call actions bring up a
 * dialog instead.
 */
package ixravik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarex.R;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.HashMap;

public class ViewPatientDetails extends Activity implements View.OnClickListener
{
	CustomTypeFace typeFace;
	FontSizes sizes;
	/**
	 * The views are found by ids named after clinic address fields but hold patient data: name,
	 * location, email, mobile, requirement and date, plus the three action buttons.
	 */
	private TextView name, location, email, mobile, requirement, date, call, reply, sms;
	HashMap<String,String> data;
	UserInfo userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_patient_details); 
		typeFace = new CustomTypeFace(this);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		userinfo = new UserInfo(this);
		// The extra is cast unchecked to a string map; if the intent has none, data is null and
		// setGUI leaves the fields as the layout defines them.
		data = (HashMap<String, String>)getIntent().getSerializableExtra("data");
		setGUI();
	}              
	
	void setGUI()
	{
		ImageView menu =(ImageView)findViewById(R.id.menu);
		// The shared header's menu icon is hidden on this screen.
		menu.setVisibility(View.GONE);
		
		TextView header =(TextView)findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());
		header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		header.setText("Patient Details");
		
		
		LinearLayout nameLyt = (LinearLayout)findViewById(R.id.clinicNameLayt);
		LinearLayout locationLyt= (LinearLayout) findViewById(R.id.contactNoLayt);
		LinearLayout EmailLyt = (LinearLayout)findViewById(R.id.addressLayt);
		LinearLayout mobileLyt= (LinearLayout) findViewById(R.id.cityLayt);
		LinearLayout requirementLyt = (LinearLayout)findViewById(R.id.stateLayt);
		LinearLayout dateLyt = (LinearLayout) findViewById(R.id.pinCodeLayt);
		LinearLayout btn1Lyt= (LinearLayout) findViewById(R.id.llBtns1);
		LinearLayout btn2Lyt= (LinearLayout) findViewById(R.id.llBtns2);
		LinearLayout btn3Lyt= (LinearLayout) findViewById(R.id.llBtns3);
		LinearLayout btnLyt= (LinearLayout) findViewById(R.id.llBtns);
		
		name = (TextView) findViewById(R.id.edt_clinicName);
		location = (TextView)findViewById(R.id.edt_ContactNo);
		email = (TextView) findViewById(R.id.edt_address);
		mobile = (TextView) findViewById(R.id.edt_city);
		requirement = (TextView)findViewById(R.id.edt_state);
		date= (TextView) findViewById(R.id.edt_pincode);
		call =(TextView)findViewById(R.id.call);
		sms = (TextView)findViewById(R.id.sms);
		reply = (TextView)findViewById(R.id.reply); 
		
		// Keys read from the map are name, email, mobile, message (shown as the requirement) and
		// appointment_date. A missing key gives null, which a TextView shows as empty text.
		if(data!= null){
			name.setText(data.get("name"));
			email.setText(data.get("email"));
			mobile.setText(data.get("mobile"));
			requirement.setText(data.get("message"));
			date.setText(data.get("appointment_date"));
			
		}
		
		name.setTypeface(CustomTypeFace.ARIAL);
		location.setTypeface(CustomTypeFace.ARIAL);
		email.setTypeface(CustomTypeFace.ARIAL);
		mobile.setTypeface(CustomTypeFace.ARIAL);
		requirement.setTypeface(CustomTypeFace.ARIAL);
		date.setTypeface(CustomTypeFace.ARIAL);
		call.setTypeface(CustomTypeFace.ARIAL);
		reply.setTypeface(CustomTypeFace.ARIAL);
		sms.setTypeface(CustomTypeFace.ARIAL);
		
		name.setTextSize(sizes.getMediumFontSize());
		location.setTextSize(sizes.getMediumFontSize());
		email.setTextSize(sizes.getMediumFontSize());
		mobile.setTextSize(sizes.getMediumFontSize());
		requirement.setTextSize(sizes.getMediumFontSize());
		date.setTextSize(sizes.getMediumFontSize());
		reply.setTextSize(sizes.getLargeFontSize());
		sms.setTextSize(sizes.getLargeFontSize());
		call.setTextSize(sizes.getLargeFontSize());

		// Vertical padding is half the small padding, rounded down by integer division: a small
		// padding of 15 gives 7.
		call.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding()/2, sizes.getSmallPadding(), sizes.getSmallPadding()/2);
		sms.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding()/2, sizes.getSmallPadding(), sizes.getSmallPadding()/2);
		reply.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding()/2, sizes.getSmallPadding(), sizes.getSmallPadding()/2);
		
		name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		location.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		mobile.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		requirement.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		date.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		
		// Each field row gets a top margin of the base padding, and the button row below gets
		// twice that. These casts need each row's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams nameParam =(LinearLayout.LayoutParams)nameLyt.getLayoutParams();
		nameParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams locationParam =(LinearLayout.LayoutParams)locationLyt.getLayoutParams();
		locationParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams emailParam =(LinearLayout.LayoutParams)EmailLyt.getLayoutParams();
		emailParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams mobileParam =(LinearLayout.LayoutParams)mobileLyt.getLayoutParams();
		mobileParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams requireParam =(LinearLayout.LayoutParams)requirementLyt.getLayoutParams();
		requireParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams dateParam =(LinearLayout.LayoutParams)dateLyt.getLayoutParams();
		dateParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams llBtnParam =(LinearLayout.LayoutParams)btnLyt.getLayoutParams();
		llBtnParam.setMargins(0, sizes.getPadding()*2, 0, 0);

		LinearLayout.LayoutParams btn1Param =(LinearLayout.LayoutParams)btn1Lyt.getLayoutParams();
		btn1Param.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams btn2Param =(LinearLayout.LayoutParams)btn2Lyt.getLayoutParams();
		btn2Param.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams btn3Param =(LinearLayout.LayoutParams)btn3Lyt.getLayoutParams();
		btn3Param.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		
		call.setOnClickListener(this);
		reply.setOnClickListener(this);
		sms.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.reply:
			
			// The reply screen receives the email exactly as shown on screen, under the extra key
			// email.
			startActivity(new Intent(this, ReplyActivity.class).putExtra("email", email.getText().toString()));
			
			break;

		case R.id.sms:
			// The check is on the displayed text, so whatever the mobile view holds, from the map
			// or from the layout, decides whether a number is used.
			if(mobile.getText().length()>0){
				
				// An ACTION_VIEW intent with the mms-sms type and an address extra asks the
				// messaging app to open a conversation with that number.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		        smsIntent.setType("vnd.android-dir/mms-sms");
		        smsIntent.putExtra("address",mobile.getText().toString());
		        startActivity(smsIntent);
		        
				
			}else{
				// When no number is shown, the SMS and call branches show the same dialog text.
				new ShowDialog(this).disPlayDialog("contact number is not available", false, false);
			}
			break;

		case R.id.call:
			if(mobile.getText().length()>0){
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission. The number is appended to tel: without
				// encoding.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +mobile.getText().toString()));
				startActivity(intent);
			}else{
				new ShowDialog(this).disPlayDialog("contact number is not available", false, false);
			}
			break;

		default:
			break;
		}
		
	}


}
