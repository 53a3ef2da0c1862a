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
 * A form that sends a mail through the server using the add-offer layout. The name field is the
 * receiver, description the sender, startDate the subject and endDate the body.
 */
public class ReplyActivity extends Activity {

    FontSizes sizes;
    CustomTypeFace typeFace;
    UserInfo userInfo;
    LinearLayout llName, llDescription, llStartDate, llEndDate, llSubmit;
    private EditText name;
    private EditText description;
    private EditText startDate;
    private EditText endDate;
    ImageView imgSubmit;
    Dialog selDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer);

        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(this);
        userInfo = new UserInfo(this);
        setGUI();
    }

    void setGUI() {


        ImageView imageView_submit = (ImageView) findViewById(R.id.menu);
        imageView_submit.setVisibility(View.GONE);

        TextView header = (TextView) findViewById(R.id.header);
        header.setTypeface(CustomTypeFace.ARIAL);
        header.setTextSize(sizes.getLargeFontSize());
        header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        header.setText("Reply mail");

        imgSubmit = (ImageView) findViewById(R.id.imgSubmit);

        // These field names follow the shared layout, not their role here; the hints below give
        // the real meaning.
        name = (EditText) findViewById(R.id.edtOfferName);
        description = (EditText) findViewById(R.id.edtDescription);
        startDate = (EditText) findViewById(R.id.edtstartdate);
        endDate = (EditText) findViewById(R.id.edtenddate);
        
        name.setHint("receiver email");
        description.setHint("sender email");
        startDate.setHint("subject");
        endDate.setHint("content");
        // The launching Intent must carry a String "email" extra, because a missing extra gives
        // null and this call throws. An empty string leaves the receiver field blank.
        if (getIntent().getStringExtra("email").length() > 0){
            name.setText(getIntent().getStringExtra("email"));
        }


        llName = (LinearLayout) findViewById(R.id.llOfferName);
        llDescription = (LinearLayout) findViewById(R.id.llDiscription);
        llStartDate = (LinearLayout) findViewById(R.id.llStartdate);
        llEndDate = (LinearLayout) findViewById(R.id.llEndtdate);
        llSubmit = (LinearLayout) findViewById(R.id.llSubmit);


        name.setTypeface(CustomTypeFace.ARIAL);
        description.setTypeface(CustomTypeFace.ARIAL);
        startDate.setTypeface(CustomTypeFace.ARIAL);
        endDate.setTypeface(CustomTypeFace.ARIAL);

        name.setTextSize(sizes.getMediumFontSize());
        description.setTextSize(sizes.getMediumFontSize());
        startDate.setTextSize(sizes.getMediumFontSize());
        endDate.setTextSize(sizes.getMediumFontSize());
     
        name.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        description.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        startDate.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
        endDate.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

        // Each cast assumes the container is a child of a RelativeLayout in activity_add_offer.
        RelativeLayout.LayoutParams llEventTitleParam = (RelativeLayout.LayoutParams) llName.getLayoutParams();
        llEventTitleParam.setMargins(sizes.getSmallPadding(), sizes.getPadding() * 2, sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llNameParam = (RelativeLayout.LayoutParams) llDescription.getLayoutParams();
        llNameParam.setMargins(sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llEventPhotoParam = (RelativeLayout.LayoutParams) llEndDate.getLayoutParams();
        llEventPhotoParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llEventUTubeUrlParam = (RelativeLayout.LayoutParams) llStartDate.getLayoutParams();
        llEventUTubeUrlParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

        RelativeLayout.LayoutParams llEventAttachmentParam = (RelativeLayout.LayoutParams) llSubmit.getLayoutParams();
        llEventAttachmentParam.setMargins(0, sizes.getPadding() * 3, 0, 0);

        imgSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               
                // Fields are checked in the order receiver, sender, subject, content, and only the
                // first empty one is reported. Length counts whitespace, so a lone space passes.
                if (name.length() > 0){
                    if (description.length() > 0){
                        if (startDate.length() > 0){
                            if (endDate.length() > 0) {
                                // The network is checked only once all four fields are non-empty.
                                if (new Connectivity(ReplyActivity.this).isNetworkAvailable()) {
                                    sendMail();
                                } else {
                                    new ShowDialog(ReplyActivity.this).disPlayDialog(R.string.internet, false, false);
                                }
                            }else {
                                new ShowDialog(ReplyActivity.this).disPlayDialog("Content can;t be empty", false, false);
                            }
                        }else {
                            new ShowDialog(ReplyActivity.this).disPlayDialog("subject can't be empty", false, false);
                        }
                    }else {
                        new ShowDialog(ReplyActivity.this).disPlayDialog("sender email can't be empty", false, false);
                    }
                }else {
                    new ShowDialog(ReplyActivity.this).disPlayDialog("receiver email can't be empty", false, false);
                }
            }
        });
    }


    /**
     * Sends the four fields as body parameters with the access token and a 20 s timeout. The
     * screen closes only after a success message is acknowledged.
     */
    void sendMail(){

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = this.getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        String url = Entities.url + "/mail/send";

        Builders.Any.B builder = Ion.with(this).load(url);

        builder.setTimeout(20 * 1000);
        builder.setHeader("Access-Token", userInfo.getAccessToken());
        // The sender comes from the description field and the receiver from the name field,
        // matching the hints set above.
        builder.setBodyParameter("sender_email", description.getText().toString());
        builder.setBodyParameter("receiver_email", name.getText().toString());
        builder.setBodyParameter("subject", startDate.getText().toString());
        builder.setBodyParameter("body", endDate.getText().toString());
        builder.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // The loader is cancelled before parsing so every path closes it.
                        dialog.cancel();
                        try {
                            JSONObject object = new JSONObject(result).getJSONObject("response");
                            Log.e("@@@@@@@@@@@@", "" + result);
                            // Unlike PackageList, a timeout gets the generic error with no
                            // separate message.
                            if (e != null) {
                                new ShowDialog(ReplyActivity.this).disPlayDialog(R.string.error, false, false);
                            } else {

                                if (!object.getBoolean("error")) {
                                    final Dialog dialog = new ShowDialog(ReplyActivity.this).disPlayDialog(object.getString("message"), false, false);
                                    dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                           // The activity finishes only from this button's
                                           // handler.
                                           finish();
                                        }
                                    });
                                } else {
                                    new ShowDialog(ReplyActivity.this).disPlayDialog(object.getString("message"), false, false);
                                }


                            }
                        } catch (JSONException e1) {
                            // A JSON parse failure is logged and shows the generic error. The form
                            // keeps its input.
                            e1.printStackTrace();
                            new ShowDialog(ReplyActivity.this).disPlayDialog(R.string.error, false, false);
                        } catch (Exception e1) {
                            // Other exceptions show the generic error without logging a stack
                            // trace.
                            new ShowDialog(ReplyActivity.this).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });

    }
}
