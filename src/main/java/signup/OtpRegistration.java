/*
 * Runs a two-step phone check: a ten-digit number from the mobile field is posted to generateotp,
 * and the otp_id that comes back is kept in a field for the second step. The server's OTP dialog
 * then posts the typed code with that otp_id to matchotp. On success the phone is saved to
 * UserInfo, and the screen either returns RESULT_OK (when started with an "otp" extra) or opens
 * SignUp with the code, phone and otp_id. A blocking progress dialog covers each request and is
 * dismissed first in each callback.
 */
package signup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import org.json.JSONException;
import org.json.JSONObject;
import entity.Entities;

/**
 * Screen that sends the number typed into the mobile field to generateotp, then checks the
 * entered code against matchotp. Success either returns RESULT_OK to the caller or opens SignUp.
 */
public class OtpRegistration extends Activity implements View.OnClickListener {

    /**
     * Holds the phone number even though its view id is R.id.email; onClick requires exactly 10
     * characters here before any request.
     */
    EditText mobile;
    FontSizes sizes;
    CustomTypeFace typeFace;
    String firstName = "";
    String lastName = "";
    String usrEmail = "";
    String id = "";
    /**
     * Set from the generateotp reply and read later by the verify handler and the SignUp intent; a
     * resend overwrites it with the newest id.
     */
    int otpId;

    /**
     * sizes and typeFace must exist before setGUI runs, because setGUI reads sizes for every text
     * size and padding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_reg);
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(this);
        setGUI();
    }

    /**
     * Scales fonts, paddings and margins from FontSizes so the layout follows screen density, then
     * wires the only click listener, on the send button.
     */
    void setGUI() {
        LinearLayout loginLay = (LinearLayout) findViewById(R.id.loginLay);
        LinearLayout loginLay1 = (LinearLayout) findViewById(R.id.loginLay1);
        LinearLayout emailLay = (LinearLayout) findViewById(R.id.emailLay);
        ImageView menu = (ImageView) findViewById(R.id.menuTest);
        ImageView logo = (ImageView) findViewById(R.id.logoTest);
        menu.setVisibility(View.GONE);
        ImageView header = (ImageView) findViewById(R.id.headerTest);
        TextView frgtpwd = (TextView) findViewById(R.id.frgtpwd);
        TextView otpMsgTxt = (TextView) findViewById(R.id.otpMsgTxt);
        TextView emailHint = (TextView) findViewById(R.id.emailHint);
        TextView btnLogin = (TextView) findViewById(R.id.btn_login);
        mobile = (EditText) findViewById(R.id.email);
        frgtpwd.setTypeface(CustomTypeFace.ARIAL);
        otpMsgTxt.setTypeface(CustomTypeFace.ARIAL);
        emailHint.setTypeface(CustomTypeFace.ARIAL);
        btnLogin.setTypeface(CustomTypeFace.ARIAL);
        mobile.setTypeface(CustomTypeFace.ARIAL);
        frgtpwd.setTextSize(sizes.getMediumFontSize());
        emailHint.setTextSize(sizes.getSmallFontSize());
        otpMsgTxt.setTextSize(sizes.getSmallFontSize());
        btnLogin.setTextSize(sizes.getSmallFontSize());
        mobile.setTextSize(sizes.getSmallFontSize());
        logo.setPadding(sizes.getPadding(), 0, 0, 0);
        header.setPadding(sizes.getMediumPadding(), sizes.getPadding(),sizes.getMediumPadding(), sizes.getPadding());
        frgtpwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getMediumPadding());
        btnLogin.setPadding(sizes.getPadding()*2, sizes.getMediumPadding(),sizes.getPadding()*2, sizes.getMediumPadding());
        mobile.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getMediumPadding());
        otpMsgTxt.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getMediumPadding());
        // The casts assume each view's parent is a LinearLayout; the margins are changed on the
        // existing params object in place.
        LinearLayout.LayoutParams btnLoginParam = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
        btnLoginParam.setMargins(0, sizes.getMediumPadding(), 0,sizes.getPadding());
        loginLay1.setPadding(sizes.getPadding(), sizes.getMediumPadding(),sizes.getPadding(), sizes.getMediumPadding());
        LinearLayout.LayoutParams loginLayParam = (LinearLayout.LayoutParams) loginLay.getLayoutParams();
        loginLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getPadding());
        LinearLayout.LayoutParams emailLayParam = (LinearLayout.LayoutParams) emailLay.getLayoutParams();
        emailLayParam.setMargins(0, sizes.getPadding(),0, sizes.getPadding());
        btnLogin.setOnClickListener(this);
    }

    /**
     * Checks run in order: length, then network, then the request, so an invalid number never
     * reaches the connectivity check.
     */
    @Override
    public void onClick (final View v){
        switch (v.getId()) {
            case R.id.btn_login:
                if (mobile.length() == 10) {
                    if (new Connectivity(this).isNetworkAvailable()) {
                        suspendKeyPad();
                        // Disabling the button stops a second tap from sending a duplicate
                        // request; the generateotp callback turns it back on.
                        v.setClickable(false);
                        genrateOtp(v,1);
                    } else {
                        new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
                    }
                } else {
                    new ShowDialog(this).disPlayDialog(R.string.validmobile, false, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the number, then builds the verify flow inside the success callback, so matchotp can
     * only be reached after an otp_id has arrived.
     */
    void genrateOtp(final View v, int type) {
        Log.d("aj", "email in forgot pawd..." + mobile.getText());
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        // Not cancelable, so the user cannot dismiss it while the request is pending; only the
        // callback closes it.
        dialog.setCancelable(false);
        dialog.show();

        Builders.Any.B ion = Ion.with(this)
                .load(Entities.url + "/rest_bookings/generateotp");
        // Timeout in milliseconds, so a request fails after 20 seconds without a reply.
        ion.setTimeout(20000);
        ion.setBodyParameter("data[mobile]", mobile.getText().toString());
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The loader is closed and the button re-enabled before any parsing, so every
                // outcome, error or not, restores the screen.
                dialog.cancel();
                v.setClickable(true);
                try {
                    // The reply is read as {"response": {"error": bool, "message": ..., "result":
                    // {"otp_id": int}}}; a missing key throws and lands in a catch below.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
                    Log.e("@@@@@@@@@@@@", "" + result);
                    // The transport error is checked first, then the server's own error flag,
                    // whose message is shown as is.
                    if (e != null) {
                        new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                    } else if (jsonObject.getBoolean("error")) {
                        new ShowDialog(OtpRegistration.this).disPlayDialog(jsonObject.getString("message"), false, false);
                    } else {
                        JSONObject jsonObj = jsonObject.getJSONObject("result");
                        otpId = jsonObj.getInt("otp_id");
                        // The number is always 10 characters here, so substring(6) keeps the last
                        // four, e.g. "9876543210" shows "******3210". The returned dialog holds
                        // the code field and the resend and verify views looked up below.
                        final Dialog dialog = new ShowDialog(OtpRegistration.this).bookSuccessfullyTest("OTP", false, false, "we have sent an otp to ******"+ mobile.getText().toString().substring(6));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        final EditText etOtp=(EditText)dialog.findViewById(R.id.etOtp_alert);
                        dialog.findViewById(R.id.tvResend).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resend closes this dialog and starts a fresh generateotp round;
                                // the new reply opens a new dialog and replaces otpId.
                                dialog.cancel();
                                genrateOtp(v,1);
                            }
                        });
                        dialog.findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // An empty code shows "Please enter otp" and leaves the dialog
                                // open; only a non-empty code closes it and calls matchotp.
                                if (etOtp.length() > 0) {
                                    suspendKeyPad();
                                dialog.cancel();
                                final ProgressDialog dialog2 = new ProgressDialog(OtpRegistration.this);
                                dialog2.setMessage(getResources().getString(R.string.loader_message));
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
                                dialog2.setCancelable(false);
                                dialog2.show();
                            // Sends the typed code together with the stored otpId, which is turned
                            // into text by string concatenation.
                            Builders.Any.U ion = Ion.with(OtpRegistration.this)
                                    .load(Entities.url + "/rest_bookings/matchotp").setTimeout(20000)
                                    .setBodyParameter("data[otp]", etOtp.getText().toString())
                                    .setBodyParameter("data[otp_id]", ""+otpId);
                            ion.asString().setCallback(new FutureCallback<String>() {

                                @Override
                                public void onCompleted(Exception e, String result) {
                                    dialog2.cancel();
                                    try {
                                        JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
                                        Log.e("@@@@@@@@@@@@", "" + result);
                                        if (e != null) {
                                            new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                                        } else if (jsonObject.getBoolean("error")) {
                                            new ShowDialog(OtpRegistration.this).disPlayDialog(jsonObject.getString("message"), false, false);
                                        } else {
                                            // The phone is saved only after matchotp succeeds.
                                            new UserInfo(OtpRegistration.this).setPhone(mobile.getText().toString());
                                            // With an "otp" extra the caller gets RESULT_OK and no
                                            // new screen; without it SignUp receives the code,
                                            // phone and otp_id.
                                            if (getIntent().hasExtra("otp"))
                                                setResult(RESULT_OK);

                                            else  startActivity(new Intent(OtpRegistration.this, SignUp.class)
                                                    .putExtra("otp",etOtp.getText().toString())
                                                    .putExtra("phone", mobile.getText().toString())
                                                    .putExtra("otpId", otpId));
                                           // Runs in both branches, so this screen always closes
                                           // after a successful match.
                                           finish();
                                        }
                                    } catch (Exception e1) {
                                        // Any parse or key failure in the matchotp reply shows the
                                        // generic error dialog.
                                        new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                                    }
                                }
                            });

                        } else
                            new ShowDialog(OtpRegistration.this).disPlayDialog("Please enter otp", false, false);
            }
        });
                    }
                } catch (JSONException e1) {
                    // A JSONException is caught before the general Exception, so a malformed
                    // generateotp reply only prints a stack trace and shows no dialog.
                    e1.printStackTrace();
                } catch (Exception e1) {
                    new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                }
            }
        });
    }

    /**
     * A touch that no view consumes hides the keyboard; the result of the superclass call is
     * returned unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        suspendKeyPad();
        return super.onTouchEvent(event);
    }
    /**
     * getCurrentFocus can return null when no view has focus; the resulting exception is
     * swallowed, so the call then does nothing.
     */
    public void suspendKeyPad() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

    }
}
