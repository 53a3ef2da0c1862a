/*
 * Lets the user write a mail and send it through the server's /mail/send endpoint. onCreate builds
 * sizes and user info, then setGUI relabels the shared layout's four fields, fills in the receiver
 * from the launching intent's "email" extra and wires the submit image. Submit checks each field
 * in order and then the network before sendMail posts the fields as body parameters with the
 * Access-Token header. A success message closes the screen once confirmed; failures show a dialog
 * and keep the input.
 */
package ixravik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * A form that sends a mail through the server using the add-offer layout. Its name, description,
 * start date and end date fields hold the receiver, the sender, the subject and the body.
 */
public class ReplyActivity extends Activity {

    FontSizes sizes;
    CustomTypeFace typeFace;
    /**
     * Supplies the Access-Token header for the send request.
     */
    UserInfo userInfo;
    /**
     * Containers of the four fields and the submit image; setGUI only sets their margins.
     */
    LinearLayout llReceiver, llSender, llSubject, llContent, llSubmit;
    private EditText receiver;
    private EditText sender;
    private EditText subject;
    private EditText content;
    ImageView imgSubmit;
    Dialog selDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-offer layout; setGUI gives its fields mail meanings through hints.
        setContentView(R.layout.activity_add_offer);

        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(this);
        userInfo = new UserInfo(this);
        // Runs after sizes and userInfo are set because setGUI reads both.
        setGUI();
    }

    void setGUI() {


        ImageView menu = (ImageView) findViewById(R.id.menu);
        menu.setVisibility(View.GONE);

        TextView header = (TextView) findViewById(R.id.header);
        header.setTypeface(CustomTypeFace.ARIAL);
        header.setTextSize(sizes.getLargeFontSize());
        header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        header.setText("Reply mail");

        imgSubmit = (ImageView) findViewById(R.id.imgSubmit);

        // The shared layout's offer name, description and date fields serve as the mail fields;
        // the hints below say which is which.
        receiver = (EditText) findViewById(R.id.edtOfferName);
        sender = (EditText) findViewById(R.id.edtDescription);
        subject = (EditText) findViewById(R.id.edtstartdate);
        content = (EditText) findViewById(R.id.edtenddate);
        
        receiver.setHint("receiver email");
        sender.setHint("sender email");
        subject.setHint("subject");
        content.setHint("content");
        // The launching intent must carry an "email" extra; a non-empty one fills in the receiver,
        // and an empty one leaves that field for the user.
        if (getIntent().getStringExtra("email").length() > 0){
            receiver.setText(getIntent().getStringExtra("email"));
        }


        llReceiver = (LinearLayout) findViewById(R.id.llOfferName);
        llSender = (LinearLayout) findViewById(R.id.llDiscription);
        llSubject = (LinearLayout) findViewById(R.id.llStartdate);
        llContent = (LinearLayout) findViewById(R.id.llEndtdate);
        llSubmit = (LinearLayout) findViewById(R.id.llSubmit);


        receiver.setTypeface(CustomTypeFace.ARIAL);
        sender.setTypeface(CustomTypeFace.ARIAL);
        subject.setTypeface(CustomTypeFace.ARIAL);
        content.setTypeface(CustomTypeFace.ARIAL);

        receiver.setTextSize(sizes.getMediumFontSize());
        sender.setTextSize(sizes.getMediumFontSize());
        subject.setTextSize(sizes.getMediumFontSize());
        content.setTextSize(sizes.getMediumFontSize());
     
        receiver.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        sender.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        subject.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        content.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

        RelativeLayout.LayoutParams llReceiverParam = (RelativeLayout.LayoutParams) llReceiver.getLayoutParams();
        // The receiver row gets twice the base padding above it; a base padding of 10 px gives 20
        // px.
        llReceiverParam.setMargins(sizes.getSmallPadding(), sizes.getPadding() * 2, sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llSenderParam = (RelativeLayout.LayoutParams) llSender.getLayoutParams();
        llSenderParam.setMargins(sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llContentParam = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
        llContentParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llSubjectParam = (RelativeLayout.LayoutParams) llSubject.getLayoutParams();
        llSubjectParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llSubmitParam = (RelativeLayout.LayoutParams) llSubmit.getLayoutParams();
        // Only the submit row's top margin is set, at three times the base padding; 10 px gives 30
        // px.
        llSubmitParam.setMargins(0, sizes.getPadding() * 3, 0, 0);

        imgSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               
                // Fields are checked in the order receiver, sender, subject, content, and only the
                // first empty one's message is shown. length() counts characters, so a field
                // holding only spaces passes.
                if (receiver.length() > 0){
                    if (sender.length() > 0){
                        if (subject.length() > 0){
                            if (content.length() > 0) {
                                // The network is checked only after all four fields are filled.
                                Connectivity connectivity = new Connectivity(ReplyActivity.this);
                                if (connectivity.isNetworkAvailable()) {
                                    sendMail();
                                } else {
                                    ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                                    showDialog.disPlayDialog(R.string.internet, false, false);
                                }
                            }else {
                                ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                                showDialog.disPlayDialog("Content can;t be empty", false, false);
                            }
                        }else {
                            ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                            showDialog.disPlayDialog("subject can't be empty", false, false);
                        }
                    }else {
                        ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                        showDialog.disPlayDialog("sender email can't be empty", false, false);
                    }
                }else {
                    ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                    showDialog.disPlayDialog("receiver email can't be empty", false, false);
                }
            }
        });
    }


    void sendMail(){

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = this.getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        // Like the list screen's loader: a quarter of the screen width and closable only by the
        // callback.
        dialog.show();

        String url = Entities.url + "/mail/send";

        Builders.Any.B builder = Ion.with(this).load(url);

        // 20 * 1000 ms gives a 20-second request limit.
        builder.setTimeout(20 * 1000);
        // The four values below are sent as form body parameters next to this header.
        builder.setHeader("Access-Token", userInfo.getAccessToken());
        // The sender comes from the layout's description field and the receiver from its name
        // field, matching the hints set above.
        builder.setBodyParameter("sender_email", sender.getText().toString());
        builder.setBodyParameter("receiver_email", receiver.getText().toString());
        builder.setBodyParameter("subject", subject.getText().toString());
        builder.setBodyParameter("body", content.getText().toString());
        // The reply is read as a raw string and parsed in the callback.
        builder.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // Closed before parsing, so the loader goes away on every outcome.
                        dialog.cancel();
                        try {
                            // Parsing runs before e is checked, so when result cannot be parsed
                            // into an object with a "response" field, a catch block shows the
                            // generic error before e is looked at.
                            JSONObject object = new JSONObject(result).getJSONObject("response");
                            Log.e("@@@@@@@@@@@@", "" + result);
                            // Any request error, timeout included, gets the generic error message
                            // here.
                            if (e != null) {
                                ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                                showDialog.disPlayDialog(R.string.error, false, false);
                            } else {

                                if (!object.getBoolean("error")) {
                                    // This dialog shadows the progress dialog; its button1 closes
                                    // the message and calls finish(), ending this screen only
                                    // after the user confirms success.
                                    final Dialog dialog = new ShowDialog(ReplyActivity.this).disPlayDialog(object.getString("message"), false, false);
                                    dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                           finish();
                                        }
                                    });
                                } else {
                                    // On a server-side error the message is shown and the form
                                    // keeps what the user typed.
                                    ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                                    showDialog.disPlayDialog(object.getString("message"), false, false);
                                }


                            }
                        } catch (JSONException e1) {
                            // A JSON parse failure is logged and shows the generic error. The form
                            // keeps its input.
                            e1.printStackTrace();
                            ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                            showDialog.disPlayDialog(R.string.error, false, false);
                        } catch (Exception e1) {
                            // Other exceptions show the generic error without printing a stack
                            // trace.
                            ShowDialog showDialog = new ShowDialog(ReplyActivity.this);
                            showDialog.disPlayDialog(R.string.error, false, false);
                        }
                    }
                });

    }
}
