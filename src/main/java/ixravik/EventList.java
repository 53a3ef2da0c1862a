/*
 * Shows a list of events fetched from the server and lets the user add an event, delete one, or
 * open an event's video. onCreate builds the font and size helpers, then setGUI styles the header
 * and add button and, if the network is up, calls getEvent. getEvent sends a GET with the stored
 * access token and rebuilds eventList and a new OfferAdapter from the "response.result" array.
 * Each row's delete button calls deleteEvent with that row's event_id, and the list is fetched
 * again once the success message is dismissed. Both requests show a non-cancelable progress dialog
 * that their callback cancels.
 */
package ixravik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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

import utils.DeBug;
import entity.Entities;

public class EventList extends Activity {
	/**
	 * Set true in onCreate and cleared when the first fetch starts, so setGUI fetches only right
	 * after creation and only when a network is available.
	 */
	boolean isCreated = false;
	FontSizes sizes;
	TextView tvAdd;
	CustomTypeFace typeFace;
	UserInfo userInfo;
	private ListView listview;
	OfferAdapter mAdapter;
	/**
	 * Each map holds the string keys event_id, title, description, image, youtube and pdf_file.
	 * getEvent replaces the whole list, and the adapter and its click listeners read it by
	 * position.
	 */
	ArrayList<HashMap<String, String>> eventList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_offer_package);
		typeFace = new CustomTypeFace(this);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		userInfo = new UserInfo(this);
		isCreated = true;
		setGUI();

	}
	
	/**
	 * The add screen is started with this code and onActivityResult checks for it, so both must
	 * use this same field.
	 */
	private int ADD_REQUEST_CODE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {                                                 
	    super.onActivityResult(requestCode, resultCode, data);

	    // check that it is the add event screen with an OK result
	    if (resultCode == Activity.RESULT_OK && requestCode == ADD_REQUEST_CODE) { 
	        // Reloads the whole list from the server. No connectivity check is made here, unlike
	        // the first load in setGUI.
	        getEvent();
	        
	        
	    }
	}


	/**
	 * Must run after onCreate has set sizes, because every text size and padding here comes from
	 * it. It also looks up listview, which getEvent's callback needs, before the first fetch
	 * starts at the end.
	 */
	void setGUI() {
		((ImageView) findViewById(R.id.menu)).setVisibility(View.GONE);
		TextView header = (TextView) findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());
		header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		header.setText("Event");
		tvAdd = (TextView) findViewById(R.id.add);
		tvAdd.setText("Add Event");
		tvAdd.setTypeface(CustomTypeFace.ARIAL);
		tvAdd.setTextSize(sizes.getLargeFontSize());
		tvAdd.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2, sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2);

		// The cast expects the add view's parent to be a LinearLayout. The margins are changed in
		// place on the params the view already has.
		LinearLayout.LayoutParams addParam = (LinearLayout.LayoutParams) tvAdd
				.getLayoutParams();
		addParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

		listview = (ListView) findViewById(R.id.clinicList);

		tvAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				startActivityForResult(new Intent(EventList.this, AddEventActivity.class),ADD_REQUEST_CODE);
			}
		});

		if (isCreated) {
			if (new Connectivity(this).isNetworkAvailable()) {
				// Cleared before the request starts. With no network the flag stays true, and only
				// the no-internet dialog is shown, with no retry from here.
				isCreated = false;
				getEvent();

			} else {
				new ShowDialog(EventList.this).disPlayDialog(
						R.string.internet, false, false);
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	void getEvent() {
		DeBug.ShowLog("Access-Token....");
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The progress dialog is a quarter of the screen width, for example 270 px on a 1080 px
		// wide screen.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		Ion.with(this)
				.load(Entities.url + "/events/all")
				.setHeader("Access-Token", userInfo.getAccessToken())
				.setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						// The spinner is cancelled before anything else, so every outcome removes
						// it, including a parse failure.
						dialog.cancel();
						{

							JSONObject jsonObject;
							try {
								Log.e("@@@@@@@@@@@@", "" + result);
								if (e != null) {
									if (e instanceof TimeoutException) {
										new ShowDialog(EventList.this)
												.disPlayDialog(
														R.string.connection_timeout,
														false, false);
									} else {
										new ShowDialog(EventList.this)
												.disPlayDialog(R.string.error,
														false, false);

									}

								} else {
									// Expects a body shaped like {"response": {"error": false,
									// "result": [...]}}. A missing key or malformed JSON throws
									// JSONException, which is only printed, and no dialog is
									// shown.
									jsonObject = new JSONObject(result)
											.getJSONObject("response");

									if (!jsonObject.getBoolean("error")) {
										// Replaced only once every event is read, so an error response
										// or an incomplete event leaves the old rows in place.
										ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
										JSONArray eventArr = jsonObject
												.getJSONArray("result");

										for (int i = 0; i < eventArr.length(); i++) {

											JSONObject eventObj = eventArr
													.getJSONObject(i);
											HashMap<String, String> hash = new HashMap<>();

											hash.put("event_id",
													eventObj.getString("id"));

											hash.put("title",
													eventObj
															.getString("title"));

											hash.put("description",
													eventObj.getString("description"));

											hash.put("image",
													eventObj.getString("image"));

											// Stored under the key "youtube", not the server's
											// "youtube_id". The adapter and the video click
											// handler read this key.
											hash.put("youtube",
													eventObj
															.getString("youtube_id"));
											
											hash.put("pdf_file",
													eventObj
															.getString("pdf_file"));
											
											

											list.add(hash);

										}
										eventList = list;

										// A new adapter is attached on every load. It reads the
										// eventList field when it runs, so it sees the list
										// assigned just above.
										mAdapter = new OfferAdapter();
										listview.setAdapter(mAdapter);

									} else {
										// The server set its error flag, so its own message text
										// is shown instead of the list.
										new ShowDialog(EventList.this)
												.disPlayDialog(
														jsonObject
																.getString("message"),
														false, false);
									}

								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							} catch (Exception e1) {
								// Any other exception is printed and also shows the generic error
								// dialog.
								e1.printStackTrace();
								new ShowDialog(EventList.this).disPlayDialog(
										R.string.error, false, false);
							}

						}
					}
				});

	}

	/**
	 * Binds eventList to rows; item ids are just positions.
	 */
	class OfferAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return eventList.size();
		}

		@Override
		public Object getItem(int position) {
			return eventList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Styling, sizing and margins happen only when a row view is first inflated. A
			// recycled view keeps them and only gets new tags and content below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.list_item__event, parent, false);
				LinearLayout row = (LinearLayout) convertView
						.findViewById(R.id.row_drList_hospital_profile);

				LinearLayout bookNowLay = (LinearLayout) convertView
						.findViewById(R.id.proceedLay_drList_hospital_profile);

				holder.name = (TextView) convertView.findViewById(R.id.title);

				holder.delete = (TextView) convertView
						.findViewById(R.id.bookNow_drList_hospital_profile);

				holder.youtube = (TextView) convertView
						.findViewById(R.id.degreeHint_drList_hospital_profile);
				holder.youtube_content = (TextView) convertView
						.findViewById(R.id.degree_drList_hospital_profile);
				holder.description = (TextView) convertView
						.findViewById(R.id.experienceHint_drList_hospital_profile);
				holder.description_content = (TextView) convertView
						.findViewById(R.id.experience_drList_hospital_profile);

				holder.eventPic = (ImageView) convertView
						.findViewById(R.id.profilePic);

				// The image view's size is written directly into its existing layout params, using
				// values scaled by sizes.getSize.
				holder.eventPic.getLayoutParams().width = sizes.getSize(150);
				holder.eventPic.getLayoutParams().height = sizes.getSize(180);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.youtube.setTypeface(CustomTypeFace.ARIAL);
				holder.youtube_content.setTypeface(CustomTypeFace.ARIAL);

				holder.delete.setTypeface(CustomTypeFace.ARIAL);
				holder.description.setTypeface(CustomTypeFace.ARIAL);
				holder.description_content.setTypeface(CustomTypeFace.ARIAL);

				holder.description.setTextSize(sizes.getSmallFontSize());
				holder.description_content.setTextSize(sizes
						.getMidleFontSize());
				holder.name.setTextSize(sizes.getMidleFontSize());

				holder.youtube.setTextSize(sizes.getMidleFontSize());

				holder.youtube_content.setTextSize(sizes.getSmallFontSize());

				holder.delete.setTextSize(sizes.getMediumFontSize());

				holder.name.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());

				holder.name.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.youtube_content.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.youtube.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());

				holder.description
						.setPadding(sizes.getMediumPadding(),
								sizes.getSmallPadding(),
								sizes.getMediumPadding(),
								sizes.getSmallPadding());
				holder.description_content.setPadding(
						sizes.getMediumPadding(), sizes.getSmallPadding(),
						sizes.getMediumPadding(), sizes.getSmallPadding());

				holder.delete.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding() / 2,
						sizes.getSmallPadding(), sizes.getSmallPadding() / 2);

				LinearLayout.LayoutParams bookNowParam = (LinearLayout.LayoutParams) bookNowLay
						.getLayoutParams();
				bookNowParam.setMargins(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row
						.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				convertView.setTag(holder);

				// The row position is stored as a tag on both clickable views, so the click
				// handlers look up the row when tapped rather than when bound.
				holder.youtube_content.setTag(position);

				holder.delete.setTag(position);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view now shows a different row, so its tags must be updated. Without
				// this, taps would act on the row the view showed before.
				holder.youtube_content.setTag(position);
				holder.delete.setTag(position);
			}

			// The listener is set again on every bind. It reads the position from the tag, so it
			// always matches the row currently shown.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int pos = (Integer) v.getTag();
					// For example, tapping delete on the third row reads tag 2 and sends
					// eventList.get(2)'s event_id to deleteEvent.
					deleteEvent(eventList.get(pos).get("event_id"));
				}
			});

			holder.youtube_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// The stored youtube_id value is opened as a URI with whatever app handles
					// ACTION_VIEW; a bare video id, which has no scheme, as its watch page.
					String youtube = eventList.get(pos).get("youtube");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube.contains(":")
							? youtube : "https://www.youtube.com/watch?v=" + youtube));
					startActivity(intent);

				}
			});

			// Only image values containing "http" are passed to Ion; anything else shows the default.
			if (eventList.get(position).get("image").contains("http")) {
				DeBug.ShowLogD("this is profilePic DocList...."
						+ eventList.get(position).get("image"));
				// The same drawable is shown while the image loads and if loading fails.
				Ion.with(holder.eventPic).placeholder(R.drawable.patient_image)
						.error(R.drawable.patient_image)
						.load(eventList.get(position).get("image"));
			} else
				holder.eventPic.setImageResource(R.drawable.patient_image);

			// Text is set on every bind because a recycled view still holds the previous row's
			// text.
			holder.name.setText(eventList.get(position).get("title"));
			holder.youtube_content.setText(eventList.get(position).get(
					"youtube"));
			holder.description_content.setText(eventList.get(position).get(
					"description"));
			



			return convertView;
		}

		/**
		 * Keeps the looked-up child views in the row's tag, so findViewById runs only when a row
		 * is inflated.
		 */
		class ViewHolder {
			ImageView eventPic;

			TextView name, delete, youtube,
					youtube_content, description, description_content;

		}

	}

	/**
	 * Sends a DELETE to /events/delete with the event id in an "Id" header and no body. The
	 * progress dialog, timeout and error handling work the same as in getEvent.
	 */
	void deleteEvent(String id) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		Ion.with(this)
				.load("DELETE", Entities.url + "/events/delete")
				.setHeader("Access-Token", userInfo.getAccessToken())
				.setHeader("Id", id).setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						dialog.cancel();
						{

							JSONObject jsonObject;
							try {
								Log.e("@@@@@@@@@@@@", "" + result);
								if (e != null) {
									if (e instanceof TimeoutException) {
										new ShowDialog(EventList.this)
												.disPlayDialog(
														R.string.connection_timeout,
														false, false);
									} else {
										new ShowDialog(EventList.this)
												.disPlayDialog(R.string.error,
														false, false);

									}

								} else {
									jsonObject = new JSONObject(result)
											.getJSONObject("response");

									if (!jsonObject.getBoolean("error")) {

										// This local dialog hides the progress dialog of the same
										// name, so the references below mean the message dialog.
										// The list is not refreshed yet at this point.
										final Dialog dialog = new ShowDialog(
												EventList.this).disPlayDialog(
												jsonObject.getString("message"),
												false, false);

										// Only tapping button1 closes the success message and
										// reloads the list. The deleted row stays visible until
										// then.
										dialog.findViewById(R.id.button1)
												.setOnClickListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																dialog.cancel();
																// Fetches the whole list again, so the deleted event
																// disappears only after the server confirms the new
																// list.
																getEvent();

															}
														});

									} else {
										new ShowDialog(EventList.this)
												.disPlayDialog(
														jsonObject
																.getString("message"),
														false, false);
									}

								}
							} catch (JSONException e1) {
								// A malformed or unexpected delete response is only printed. The
								// user sees no message and the list stays as it was.
								e1.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
								new ShowDialog(EventList.this).disPlayDialog(
										R.string.error, false, false);
							}

						}
					}
				});

	}

}
