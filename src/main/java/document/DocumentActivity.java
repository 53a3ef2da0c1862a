/*
 * Fetches the current user's shared documents from the server and lists them, and tapping a row's
 * view label opens ViewDocs with that item. onCreate builds the size, user and typeface helpers
 * and sets isCreated, then setGUI checks the network and calls getdocs only while that flag is
 * set. getdocs shows a blocking progress dialog, requests JSON through Ion, refills docArrList and
 * attaches a new DocsAdapter, which reads that same list for every row. Each failure along the way
 * ends in a ShowDialog message instead of a list.
 */
package document;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActivity extends Activity {

	private ListView listview;
	/**
	 * Shared by the network callback, which clears and refills it, and by DocsAdapter, which reads
	 * it by position for every row.
	 */
	ArrayList<docsData> docArrList = new ArrayList<>();
	DocsAdapter mAdapter;
	/**
	 * Set in onCreate and cleared just before the request starts, so setGUI issues the fetch once;
	 * it stays true if the connectivity check fails.
	 */
	boolean isCreated = false;
	FontSizes sizes;
	UserInfo userinfo;
	CustomTypeFace typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_docs);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		userinfo = new UserInfo(this);
		typeFace = new CustomTypeFace(this);
		isCreated = true;

		setGUI();
	}

	void setGUI() {

		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		menu.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.docList);
		listview.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		if (isCreated) {

			// call for network connectivity
			boolean isConnOn = new Connectivity(DocumentActivity.this)
					.isNetworkAvailable();
			if (isConnOn) {
				// Cleared before getdocs so a later setGUI call cannot start a second request.
				isCreated = false;
				getdocs();
			} else {
				new ShowDialog(this).disPlayDialog(R.string.internet, false,
						false);
			}

		} 
	}

	void getdocs() {

		
		final ProgressDialog dialog = new ProgressDialog(DocumentActivity.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loader is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		// Not cancelable, so the user waits until the callback cancels it.
		dialog.setCancelable(false);
		dialog.show();

		String url = Entities.url + "/files/all?user_id="
				+ userinfo.getUserId();

		// Ion gives up after 20000 ms and then passes a non-null exception to onCompleted instead
		// of a result.
		Ion.with(DocumentActivity.this).load(url).setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(final Exception e, String result) {
						// Cancelled first so the loader goes away whichever branch follows.
						dialog.cancel();
						try {

							if (e != null) {

								// A timeout gets its own message; every other transport failure
								// shows the generic error.
								if (e instanceof TimeoutException) {
									new ShowDialog(DocumentActivity.this)
											.disPlayDialog(
													R.string.connection_timeout,
													false, false);
								} else {
									new ShowDialog(DocumentActivity.this)
											.disPlayDialog(R.string.error,
													false, false);
								}
							} else {
								// Expects an object whose "response" holds a boolean "error" and
								// either a "message" or a "result" array.
								JSONObject job = new JSONObject(result)
										.getJSONObject("response");

								Log.e("@@@@@@@@@@@@", "" + result);

								// On a server-reported error the old list is kept and the server's
								// own message is shown.
								if (job.getBoolean("error")) {

									new ShowDialog(DocumentActivity.this)
											.disPlayDialog(
													job.getString("message"),
													false, false);
								} else {
									docArrList.clear();
									JSONArray docsArr = job
											.getJSONArray("result");
									// An empty array leaves the list empty, so the adapter set
									// below shows no rows.
									if (docsArr.length() > 0) {
										for (int i = 0; i < docsArr.length(); i++) {
											JSONObject docsObj = docsArr
													.getJSONObject(i);
											docsData data = new docsData();
											data.id = docsObj.getString("id");
											data.file_id = docsObj
													.getString("file_id");
											data.sender_id = docsObj
													.getString("sender_id");

											// A missing key here or in "file" throws
											// JSONException. That leaves the list partly filled,
											// sets no adapter and shows the error dialog.
											JSONObject senderObj = docsObj
													.getJSONObject("sender");
											// Joins title, first name and last name with single
											// spaces, in that order.
											data.sender_name = senderObj
													.getString("title")
													+ " "
													+ senderObj
															.getString("first_name")
													+ " "
													+ senderObj
															.getString("last_name");
											data.receiver_id = docsObj
													.getString("receiver_id");
											JSONObject fileObj = docsObj
													.getJSONObject("file");
											// The numeric type code is stored as its display
											// label, not as the raw code.
											data.document_type = checkDocType(fileObj.getString("document_type"));

											data.doc_url = fileObj
													.getString("document");
											data.timestamp = fileObj
													.getString("timestamp");

											docArrList.add(data);
										}
									}
								}
							}

							// Reached after the error dialogs and after a successful parse, but
							// not after a throw, so a JSONException leaves the earlier adapter in
							// place.
							mAdapter = new DocsAdapter();
							listview.setAdapter(mAdapter);
						} catch (JSONException e1) {
							e1.printStackTrace();
							new ShowDialog(DocumentActivity.this).disPlayDialog(
									R.string.error, false, false);
						} catch (Exception e2) {
							e2.printStackTrace();
							new ShowDialog(DocumentActivity.this).disPlayDialog(
									R.string.error, false, false);
						}
					}
				});
	}
	
	/**
	 * Maps the type codes "1" to "5" to fixed labels and any other code to "document"; e.g. "3"
	 * returns "X-ray". A null code would throw NullPointerException in the switch.
	 */
	String checkDocType(String docTYpe){
		
		switch (docTYpe) {
		case "1":
			docTYpe = "Prescription";
			break;
		case "2":
			docTYpe = "Lab Report";
			break;

		case "3":
			docTYpe = "X-ray";
			break;
		case "4":
			docTYpe = "Bills";
			break;
		case "5":
			docTYpe = "one document";
			break;
		default:
			docTYpe = "document";
			break;
		}
		
		return docTYpe;
	}

	/**
	 * Row count, items and ids all come straight from docArrList; the item id is just the
	 * position.
	 */
	class DocsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return docArrList.size();
		}

		@Override
		public Object getItem(int position) {
			return docArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// Inflating, styling and padding happen only for a new row; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.doc_list_row, null);
				holder.rootLay = (LinearLayout) convertView
						.findViewById(R.id.rootLay);
				holder.tvSharedText = (TextView) convertView
						.findViewById(R.id.tvSharedText);
				holder.datenTime = (TextView) convertView
						.findViewById(R.id.dateTime);
				holder.view = (TextView) convertView.findViewById(R.id.view);

				holder.tvSharedText.setTypeface(CustomTypeFace.ARIAL);
				holder.view.setTypeface(CustomTypeFace.ARIAL);
				holder.datenTime.setTypeface(CustomTypeFace.ARIAL);
				holder.tvSharedText.setTextSize(sizes.getMediumFontSize());
				holder.datenTime.setTextSize(sizes.getSmallFontSize());
				holder.view.setTextSize(sizes.getLargeFontSize());

				// set paddings
				holder.rootLay.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				holder.tvSharedText.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				holder.datenTime.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				holder.view.setPadding(sizes.getSmallPadding(), 0,
						sizes.getSmallPadding(), sizes.getMediumPadding());

				// Root layout LayoutParams
				LinearLayout.LayoutParams rootLayParam = (LinearLayout.LayoutParams) holder.rootLay
						.getLayoutParams();
				// The top margin spaces each row from the one above.
				rootLayParam.setMargins(0, sizes.getSmallPadding(), 0, 0);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// bound on every call so recycled rows open their current item
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The docsData item travels as an extra, so it must be Serializable or
					// Parcelable; finish then takes this list off the back stack.
					startActivity(new Intent(DocumentActivity.this, ViewDocs.class)
					.putExtra("docData", docArrList.get(position)));
					finish();
				}
			});

			// The text reads as the sender's name, " has shared " and the type label, e.g. a type
			// code of "2" ends in "has shared Lab Report".
			String sharedTxt = docArrList.get(position).sender_name
					+ " has shared "+docArrList.get(position).document_type;
			holder.tvSharedText.setText(sharedTxt);
			// Every single space in the timestamp is doubled, e.g. "a b" becomes "a  b".
			holder.datenTime.setText(docArrList.get(position).timestamp
					.replace(" ", "  "));

			return convertView;
		}

		class ViewHolder {
			LinearLayout rootLay;
			TextView tvSharedText;
			TextView datenTime;
			TextView view;
		}
	}
}
