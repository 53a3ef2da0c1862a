/*
 * Lets the user request a password reset by email. setGUI styles the screen and wires the button,
 * onClick checks the address and the network, and forgotPassword sends the address to the server
 * and shows its reply in a dialog. The email field is looked up in setGUI and read by onClick and
 * forgotPassword, so setGUI must run in onCreate before any click can arrive. The button stays
 * unclickable from the moment a request starts until its callback runs, which keeps one request in
 * flight at a time.
 */
package password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener{

	/**
	 * Looked up once in setGUI and read again at send time, so the address posted is whatever the
	 * field holds when forgotPassword runs.
	 */
	EditText email;
	
	String firstName="",lastName="",usrEmail="",id="";
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * called when this activity is created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);	  
		getActionBar().hide();
		// sizes must exist before setGUI runs, because every text size, padding and margin there
		// is taken from it.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(ForgotPassword.this);
		setGUI();
	}

	/**
	 * this method will set all the GUI components
	 */
	void setGUI()
	{
		LinearLayout loginLay = (LinearLayout)findViewById(R.id.loginLay),
				loginLay1 = (LinearLayout)findViewById(R.id.loginLay1),
				emailLay = (LinearLayout)findViewById(R.id.emailLay);

		ImageView menu = (ImageView) findViewById(R.id.menuTest),
				logo = (ImageView) findViewById(R.id.logoTest);

		menu.setVisibility(View.GONE);

		ImageView header = (ImageView) findViewById(R.id.headerTest);
		TextView frgtpwd = (TextView) findViewById(R.id.frgtpwd),
				emailHint = (TextView) findViewById(R.id.emailHint),
				btnLogin = (TextView) findViewById(R.id.btn_login);
		email = (EditText) findViewById(R.id.email);

		//type face
		frgtpwd.setTypeface(CustomTypeFace.ARIAL);
		emailHint.setTypeface(CustomTypeFace.ARIAL);
		btnLogin.setTypeface(CustomTypeFace.ARIAL);
		email.setTypeface(CustomTypeFace.ARIAL);

		//text size
		frgtpwd.setTextSize(sizes.getMediumFontSize());
		emailHint.setTextSize(sizes.getSmallFontSize());
		btnLogin.setTextSize(sizes.getSmallFontSize());
		email.setTextSize(sizes.getSmallFontSize());

		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		header.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		frgtpwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		btnLogin.setPadding(sizes.getPadding()*2, sizes.getMediumPadding(), sizes.getPadding()*2, sizes.getMediumPadding());
		email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		// The margins are changed on the view's own layout params object, so no setLayoutParams
		// call is needed; this runs in onCreate, before the first layout pass reads them.
		LinearLayout.LayoutParams btnLoginParam= (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
		btnLoginParam.setMargins(0, sizes.getMediumPadding(), 0, sizes.getPadding());

		loginLay1.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams loginLayParam = (LinearLayout.LayoutParams) loginLay.getLayoutParams();
		loginLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getPadding());

		LinearLayout.LayoutParams emailLayParam = (LinearLayout.LayoutParams) emailLay.getLayoutParams();
		emailLayParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

		//implementing onclick listener
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_login:

				// Empty input and a malformed address both end in the same validemail dialog. Only
				// an address that matches the platform email pattern, with a network available,
				// reaches the request.
				if(email.length()>0)
				{
					if(Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches())
					{
						if(new Connectivity(ForgotPassword.this).isNetworkAvailable())
						{
							// The tapped view is disabled before sending so a second tap cannot
							// start a parallel request; forgotPassword's callback turns it back
							// on.
							suspendKeyPad();//hiding keypad
							
							//setting clickable false
							v.setClickable(false);
							
							//call forgot password method
							forgotPassword(v,1);
						}
						else
						{
							new ShowDialog(ForgotPassword.this).disPlayDialog(R.string.internet, false, false);
						}
					}
					else
					{
						// show dialog
						new ShowDialog(ForgotPassword.this).disPlayDialog(R.string.validemail, false, false);
					}
				}
				else
				{
					// show dialog
					new ShowDialog(ForgotPassword.this).disPlayDialog(R.string.validemail, false, false);
				}
				break;
				
				default:
					break;
		}

	}

	/**
	 * this method sends the forgot password request for the entered email to the server
	 */
	void forgotPassword(final View v, int type)
	{
		//initialising the process dialog
		final ProgressDialog dialog=new ProgressDialog(ForgotPassword.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int displaywidth = getResources().getDisplayMetrics().widthPixels;
		// The dialog is a quarter of the screen width, so a 1080 px wide display gives 270 px. It
		// is not cancelable, so it stays up until the callback closes it.
		dialog.getWindow().getAttributes().width=displaywidth/4;
		dialog.setCancelable(false);
		dialog.show();

		// Ion sends the address as the form field data[email] and gives up after 20000 ms, which
		// is 20 s.
		Builders.Any.B ion = Ion.with(ForgotPassword.this).load(Entities.url + "/rest_users/forget_password.json");
		ion.setTimeout(20000);ion.setBodyParameter("data[email]", email.getText().toString());
		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) 
			{
				// The dialog is closed and the button re-enabled first, so both happen whatever
				// the outcome below.
				dialog.cancel();

				v.setClickable(true);

				try
				{
					// The reply is parsed before e is checked, so a failed request whose result
					// cannot be parsed lands in a catch block, not in the e != null branch. A
					// JSONException only prints its trace and shows no dialog; any other exception
					// shows the generic error.
					JSONObject json = new JSONObject(result);

					json = json.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);

					if (e != null)
					{
						new ShowDialog(ForgotPassword.this).disPlayDialog(R.string.error, false, false);
					}
					else
					{
						// Both branches show the server's message text, so the error flag does not
						// change what the user sees.
						if (json.getBoolean("error")) {
							new ShowDialog(ForgotPassword.this).disPlayDialog(json.getString("message"), false, false);
						} else {
							new ShowDialog(ForgotPassword.this).disPlayDialog(json.getString("message"), false, false);

						}
					}
				}
				catch(JSONException ex)
				{
					ex.printStackTrace();
				}

				catch (Exception ex){
					new ShowDialog(ForgotPassword.this).disPlayDialog(R.string.error,false,false);
				}
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity, because no view consumed it, hides the soft
		// keyboard before the default handling runs.
		suspendKeyPad();
		return super.onTouchEvent(event);
	}
	
	public void suspendKeyPad()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
			// With no focused view, getCurrentFocus returns null and this call throws; the empty
			// catch then turns the method into a no-op.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception ex){}

	}
}
