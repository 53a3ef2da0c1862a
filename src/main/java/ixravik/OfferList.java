/*
 * Shows the user's offers in a list loaded from the server and lets the user add or delete them.
 * onCreate builds the screen through setGUI, which starts getOffers when the network is up.
 * getOffers sends a GET with the user's access token, rebuilds offerList from the JSON reply and
 * sets a fresh OfferAdapter that reads that list. Each row's delete button calls deleteOffer,
 * which sends a DELETE and reloads the list once the user taps the success dialog's button. A
 * successful return from AddOfferActivity also reloads.
 */
package ixravik;

import android.app.Activity;
import android.app.Dialog;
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

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import entity.Entities;

public class OfferList extends Activity {
	private ListView listview;
	

	/**
	 * Null until the first successful load, then replaced on every later one.
	 */
	OfferAdapter mAdapter;

	/**
	 * One map per offer with keys offer_id, offer_title, offer_description, offer_start_date and
	 * offer_end_date; starts empty and is swapped for a new list, never edited in place.
	 */
	ArrayList<HashMap<String, String>> offerList = new ArrayList<HashMap<String, String>>();
	CustomTypeFace typeFace;
	FontSizes sizes;
	TextView tvAdd;
	UserInfo userInfo;
	/**
	 * Lets setGUI start the first load; onCreate sets it and setGUI clears it once the request is
	 * made.
	 */
	boolean isCreated=false;

	/**
	 * Passed with the add screen's launch and checked again in onActivityResult, so both uses must
	 * keep the same value.
	 */
	private int ADD_REQUEST_CODE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_offer_package);

		typeFace=new CustomTypeFace(this);
		sizes=new FontSizes(getResources().getDisplayMetrics());
		userInfo=new UserInfo(this);
	
		// Must come before setGUI, or the first setup would not load any offers.
		this.isCreated=true;
		setGUI();

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled add or a result for some other request leaves the
		// current list alone.
		if (resultCode == RESULT_OK && requestCode == ADD_REQUEST_CODE) {
			getOffers();
		}
	}



	void setGUI() {

		((ImageView)findViewById(R.id.menu)).setVisibility(View.GONE);
		TextView header=(TextView) findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());
		header.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
		header.setText("Offers");

		tvAdd=(TextView) findViewById(R.id.add);
		tvAdd.setText("Add Offer");
		tvAdd.setTypeface(CustomTypeFace.ARIAL);
		tvAdd.setTextSize(sizes.getLargeFontSize());
		// Vertical padding is half the small padding; for example, a small padding of 10 gives 5
		// px at the top and bottom.
		tvAdd.setPadding(sizes.getMediumPadding(),sizes.getSmallPadding()/2,sizes.getMediumPadding(),sizes.getSmallPadding()/2);
		LinearLayout.LayoutParams addParam = (LinearLayout.LayoutParams) tvAdd
				.getLayoutParams();
		addParam.setMargins(0, sizes.getPadding()
				, 0, sizes.getPadding());
		listview=(ListView)findViewById(R.id.clinicList);

		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Started for a result so that onActivityResult can reload the list after a
				// successful add.
				startActivityForResult(new Intent(OfferList.this,AddOfferActivity.class),ADD_REQUEST_CODE);

			}
		});

		// Without a network a dialog is shown instead and no adapter is ever set, so the list
		// stays empty until a later reload, such as the one after a successful add.
		if(isCreated){

			if (new Connectivity(this).isNetworkAvailable()) {
				this.isCreated=false;
				getOffers();
			} else
				new ShowDialog(this).disPlayDialog(R.string.internet, false,
						false);

		}
	}



	@Override
	public void onResume() {
		super.onResume();
	}


	void getOffers(){

		ProgressDialog dialog;
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is a quarter of the screen width; a 1080 px wide screen gives 270 px.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		// Cannot be dismissed by the user; only the request callback closes it.
		dialog.setCancelable(false);
		dialog.show();
		// The request carries the access token as a header and gives up after 20000 ms, which
		// surfaces below as a TimeoutException.
		Ion.with(OfferList.this)
				.load(Entities.url + "/offers/all").setHeader("Access-Token",userInfo.getAccessToken ())

				.setTimeout(20000)
				.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {

				// Closed before any parsing, so the spinner goes away on every outcome, including
				// a thrown exception.
				dialog.cancel();
				JSONObject jsonObject;
				try {
					Log.e("@@@@@@@@@@@@", "" + result);
					if (e != null) {

						// A timeout gets its own message; every other transport failure gets the
						// generic error message.
						if (e instanceof TimeoutException) {
							new ShowDialog(OfferList.this)
									.disPlayDialog(R.string.connection_timeout,
											false, false);
						}else
							new ShowDialog(OfferList.this).disPlayDialog(R.string.error,
									false, false);

					} else {
						// Expects a body like {"response": {"error": false, "result": [...]}}, or
						// "message" in place of "result" when error is true.
						jsonObject = new JSONObject(result).getJSONObject("response");
						// When error is true the server's message is shown and offerList is left
						// untouched.
						if(!jsonObject.getBoolean("error")){

							// Replaced only once every offer is read, so an incomplete one leaves
							// the old rows in place.
							ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
							JSONArray offerArr = jsonObject.getJSONArray("result");

							for (int i = 0; i < offerArr
									.length(); i++) {
								JSONObject offerObj = offerArr
										.getJSONObject(i);
								HashMap<String, String> hash = new HashMap<String, String>();
								// The server's "id" is stored as offer_id, which the delete button
								// later sends back; getString throws on any missing key, which
								// aborts the whole load.
								hash.put("offer_id",offerObj.getString("id"));
								hash.put("offer_title",offerObj.getString("offer_title"));
								hash.put("offer_description",offerObj.getString("offer_description"));
								hash.put("offer_start_date",offerObj.getString("offer_start_date"));
								hash.put("offer_end_date",offerObj.getString("offer_end_date"));

								list.add(hash);

							}
							offerList = list;
							// A new adapter is set on each successful load, so the list redraws
							// from the rebuilt offerList.
							mAdapter = new OfferAdapter();

							listview.setAdapter(mAdapter);
						}else {
							new ShowDialog(OfferList.this)
									.disPlayDialog(jsonObject.getString("message"),
											false, false);
						}
					}
				} catch (JSONException e1) {
					// A malformed body or a missing key is only logged, with no dialog shown; this
					// catch must come before the general one, because Java rejects a catch for a
					// subtype after its supertype.
					e1.printStackTrace();
				} catch (Exception ee) {
					// Any other failure while handling the reply shows the generic error dialog.
					ee.printStackTrace();
					new ShowDialog(OfferList.this).disPlayDialog(R.string.error,
							false, false);
				}



			}
		});
	}



	/**
	 * Sends the offer's id as an "id" request header, with the access token, on a DELETE to the
	 * delete endpoint.
	 */
	void deleteOffer(String id){

		ProgressDialog dialog;
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Ion.with(OfferList.this)
				.load("DELETE",Entities.url + "/offers/delete").setHeader("Access-Token",userInfo.getAccessToken ()).setHeader("id",id)

				.setTimeout(20000)
				.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {

				dialog.cancel();
				JSONObject jsonObject;
				try {
					Log.e("@@@@@@@@@@@@", "" + result);
					if (e != null) {

						if (e instanceof TimeoutException) {
							new ShowDialog(OfferList.this)
									.disPlayDialog(R.string.connection_timeout,
											false, false);
						}else
							new ShowDialog(OfferList.this).disPlayDialog(R.string.error,
									false, false);

					} else {
						jsonObject = new JSONObject(result).getJSONObject("response");
						// On error the server's message is shown and the list is not reloaded.
						if(jsonObject.getBoolean("error")){

							new ShowDialog(OfferList.this)
									.disPlayDialog(jsonObject.getString("message"),
											false, false);
						}else {
							// The returned dialog is kept so that its button can be rewired below.
							final Dialog dialog1= new ShowDialog(OfferList.this)
									.disPlayDialog(jsonObject.getString("message"),
											false, false);
							// Replaces button1's listener so that one tap both closes the dialog
							// and reloads the list; the deleted row stays visible until then.
							dialog1.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog1.cancel();
									getOffers();
								}
							});
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception ee) {
					ee.printStackTrace();
					new ShowDialog(OfferList.this).disPlayDialog(R.string.error,
							false, false);
				}



			}
		});
	}

	/**
	 * Adapter over offerList. It reads the list at bind time, so offerList must change only
	 * together with a new or refreshed adapter.
	 */
	class OfferAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads offerList at call time, so the count follows whichever list was set last.
			return offerList.size();
		}

		@Override
		public Object getItem(int position) {
			return offerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they do not stay tied to an offer across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder;
			// Only a newly inflated row is looked up, styled and sized; a recycled row reuses the
			// holder stored in its tag, so this setup runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.list_offer_package, parent, false);
				LinearLayout row = (LinearLayout) convertView
						.findViewById(R.id.row_drList_hospital_profile);
				LinearLayout bookNowLay = (LinearLayout) convertView
						.findViewById(R.id.proceedLay_drList_hospital_profile);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.name_content = (TextView) convertView
						.findViewById(R.id.nameContent);

				holder.startDate=(TextView)convertView
						.findViewById(R.id.Offer);
				holder.startDate_content=(TextView)convertView
						.findViewById(R.id.offerContent);
				holder.endDate=(TextView)convertView
						.findViewById(R.id.price);
				holder.endDate_content=(TextView)convertView
						.findViewById(R.id.priceContent);

				holder.description=(TextView)convertView
						.findViewById(R.id.Description);
				holder.description_content=(TextView)convertView
						.findViewById(R.id.descontent);

				// These labels never change between offers, so they are set once at inflation.
				holder.startDate.setText("Start date");
				holder.endDate.setText("End date");
				// This view is the delete button; its click listener is attached on every bind
				// below.
				holder.delete = (TextView) convertView
						.findViewById(R.id.bookNow_drList_hospital_profile);

				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.name_content.setTypeface(CustomTypeFace.ARIAL);
				holder.startDate.setTypeface(CustomTypeFace.ARIAL);
				holder.startDate_content.setTypeface(CustomTypeFace.ARIAL);

				holder.endDate.setTypeface(CustomTypeFace.ARIAL);
				holder.endDate_content.setTypeface(CustomTypeFace.ARIAL);

				holder.delete.setTypeface(CustomTypeFace.ARIAL);
				holder.description.setTypeface(CustomTypeFace.ARIAL);
				holder.description_content.setTypeface(CustomTypeFace.ARIAL);


				holder.description.setTextSize(sizes.getSmallFontSize());
				holder.description_content.setTextSize(sizes.getMidleFontSize());

				holder.name.setTextSize(sizes.getMidleFontSize());
				holder.name_content.setTextSize(sizes.getMidleFontSize());

				holder.startDate.setTextSize(sizes.getMidleFontSize());
				holder.startDate_content.setTextSize(sizes.getMidleFontSize());

				holder.endDate.setTextSize(sizes.getMidleFontSize());
				holder.endDate_content.setTextSize(sizes.getMidleFontSize());

				holder.delete.setTextSize(sizes.getMediumFontSize());

				holder.name.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				holder.name_content.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.name.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.startDate_content.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.startDate.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.endDate_content.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.endDate.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.description.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.description_content.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());



				holder.delete.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding() / 2, sizes.getSmallPadding(),
						sizes.getSmallPadding() / 2);

				LinearLayout.LayoutParams bookNowParam = (LinearLayout.LayoutParams) bookNowLay
						.getLayoutParams();
				// Changes the existing params objects in place, adding small margins around the
				// button area and the whole row.
				bookNowParam.setMargins(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row
						.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				// Stores the holder so a recycled view skips every findViewById call above.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// set on every bind so recycled rows delete their current offer
			holder.delete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// The position is captured at bind time, but offerList is read at click time,
					// so the id comes from the list current when the tap happens.
					deleteOffer(offerList.get(position).get("offer_id"));
				}
			});

			holder.name_content
					.setText(offerList.get(position).get("offer_title"));
			// Keeps only the text before the first space; a value "A B" shows "A", and a value
			// with no space shows in full.
			holder.startDate_content
					.setText(offerList.get(position).get("offer_start_date").split(" ")[0]);
			holder.endDate_content
					.setText(offerList.get(position).get("offer_end_date").split(" ")[0]);
			holder.description_content
					.setText(offerList.get(position).get("offer_description"));


			

			return convertView;
		}

		class ViewHolder {
			/**
			 * Each label view is paired with a _content view that holds the offer's value.
			 */
			TextView name, name_content,startDate,startDate_content,endDate,endDate_content,description, description_content;
			TextView delete;
		}

	}


}
