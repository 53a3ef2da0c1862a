/*
 * Shows one shared document's image and lets the user post a text suggestion on it. onCreate reads
 * the docsData passed under the "docData" extra and builds the screen in setGUI, which makes this
 * activity the send button's listener. onClick checks the network and a non-empty reply, then
 * sendComment posts the comment with Ion and reports the server's message through ShowDialog. The
 * data field set in onCreate is read by both setGUI and sendComment.
 */
package document;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;
import dataclasses.docsData;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class ViewDocs extends Activity implements View.OnClickListener {
	private ImageView docImage;
	private EditText etRply;
	docsData data;
	private Button btnSend;
	String[] images = new String[1];
	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_docs);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userinfo = new UserInfo(this);
		// The launching intent must carry a docsData under "docData"; setGUI and sendComment read
		// its fields without a null check.
		data = (docsData) getIntent().getSerializableExtra("docData");
		setGUI();
	}

	void setGUI() {
		ImageView menu = ((ImageView) findViewById(R.id.menuTest));
		menu.setVisibility(View.GONE);

		LinearLayout llBtn = (LinearLayout) findViewById(R.id.llBtn);
		LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain);
		docImage = (ImageView) findViewById(R.id.ivShowDocs);
		DeBug.ShowLog("doc url in viewDoc...." + data.doc_url);
		// Only a URL containing "http" is loaded and made tappable; otherwise the image view keeps
		// its layout content and gets no click listener. Ion shows no_documents while loading and
		// on failure.
		if (data.doc_url.contains("http")) {
			images[0] = data.doc_url;
			DeBug.ShowLog("" + Ion.with(docImage).placeholder(R.drawable.no_documents).error(R.drawable.no_documents).load(data.doc_url));
			docImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new ShowImage(ViewDocs.this).Display(images, 0);
				}
			});
		}
		btnSend = (Button) findViewById(R.id.btnSend);
		etRply = (EditText) findViewById(R.id.et_rply);
		TextView tvSuggestn = (TextView) findViewById(R.id.tvSuggestion);
		tvSuggestn.setTypeface(CustomTypeFace.ARIAL);
		btnSend.setTypeface(CustomTypeFace.ARIAL);
		etRply.setTypeface(CustomTypeFace.ARIAL);
		// adding font size
		tvSuggestn.setTextSize(sizes.getLargeFontSize());
		btnSend.setTextSize(sizes.getMediumFontSize());
		etRply.setTextSize(sizes.getSmallFontSize());

		// adding padding

		tvSuggestn.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		// The button is padded three small paddings wide and half of one tall; integer division
		// means a small padding of 5 px gives 2 px top and bottom.
		btnSend.setPadding(sizes.getSmallPadding() * 3, sizes.getSmallPadding() / 2, sizes.getSmallPadding() * 3, sizes.getSmallPadding() / 2);
		etRply.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), 0);
		llMain.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		// These casts assume docImage and llBtn sit in a LinearLayout and llMain in a FrameLayout;
		// any other parent type throws ClassCastException. The margins are changed on the existing
		// params objects before the first layout pass.
		LinearLayout.LayoutParams docImageParam = (LinearLayout.LayoutParams) docImage.getLayoutParams();
		docImageParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams llBtnParam = (LinearLayout.LayoutParams) llBtn.getLayoutParams();
		llBtnParam.setMargins(0, sizes.getPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llMain.getLayoutParams();
		layoutParams.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		btnSend.setOnClickListener(this);

	}

	void sendComment() {
		final ProgressDialog dialog = new ProgressDialog(ViewDocs.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Narrows the non-cancelable loader to a quarter of the screen width, e.g. 270 px on a
		// 1080 px display; it stays up until the callback cancels it.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);

		dialog.show();

		// Posts the comment as form fields with a 20 second timeout; attachment is the literal
		// text "null", and file_id and sharing_id come from the docsData.
		Ion.with(this).load(Entities.url + "/files/comment").setTimeout(20000).setBodyParameter("file_id", data.file_id).setBodyParameter("user_id", "" + userinfo.getUserId()).setBodyParameter("sharing_id", data.id)
				.setBodyParameter("attachment", "null").setBodyParameter("comment", etRply.getText().toString()).asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						dialog.cancel();
						JSONObject jobject;
						try {
							if (e != null) {
								// A TimeoutException, raised once the 20 second limit passes, gets
								// its own message; any other transport error shows the generic
								// one.
								if (e instanceof TimeoutException) {

									new ShowDialog(ViewDocs.this).disPlayDialog(R.string.connection_timeout, false, false);
								} else

									new ShowDialog(ViewDocs.this).disPlayDialog(R.string.error, false, false);
							} else {
								jobject = new JSONObject(result).getJSONObject("response");
								Log.e("@@@@@@@@@@@@", "" + result);
								// The server nests its answer in "response"; its boolean "error"
								// picks whether false or true is passed to ShowDialog along with
								// the server's own "message".
								if (jobject.getBoolean("error")) {
									new ShowDialog(ViewDocs.this).disPlayDialog(jobject.getString("message"), false, false);

								} else {
									new ShowDialog(ViewDocs.this).disPlayDialog(jobject.getString("message"), true, false);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e2) {
							e2.printStackTrace();
							new ShowDialog(ViewDocs.this).disPlayDialog(R.string.error, false, false);
						}

					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			// The network is checked before the reply, so with no connection the internet message
			// appears even for an empty field. length() counts every character, so a reply of only
			// spaces is sent.
			if (new Connectivity(this).isNetworkAvailable()) {
				if (etRply.length() > 0) {
					sendComment();
				} else {
					new ShowDialog(this).disPlayDialog("please add suggestion", true, false);
				}
			} else {
				new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
			}
			break;
		}
	}

}
