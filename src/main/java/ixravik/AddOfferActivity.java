/*
 * Lets the user enter an offer's name, description, start date and end date, then posts them to
 * the server's offers endpoint. onCreate builds the size and typeface helpers and the stored user
 * info, then setGUI looks up and styles the views and wires the click handlers. The start and end
 * fields are filled only through a date picker, whose listener writes the chosen date into the
 * field and into the shared year, month and day fields. The submit handler checks every field and
 * connectivity before addOffer sends the request, and a confirmed success returns RESULT_OK to the
 * caller and closes the screen.
 */
package ixravik;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOfferActivity extends Activity {
	Dialog selDialog;
	FontSizes sizes;
	CustomTypeFace typeFace;
	LinearLayout llSubmit,llName,llDescription,llStartDate,llEndDate;
	ImageView imgSubmit;
	private TextView startDate, endDate;
	/**
	 * Shared by showDateDialog and DatePickerListener: after showDateDialog the month is
	 * zero-based as Calendar gives it, after a pick it is one-based.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Handed to each DatePickerListener, which keeps its own copy and writes the formatted date
	 * there rather than into this field.
	 */
	String value;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_offer);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo= new UserInfo(this);
		setGUI();
	}

	void setGUI() {
		// The shared header's menu icon is hidden on this screen.
		ImageView imgOption = (ImageView) findViewById(R.id.menu);
		imgOption.setVisibility(View.GONE);
		TextView tvHeader = (TextView) findViewById(R.id.header);
		tvHeader.setTypeface(CustomTypeFace.ARIAL);
		tvHeader.setTextSize(sizes.getLargeFontSize());
			tvHeader.setPadding(sizes.getMediumPadding(),
					sizes.getMediumPadding(), sizes.getMediumPadding(),
					sizes.getMediumPadding());
			tvHeader.setText("Add Offer");

		imgSubmit = (ImageView) findViewById(R.id.imgSubmit);
		
		name=(EditText) findViewById(R.id.edtOfferName);
		description=(EditText) findViewById(R.id.edtDescription);
		startDate=(TextView) findViewById(R.id.edtstartdate);
		// Both the field and its surrounding row open the picker for the same TextView, so a tap
		// anywhere on the row selects that field's date.
		startDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(startDate, value);
			}
		});
		endDate =(TextView) findViewById(R.id.edtenddate);
		endDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(endDate, value);	
				}
		});

		llName = (LinearLayout) findViewById(R.id.llOfferName);
		llDescription = (LinearLayout) findViewById(R.id.llDiscription);
		llStartDate = (LinearLayout) findViewById(R.id.llStartdate);
		llEndDate = (LinearLayout) findViewById(R.id.llEndtdate);
		llSubmit = (LinearLayout) findViewById(R.id.llSubmit);

		llStartDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(startDate, value);
			}
		});
		llEndDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(endDate, value);	
				}
		});




		name.setTypeface(CustomTypeFace.ARIAL);
		description.setTypeface(CustomTypeFace.ARIAL);
		startDate.setTypeface(CustomTypeFace.ARIAL);
		endDate.setTypeface(CustomTypeFace.ARIAL);


		name.setTextSize(sizes.getMediumFontSize());
		description.setTextSize(sizes.getMediumFontSize());
		startDate.setTextSize(sizes.getMediumFontSize());
		endDate.setTextSize(sizes.getMediumFontSize());

		name.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		description.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		startDate.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		endDate.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

	
		// The casts require each row to sit in a RelativeLayout; the name row gets twice the base
		// padding above it, the description row the base padding and the date rows medium padding.
		RelativeLayout.LayoutParams llNameParam = (LayoutParams) llName
				.getLayoutParams();
		llNameParam.setMargins(sizes.getSmallPadding(),
				sizes.getPadding() * 2, sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llDescriptionParam = (LayoutParams) llDescription
				.getLayoutParams();
		llDescriptionParam.setMargins(sizes.getSmallPadding(),
				sizes.getPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llEndDateParam = (LayoutParams) llEndDate
				.getLayoutParams();
		llEndDateParam.setMargins(sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llStartDateParam = (LayoutParams) llStartDate
				.getLayoutParams();
		llStartDateParam.setMargins(sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams llSubmitParam = (LayoutParams) llSubmit
				.getLayoutParams();
		// The submit row has no side margins and three times the base padding above it.
		llSubmitParam.setMargins(0, sizes.getPadding() * 3, 0, 0);

		
		// submit btn click listener
		imgSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Fields are checked in the order name, description, start date, end date, and
				// only the first empty one is reported; length() counts characters, so a field
				// holding only spaces passes. The network is checked only after every field is
				// filled.
				if (name.length() > 0) {
					if (description.length() > 0) {
						if (startDate.length() > 0) {
							if (endDate.length() > 0) {
							
					if (new Connectivity(AddOfferActivity.this)
							.isNetworkAvailable()) {
						addOffer();
					}

					else {
						new ShowDialog(AddOfferActivity.this)
								.disPlayDialog(R.string.internet, false,
										false);
					}

				} else {
					new ShowDialog(AddOfferActivity.this).disPlayDialog(
							"please enter end date", false, false);
				}

							}

				else {
					new ShowDialog(AddOfferActivity.this).disPlayDialog(
							"please enter start date", false, false);
				}

					}

			else {
				new ShowDialog(AddOfferActivity.this)
						.disPlayDialog("please enter description",
								false, false);
			}

				}

		else {
			new ShowDialog(AddOfferActivity.this).disPlayDialog(
					"please enter offer name", false, false);
		}

			}
		});

	}

	/**
	 * Assigned in setGUI and read by addOffer, so setGUI must run before any submit.
	 */
	private EditText name,description;
	   void addOffer()
	   {
		   Log.d("check", "start date "+startDate.getText().toString());
		   Log.d("check", "end date "+endDate.getText().toString());
		   Log.d("check", "role id "+userInfo.getUserId());
					// A non-cancelable progress dialog blocks the screen until the request
					// callback cancels it.
					final ProgressDialog dialog = new ProgressDialog(AddOfferActivity.this);
						dialog.setMessage(getResources().getString(R.string.loader_message));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// The loader is a quarter of the screen width, for example 270 px on a
						// 1080 px wide display.
						dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
						dialog.setCancelable(false);
						dialog.show();
					// The access token from the stored user info goes in a header and the form
					// values go as body parameters.
					Builders.Any.B ion = Ion.with(AddOfferActivity.this).load(Entities.url + "/offers/add");
					// 20000 ms, so after 20 seconds without an answer the callback receives an
					// exception.
					ion.setTimeout(20000);
					ion.setHeader("Access-Token", userInfo.getAccessToken());
					
					ion.setBodyParameter("offer_title",name.getText().toString());
					ion.setBodyParameter("offer_description", description.getText().toString());
					// Dates are sent exactly as the picker wrote them, leading space included, for
					// example " 7-1-" followed by the year.
					ion.setBodyParameter("offer_start_date", startDate.getText().toString());
					ion.setBodyParameter("offer_end_date", endDate.getText().toString());
					// The numeric user id becomes text by concatenation with an empty string.
					ion.setBodyParameter("resource_id", userInfo.getUserId()+"");
		   
				       
					ion.asString().setCallback(new FutureCallback<String>() 
					{
						@Override
						public void onCompleted(Exception e, final String result) 
						{

							// Cancelled first so the loader closes on every outcome, including
							// parse errors.
							dialog.cancel();

							try {
								
								// Parsing runs before the exception check, so a result that is not
								// JSON or lacks a response object ends in a catch block, which
								// shows the same generic error as the e branch.
								JSONObject object = new JSONObject(result).getJSONObject("response");
								
									Log.e("@@@@@@@@@@@@", result + "");
									if (e != null)
										new ShowDialog(AddOfferActivity.this).disPlayDialog(R.string.error, false, false);
									else {
										// The response object carries an error flag and a message;
										// a true flag shows the server's message and leaves the
										// form open for another try.
										if (object.getBoolean("error")) {
											new ShowDialog(AddOfferActivity.this)
										.disPlayDialog(object.getString("message"),	false, false);
										} else {
											final Dialog dialog = new ShowDialog(
											AddOfferActivity.this).disPlayDialog(object
											.getString("message"), false,
											false);
											// On success the screen stays open until button1 of
											// the message dialog is clicked.
											dialog.findViewById(R.id.button1)
										.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.cancel();
											// The caller receives RESULT_OK with no data, only the
											// success code.
											setResult(RESULT_OK);
											finish();
										}
									});
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							new ShowDialog(AddOfferActivity.this).disPlayDialog(R.string.error, false, false);
						}catch (Exception e1) {
							new ShowDialog(AddOfferActivity.this).disPlayDialog(R.string.error, false, false);
						}
				 }
			});

		 }



	/**
	 * Reads today's date into the shared year, month and day fields on each call, so the picker
	 * opens at today rather than at an earlier pick or the field's current text.
	 */
	void showDateDialog(final TextView tv, String value) {

		// open a date picker preset to today
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dateDialog = new DatePickerDialog(this,
				new DatePickerListener(tv, value), year, month, day);
		dateDialog
				.show();

	}

	/**
	 * As an inner class it writes the activity's year, month and day fields as well as the target
	 * TextView.
	 */
	class DatePickerListener implements OnDateSetListener {
		TextView tv;
		String value;

		public DatePickerListener(TextView tv, String value) {

			this.tv = tv;
			this.value = value;

		}

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			// DatePicker months are zero-based, so January arrives as 0 and is stored as 1.
			month = selectedMonth + 1;
			day = selectedDay;
			// show the selected date as " d-m-yyyy"
			value = " " + day + "-" + month + "-" + year;
			tv.setText(value);

		}

	}

	}
