/*
 * Runs the email and password sign-in screen: it checks the input on the device, posts it to the
 * server's login endpoint with Ion, and copies the returned profile into UserInfo. onCreate builds
 * the shared helpers, then setGUI fills the fields from the stored credentials and wires the
 * listeners. onClick validates the input and calls login. When the activity was started with a
 * "Detail" extra, a successful login returns RESULT_OK to the caller. Otherwise it opens
 * HelpActivity, and onActivityResult moves on to the home screen once that returns RESULT_OK.
 */
package login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarex.HelpActivity;
import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.regex.Matcher;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity_Test;

import org.json.JSONException;
import org.json.JSONObject;

import password.ForgotPassword;

import signup.OtpRegistration;

import utils.DeBug;

public class Login extends Activity implements View.OnClickListener {

	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo user;

	ProgressDialog dialog;
	private TextView separatorEmail,separatorPwd;

	//Declarations of GUI Views
	View viewBtn;
	EditText email, password;


	/**
	 * Set to 3 here and to 7 in setGUI when the "Detail" extra is present; onClick refuses to log
	 * in while it is 0.
	 */
	int roleId = 3;
	String firstName = "", lastName = "", usrEmail = "", id = "",imageUrl="";

	//Shared preference
	SharedPreferences myPreferences;
	SharedPreferences facebookPreferences;

	Bundle savedInst;


	// Request Codes
	private int HELP_REQ_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_test);

		savedInst = savedInstanceState;

		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		user = new UserInfo(this);
		// login declares its own local ProgressDialog with the same name, so inside that method
		// this field is not the one shown or cancelled.
		dialog = new ProgressDialog(Login.this);
		dialog.setCancelable(false);
		dialog.setMessage("Getting info.....");
		setGUI();
	}



	void setGUI() {

		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		ImageView logo = (ImageView) findViewById(R.id.logoTest);

		separatorEmail=(TextView) findViewById (R.id.separator1_login_text);
		separatorPwd=(TextView) findViewById (R.id.separator2_login_text);
		// Starts with the password separator drawn as divider1; MyTouch moves divider1 to
		// whichever field was touched.
		separatorEmail.setBackgroundResource(R.drawable.divider);
		separatorPwd.setBackgroundResource(R.drawable.divider1);

		menu.setVisibility(View.GONE);

		TextView emailHint = (TextView)findViewById(R.id.emailHint);

		ImageView 	btnLogin = (ImageView) findViewById(R.id.ivLogin_pro);
		TextView forgot = (TextView) findViewById(R.id.tvForgotPwd_login_test);
		TextView registerNow = (TextView) findViewById(R.id.tvRegisterNow_login_test);
		TextView notRegister = (TextView) findViewById(R.id.tvNotYetRegistered_login_test);
		email = (EditText) findViewById(R.id.etEmail);
		password = (EditText) findViewById(R.id.etPwd);


		//Set type faces
		email.setTypeface(CustomTypeFace.ARIAL);
		password.setTypeface(CustomTypeFace.ARIAL);
		forgot.setTypeface(CustomTypeFace.ARIAL);
		registerNow.setTypeface(CustomTypeFace.ARIAl_BOLD);
		notRegister.setTypeface(CustomTypeFace.ARIAL);

		//set font size
		email.setTextSize(sizes.getSmallFontSize());
		password.setTextSize(sizes.getSmallFontSize());
		forgot.setTextSize(sizes.getMediumFontSize());
		registerNow.setTextSize(sizes.getMediumFontSize());
		notRegister.setTextSize(sizes.getMediumFontSize());
		//padding

		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		btnLogin.setPadding(sizes.getPadding() * 2, sizes.getMediumPadding(),
				sizes.getPadding() * 2, sizes.getMediumPadding());
		email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		password.setPadding(sizes.getMediumPadding(), sizes
				.getMediumPadding(), sizes.getMediumPadding(), sizes
				.getMediumPadding());
		forgot.setPadding(0, sizes.getMediumPadding(), 0, sizes.getSmallPadding
				());

		// Layout Params
		RelativeLayout.LayoutParams btnLoginParam = (RelativeLayout.LayoutParams) btnLogin.getLayoutParams();
		btnLoginParam.setMargins(0, sizes.getMediumPadding(), 0, sizes.getPadding
				());

		//set text
		email.setText(user.getEmail());
		password.setText(user.getPassword());
		// A "Detail" extra marks a sign-in requested by another screen: the forgot and register
		// links are hidden, roleId becomes 7, and success ends this activity with RESULT_OK
		// instead of opening HelpActivity.
		if(getIntent().hasExtra("Detail")) {
			roleId=7;
			forgot.setVisibility(View.GONE);
			notRegister.setVisibility(View.GONE);
			registerNow.setVisibility(View.GONE);
		}

		forgot.setOnClickListener(this);
		registerNow.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		// Type 1 marks the email field; any other value is treated as the password field.
		email.setOnTouchListener(new MyTouch(1));
		password.setOnTouchListener(new MyTouch(2));
	}

	// Highlights the separator of the field being touched
	class MyTouch implements View.OnTouchListener
	{
		int type;
		public MyTouch(int type) {
			this.type=type;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(type==1){
				separatorEmail.setBackgroundResource(R.drawable.divider1);
				separatorPwd.setBackgroundResource(R.drawable.divider);
			}
			else{
				separatorEmail.setBackgroundResource(R.drawable.divider);
				separatorPwd.setBackgroundResource(R.drawable.divider1);
			}
			// Returning false leaves the event unconsumed, so the EditText still takes focus and
			// places the cursor.
			return false;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivLogin_pro:
			if (roleId != 0) {
				DeBug.ShowLog("roleId in btn_login--" + roleId);
				if (email.length() > 0) {
					Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email.getText().toString());
					if(matcher.matches())
					{
					if (password.length() > 0) {

						if (new Connectivity(this).isNetworkAvailable()) {
							suspendKeyPad();
							// Disables the button until the request callback re-enables it, so
							// repeated taps can't send several login requests at once.
							v.setClickable(false);
							DeBug.ShowLog("before login(v,1)");
							login(v,1);
							DeBug.ShowLog("before login(v,1)");
						} else
							new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
					} else
						new ShowDialog(this).disPlayDialog(R.string.entercurrentpass, false, false);
				}else
				new ShowDialog(this).disPlayDialog(R.string.validemail, false, false);
				}else
					new ShowDialog(this).disPlayDialog(R.string.validemail, false, false);
			} else
				new ShowDialog(this).disPlayDialog(
						"Please select login type.", false, false);
			break;

		case R.id.tvRegisterNow_login_test:
			startActivity(new Intent(this, OtpRegistration.class));
			break;

		case R.id.tvForgotPwd_login_test:
			startActivity(new Intent(this, ForgotPassword.class));
			break;

		default:
			break;
		}
	}


	/**
	 * v is the login button, re-enabled when the request completes; type is only written to the
	 * log.
	 */
	void login(final View v,final int type) {
		Log.d("aj", "login().." + type);
		ProgressDialog	dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the dialog window's width attribute to a quarter of the screen width, for example
		// 270 px on a 1080 px wide display.
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();

		// Base url of the api
		String apiBase = Entities.url;

		DeBug.ShowLog("url in login...." + apiBase + "/login" +
				"...." + email.getText().toString()  + "gcmId in login...." + user.getGcmRegId());

		// Saved before the server answers, so these values are kept even when the login fails.
		user.setPassword(password.getText().toString());
		user.setEmailId(email.getText().toString());

		//Loading request
		Builders.Any.B ion =  Ion.with(this).load(apiBase + "/login");
		// Timeout of 20000 ms; a request that runs longer reaches the callback with a non-null
		// exception.
		ion.setTimeout(20000);
		ion.setBodyParameter("email", email.getText().toString());
		ion.setBodyParameter("password", password.getText().toString());
		// The server receives the device's GCM registration id as device_id.
		ion.setBodyParameter("device_id", user.getGcmRegId());
		ion.setBodyParameter("device_type", "android");

		ion.asString().setCallback(new FutureCallback<String> () {
			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				v.setClickable(true);

				JSONObject jsonObject = null;

				try {
					Log.e("@@@@@@@@@@@@",""+result);
					// The body is parsed before the exception is checked. A result that isn't
					// valid JSON throws JSONException, which is only printed, so no dialog appears
					// in that case.
					jsonObject = new JSONObject(result);
					// Expects {"response": {"error": bool, "message": ..., "result": {...}}}; the
					// error flag decides between showing message and reading result.
					JSONObject jsonResponse = jsonObject.getJSONObject("response");

					if(exception != null) {
						new ShowDialog(Login.this).disPlayDialog(R.string.error,false,false);
					}

					else if(jsonResponse.getBoolean("error"))
					{
						new ShowDialog(Login.this).disPlayDialog(jsonResponse.getString("message"),false,false);
					}else {
						JSONObject rsObject = jsonResponse.getJSONObject("result");

						// Each field is read with getInt or getString, so one missing key throws
						// JSONException. Fields set before that key stay updated, and no screen
						// change follows.
						user.setUserId(rsObject.getInt("id"));
						user.setRoleId(rsObject.getInt("role"));
						user.setTitle(rsObject.getString("title"));
						user.setFirstName(rsObject.getString("first_name"));
						user.setLastName(rsObject.getString("last_name"));
						user.setEmailId(rsObject.getString("email"));
						user.setPhone(rsObject.getString("phone"));
						user.setProfilePic(rsObject.getString("profile_image"));
						user.setAccessToken(rsObject.getString("Access-Token"));

						// Same "Detail" check as in setGUI: the caller only needs success, so the
						// result goes back to it instead of to the help flow.
						if(getIntent().hasExtra("Detail")) {
							setResult(RESULT_OK);
							finish();
						}else
						startActivityForResult(new Intent(Login.this,HelpActivity.class).putExtra("isHelp",true),HELP_REQ_CODE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					new ShowDialog(Login.this).disPlayDialog(R.string.error, false, false);
				}
			}
		});

	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK from the help screen started by login leads on to the home screen; any
		// other outcome leaves the user on this screen.
		if (requestCode == HELP_REQ_CODE && resultCode == RESULT_OK) {
			finish();
			startActivity(new Intent(this, HomeScreenActivity_Test.class));
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that no child view consumed, so tapping the empty background hides
		// the keyboard.
		suspendKeyPad();
		return super.onTouchEvent(event);
	}

	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the exception that follows is
			// swallowed, which makes the call do nothing.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

}
