/*
 * Collects a weekly clinic schedule from the user and sends it to a server endpoint. The screen
 * offers a clinic chooser filled from the intent's "hosList" extra, a grid of seven day
 * checkboxes, a slot-length picker and start/end time pickers for two sessions. Each choice is
 * stored in fields: clinic id, checked days, session times. The Done button checks them in a fixed
 * order and fills the session fields. createScheduleData turns them into one JSON object per day
 * and session, and createSchedule posts that array with the clinic id through Ion. A success reply
 * flags the clinic list for refresh and closes the activity.
 */
package doctors;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

/**
 * Acts as the single click listener for every tappable view on the screen and branches on view id
 * in onClick.
 */
public class CreateSheduleTest extends FragmentActivity implements
		OnClickListener {

	/**
	 * Rebuilt from scratch on each createScheduleData call, so it only reflects the fields at the
	 * time of that call.
	 */
	JSONArray sheduleDataArr;
	FontSizes sizes;
	CustomTypeFace typeFace;
	private GridView gridView;
	/**
	 * The index of each name fixes its day_of_week number: Done sends index plus one, so "Sun"
	 * becomes "1" and "Sat" becomes "7".
	 */
	private String[] days = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu",
			"Fri", "Sat" };
	private TextView session, startTime, endTime, session2, startTime2,
			endTime2, selHospital, selTimeSlot;
	private Button btnDone;
	/**
	 * Holds each day checkbox's checked state, keyed by grid position; positions never toggled
	 * read as false through the default in get(i, false).
	 */
	SparseBooleanArray sparseArray;
	UserInfo userInfo;
	Dialog selDialog;
	/**
	 * Stays null until a clinic is picked in the dialog, and Done refuses to submit while it is
	 * null.
	 */
	private String selClinicId;
	/**
	 * Each map is expected to hold "name" for display and "id" for the request; the list is null
	 * when the intent carries no such extra.
	 */
	ArrayList<HashMap<String, String>> hosList;
	ArrayList<String> selDateList;
	/**
	 * Set by the Done handler just before createScheduleData reads them, and they decide which
	 * sessions become JSON entries.
	 */
	boolean isSession1 = false, isSession2 = false;
	/**
	 * Copies of the time labels' text taken when Done is pressed, in the "H:M" form written by the
	 * time pickers.
	 */
	private String start_time1;
	private String end_time1;
	private String end_time2;
	private String start_time2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_schedule_test);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);

		userInfo = new UserInfo(this);
		hosList = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("hosList");
		sparseArray = new SparseBooleanArray();
		DeBug.ShowLogD("hosList from clinicList in createSchedule...."
				+ hosList);
		// Runs after sizes is created because setGUI reads font sizes and padding from it.
		setGUI();
	}

	/**
	 * Looks up the views, applies the Arial typeface and size-based padding and margins, and
	 * points every tappable view at this activity's onClick.
	 */
	void setGUI() {

		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		menu.setVisibility(View.GONE);
		ImageView hospitalIcon = (ImageView) findViewById(R.id.hospitalIcon);

		LinearLayout selHospitalLay = (LinearLayout) findViewById(R.id.selectHospitalLay);
		LinearLayout selSlotLay = (LinearLayout) findViewById(R.id.timeSlotLayt);

		LinearLayout llSession = (LinearLayout) findViewById(R.id.ll2);
		LinearLayout llSession2 = (LinearLayout) findViewById(R.id.ll4);
		LinearLayout llBtn = (LinearLayout) findViewById(R.id.ll3);
		gridView = (GridView) findViewById(R.id.gridDays);
		// The adapter writes checkbox changes into sparseArray, which Done reads later to build
		// the day list.
		gridView.setAdapter(new GridAdapter());

		TextView tvTextTo = (TextView) findViewById(R.id.tvtextTo);
		TextView tvTextTo2 = (TextView) findViewById(R.id.tvtextTo2);

		TextView tvSelectTimeslotTxt = (TextView) findViewById(R.id.tvSlotTime);

		this.session = (TextView) findViewById(R.id.tvSession);
		this.startTime = (TextView) findViewById(R.id.tvStartTime);
		this.endTime = (TextView) findViewById(R.id.tvEndTime);

		this.session2 = (TextView) findViewById(R.id.tvSession2);
		this.startTime2 = (TextView) findViewById(R.id.tvStartTime2);
		this.endTime2 = (TextView) findViewById(R.id.tvEndTime2);

		selHospital = (TextView) findViewById(R.id.selectHospital);
		selTimeSlot = (TextView) findViewById(R.id.tvSetSlotTime);

		btnDone = (Button) findViewById(R.id.btnDone);

		// The underlined text is only a hint, so it disappears once a time is set; the same span
		// object is shared by both sessions' start labels.
		SpannableString content = new SpannableString("start time");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		startTime.setHint(content);
		startTime2.setHint(content);
		SpannableString content1 = new SpannableString("end time");
		content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
		endTime.setHint(content1);
		endTime2.setHint(content1);

		session.setTypeface(CustomTypeFace.ARIAL);
		session2.setTypeface(CustomTypeFace.ARIAL);

		startTime2.setTypeface(CustomTypeFace.ARIAL);
		endTime2.setTypeface(CustomTypeFace.ARIAL);
		tvTextTo2.setTypeface(CustomTypeFace.ARIAL);

		selHospital.setTypeface(CustomTypeFace.ARIAL);
		selTimeSlot.setTypeface(CustomTypeFace.ARIAL);

		tvSelectTimeslotTxt.setTypeface(CustomTypeFace.ARIAL);

		btnDone.setTypeface(CustomTypeFace.ARIAL);
		tvTextTo.setTypeface(CustomTypeFace.ARIAL);
		startTime.setTypeface(CustomTypeFace.ARIAL);
		endTime.setTypeface(CustomTypeFace.ARIAL);

		tvTextTo.setTextSize(sizes.getSmallFontSize());
		tvTextTo2.setTextSize(sizes.getSmallFontSize());

		this.session.setTextSize(sizes.getLargeFontSize());
		this.session2.setTextSize(sizes.getLargeFontSize());

		selHospital.setTextSize(sizes.getMediumFontSize());
		selTimeSlot.setTextSize(sizes.getMediumFontSize());
		tvSelectTimeslotTxt.setTextSize(sizes.getMediumFontSize());

		startTime.setTextSize(sizes.getMediumFontSize());
		btnDone.setTextSize(sizes.getMediumFontSize());
		endTime.setTextSize(sizes.getMediumFontSize());

		startTime2.setTextSize(sizes.getMediumFontSize());
		endTime2.setTextSize(sizes.getMediumFontSize());

		// Horizontal padding is three times the medium unit and vertical padding half the small
		// unit, so the button is wide and flat.
		btnDone.setPadding(3 * sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2, 3 * sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2);

		this.session.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		this.session2.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		startTime.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		endTime.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		startTime2.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		endTime2.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		selHospital.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		hospitalIcon.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		selTimeSlot.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(), 0);
		tvSelectTimeslotTxt.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		gridView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		llSession.setPadding(sizes.getSmallPadding(), sizes.getPadding(),
				sizes.getSmallPadding(), sizes.getPadding());
		llSession2.setPadding(sizes.getSmallPadding(), sizes.getPadding(),
				sizes.getSmallPadding(), sizes.getPadding());

		// The cast needs llBtn's parent to be a LinearLayout, and the margins change the existing
		// params object in place rather than a copy.
		LinearLayout.LayoutParams btnParam = (LayoutParams) llBtn
				.getLayoutParams();
		btnParam.setMargins(0, 3 * sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams selHosParam = (LayoutParams) selHospitalLay
				.getLayoutParams();

		selHosParam.setMargins(2 * sizes.getPadding(), sizes.getPadding(),
				2 * sizes.getPadding(), sizes.getSmallPadding());

		LinearLayout.LayoutParams selSlotParam = (LayoutParams) selSlotLay
				.getLayoutParams();

		selSlotParam.setMargins(2 * sizes.getPadding(),
				sizes.getSmallPadding(), 2 * sizes.getPadding(),
				sizes.getMediumPadding());

		// All seven listeners send clicks to onClick, where the view id picks the action.
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);

		startTime2.setOnClickListener(this);
		endTime2.setOnClickListener(this);
		selHospitalLay.setOnClickListener(this);
		selSlotLay.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The current hour and minute are only the starting values shown by each time picker.
		Calendar mcurrentTime = Calendar.getInstance();

		int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
		int minute = mcurrentTime.get(Calendar.MINUTE);

		switch (v.getId()) {

		case R.id.selectHospitalLay:

			// Only the "name" key is copied, so the dialog rows show clinic names in the same
			// order as hosList.
			final ArrayList<HashMap<String, String>> clinicNames = new ArrayList<HashMap<String, String>>();
			Log.d("aj", "selectedSchedule in dateLay");

			// With no hosList the chooser opens empty, so no clinic can be picked and selClinicId
			// stays null.
			if (hosList != null) {
				for (int i = 0; i < hosList.size(); i++) {
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("name", hosList.get(i).get("name"));
					clinicNames.add(hash);
				}
			}

			// The returned dialog is kept in selDialog so the row click handler below can dismiss
			// it.
			selDialog = new ShowDialog(CreateSheduleTest.this)
					.selectValueList("Select Clinic", clinicNames);
			ListView list1 = (ListView) selDialog
					.findViewById(R.id.listView_selectDiaListView);
			// A row click dismisses the dialog, shows the clinic name and records its id, which
			// later becomes the clinic_id request parameter.
			list1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selDialog.dismiss();

					selHospital.setText(clinicNames.get(position).get("name"));
					// The clinicNames list is built in hosList order, so the clicked position indexes
					// the matching clinic id in hosList.
					selClinicId = hosList.get(position).get("id");

					DeBug.ShowLogD("sel clinicName n clinicId are...."
							+ clinicNames.get(position).get("name") + ","
							+ selClinicId);

				}
			});

			break;

		case R.id.timeSlotLayt:
			// Opens a 0-60 minute picker whose chosen value is written into selTimeSlot.
			showNumberPicker();

			break;
		case R.id.tvStartTime:

			// The picker runs in 24-hour mode, and the label text is hour and minute joined by a
			// colon with no zero padding, so picking 9:05 writes "9:5".
			new TimePickerDialog(this, new OnTimeSetListener() {

				public void onTimeSet(TimePicker timePicker, int selectedHour,
						int selectedMin) {

					SpannableString start = new SpannableString(selectedHour
							+ ":" + selectedMin);
					start.setSpan(new UnderlineSpan(), 0, start.length(), 0);
					startTime.setText(start);
				}
			}, hour, minute, true).show();
			break;
		case R.id.tvEndTime:

			new TimePickerDialog(this, new OnTimeSetListener() {

				public void onTimeSet(TimePicker timePicker, int selectedHour,
						int selectedMin) {

					SpannableString end = new SpannableString(selectedHour + ":"
							+ selectedMin);
					end.setSpan(new UnderlineSpan(), 0, end.length(), 0);
					endTime.setText(end);
				}

			}, hour, minute, true).show();
			break;

		// The second session's pickers work like the first ones but fill startTime2 and endTime2.
		case R.id.tvStartTime2:
			new TimePickerDialog(this, new OnTimeSetListener() {

				public void onTimeSet(TimePicker timePicker, int selectedHour,
						int selectedMin) {

					SpannableString start = new SpannableString(selectedHour
							+ ":" + selectedMin);
					start.setSpan(new UnderlineSpan(), 0, start.length(), 0);
					startTime2.setText(start);
				}
			}, hour, minute, true).show();
			break;
		case R.id.tvEndTime2:

			new TimePickerDialog(this, new OnTimeSetListener() {

				public void onTimeSet(TimePicker timePicker, int selectedHour,
						int selectedMin) {
					SpannableString end = new SpannableString(selectedHour + ":"
							+ selectedMin);
					end.setSpan(new UnderlineSpan(), 0, end.length(), 0);
					endTime2.setText(end);

				}

			}, hour, minute, true).show();
			break;

		// Done checks clinic, then at least one day, then both first-session times; the second
		// session is optional and is only sent when both of its times are set.
		case R.id.btnDone:
			selDateList = new ArrayList<String>();

			DeBug.ShowLog("inside for loop sparseArray.size()...."
					+ sparseArray.size());
			DeBug.ShowLog("inside for loop selClinicId is ...." + selClinicId);

			if (selClinicId != null) {
				// Walks all seven positions, so a day only counts if its checkbox was switched on
				// at least once and is checked now.
				for (int i = 0; i < days.length; i++) {
					if (sparseArray.get(i, false)) {
						// Turns the zero-based grid position into a one-based day string; checking
						// Mon and Wed gives ["2", "4"].
						selDateList.add("" + (i + 1));
					}
				}
				if (selDateList.size() > 0) {

					// TextView.length() counts only real text, not the hint, so an unset time
					// reads as zero length.
					if (startTime.length() > 0 && endTime.length() > 0) {

						isSession1 = true;
						start_time1 = startTime.getText().toString();
						end_time1 = endTime.getText().toString();

						if (startTime2.length() > 0 && endTime2.length() > 0) {
							DeBug.ShowLog("inside session2");
							isSession2 = true;
							start_time2 = startTime2.getText().toString();
							end_time2 = endTime2.getText().toString();
							// The array built here is only used to test for entries;
							// createSchedule builds it again when it sends the request.
							if (createScheduleData().length() > 0) {
								createSchedule();
							}

						} else {
							DeBug.ShowLog("inside session2 -false");

							// Resetting the flag here stops second-session times from an earlier
							// press being sent once those labels no longer both have text.
							isSession2 = false;
							if (createScheduleData().length() > 0) {
								createSchedule();
							}

						}

					} else {

						// Clearing the flag keeps a later createScheduleData call from adding
						// first-session entries while its times are missing.
						isSession1 = false;
						new ShowDialog(this).disPlayDialog(
								"Please select first session", false, false);
					}

				} else {

					new ShowDialog(this).disPlayDialog(
							"Please select atleast one day", false, false);
				}

			} else {
				new ShowDialog(this).disPlayDialog(
						"Please select atleast one hospital", false, false);

			}

			// selDateList is new on every press, so this logs an empty list when the clinic check
			// fails.
			DeBug.ShowLog("selDateList...." + selDateList);

		}
	}

	/**
	 * Builds a custom dialog around a NumberPicker; only the confirm button writes a value back,
	 * and cancel closes it with no change.
	 */
	@SuppressLint("NewApi")
	public void showNumberPicker() {

		final Dialog numberDialog = new Dialog(this);

		numberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		numberDialog.setContentView(R.layout.dialog_number_picker);

		ImageView menu = (ImageView) numberDialog.findViewById(R.id.menu);
		ImageView logo = (ImageView) numberDialog.findViewById(R.id.logo);
		menu.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);

		TextView header = (TextView) numberDialog.findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());
		header.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		header.setText("Select Slot Time(min)");

		Button b1 = (Button) numberDialog.findViewById(R.id.button1);
		Button b2 = (Button) numberDialog.findViewById(R.id.button2);
		b1.setTypeface(CustomTypeFace.ARIAL);
		b2.setTypeface(CustomTypeFace.ARIAL);
		b1.setTextSize(sizes.getMediumFontSize());
		b2.setTextSize(sizes.getMediumFontSize());

		final NumberPicker np = (NumberPicker) numberDialog
				.findViewById(R.id.numberPicker1);
		np.setPadding(0, 2 * sizes.getPadding(), 0, sizes.getPadding());
		// Slot length can range from 0 to 60 minutes, with 0 as the default start.
		np.setMaxValue(60);
		np.setMinValue(0);
		// With wrapping off, scrolling stops at 0 and 60 instead of looping around.
		np.setWrapSelectorWheel(false);
		// The listener does nothing; the value is read from np only when the confirm button is
		// pressed.
		np.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
			}
		});
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored text carries a " min" suffix, and createScheduleData sends that text
				// as-is, so picking 15 sends "15 min".
				selTimeSlot.setText(np.getValue() + " min");
				numberDialog.dismiss();
			}
		});
		b2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numberDialog.dismiss();
			}
		});

		numberDialog.show();

	}

	/**
	 * Shows one row per entry in days, and each row's checkbox reports its state into sparseArray.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return days.length;
		}

		@Override
		public Object getItem(int position) {
			return days[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given, and sets up the holder, styling and
		 * checkbox listener once per new row.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.days_row, null);
				holder.row = (RelativeLayout) view.findViewById(R.id.row);
				holder.day = (TextView) view.findViewById(R.id.day);
				holder.day.setTypeface(CustomTypeFace.ARIAL);
				holder.day.setTextSize(sizes.getMediumFontSize());

				holder.checkBox = (CheckBox) view.findViewById(R.id.cbDay);
				// The listener is attached only when a row is inflated, so the position it writes
				// under is the one the row had at that moment.
				holder.checkBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								sparseArray.put(position, isChecked);
							}
						});
				MarginLayoutParams marginParams = (MarginLayoutParams) holder.checkBox
						.getLayoutParams();
				marginParams.setMargins(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				holder.day.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				view.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				// Keeping the holder in the tag lets recycled rows skip repeating the findViewById
				// lookups.
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Runs for new and recycled rows alike, so the label always matches the current
			// position.
			holder.day.setText(days[position]);
			return view;
		}

		class ViewHolder {
			RelativeLayout row;
			TextView day;
			CheckBox checkBox;
		}

	}

	/**
	 * Posts clinic_id and the JSON schedule array as body parameters with the user's access token
	 * in a header, and shows a blocking progress dialog until Ion's callback runs.
	 */
	void createSchedule() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Sets the loader window to a quarter of the screen width in pixels; on a 1080-pixel-wide
		// screen that is 270.
		dialog.getWindow().getAttributes().width = width / 4;
		// With the dialog not cancelable, the screen stays blocked until the callback cancels it.
		dialog.setCancelable(false);
		dialog.show();

		/*
		 * API params - clinic_id, schedule_data
		 * schedule_data==>day_of_week, start_time, end_time, slot_time, session
		 */

		Ion.with(this).load(Entities.url + "/doctor/clinic/schedule/make")
				.setHeader("Access-Token", userInfo.getAccessToken())
				.setTimeout(20000)
				.setBodyParameter("clinic_id", selClinicId)
				.setBodyParameter("schedule_data", createScheduleData()
						.toString())
				.asString().setCallback(new FutureCallback<String>() {

					// Ion runs this once the request finishes, fails, or passes the 20000 ms
					// timeout set above.
					@Override
					public void onCompleted(Exception ex, String result) {
						// The loader is closed first so that every later branch, errors included,
						// leaves the screen usable.
						dialog.cancel();
						Log.e("@@@@@@@@@@@@", "" + result);
						try {
							if (ex != null) {

								// A timeout gets its own message; every other transport failure
								// shows the generic error string.
								if (ex instanceof TimeoutException) {
									new ShowDialog(CreateSheduleTest.this)
											.disPlayDialog(
													R.string.connection_timeout,
													false, false);
								} else {
									new ShowDialog(CreateSheduleTest.this)
											.disPlayDialog(R.string.error,
													false, false);
								}

							} else {

								// The body must be JSON with a "response" object holding a boolean
								// "error" and a string "message"; otherwise the JSONException
								// branch shows the generic error.
								JSONObject response = new JSONObject(result)
										.getJSONObject("response");

								if (response.getBoolean("error")) {

									new ShowDialog(CreateSheduleTest.this)
											.disPlayDialog(
													response.getString("message"),
													false, false);

								} else {

									// This local dialog hides the outer progress dialog, so the
									// handler below cancels the message dialog.
									final Dialog dialog = new ShowDialog(
											CreateSheduleTest.this)
											.disPlayDialog(
													response.getString("message"),
													false, false);

									// The handler is placed on button1 of the dialog ShowDialog
									// returns, so the screen closes only when the user confirms
									// the success message.
									dialog.findViewById(R.id.button1)
											.setOnClickListener(
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// Marks the clinic list for refresh before finish()
															// returns to the previous screen.
															userInfo.setIsClinicListUpdate(true);
															dialog.cancel();

															finish();
														}
													});
								}

							}

						} catch (JSONException e) {

							e.printStackTrace();
							new ShowDialog(CreateSheduleTest.this)
									.disPlayDialog(R.string.error, false, false);
						} catch (Exception e) {
							// Any other exception from reading or showing the reply ends in the
							// same generic error dialog.
							e.printStackTrace();
							new ShowDialog(CreateSheduleTest.this)
									.disPlayDialog(R.string.error, false, false);
						}

					}
				});
	}

	/**
	 * Writes one object per selected day for session 1, then one per day for session 2. With Mon
	 * and Wed chosen, times 9:0-13:0 and 17:0-20:30, and "15 min", it yields four objects: day "2"
	 * and "4" with session "1", then "2" and "4" with session "2".
	 */
	JSONArray createScheduleData() {

		// A fresh array on each call means calling it twice, as Done and createSchedule do, never
		// duplicates entries.
		sheduleDataArr = new JSONArray();

		if (isSession1) {

			for (int i = 0; i < selDateList.size(); i++) {
				JSONObject jsonSchedule = new JSONObject();
				try {
					jsonSchedule.put("day_of_week", selDateList.get(i));
					jsonSchedule.put("start_time", start_time1);
					jsonSchedule.put("end_time", end_time1);
					// The slot is read live from the label rather than stored at Done time, so it
					// reflects the label when the request body is built.
					jsonSchedule.put("slot_time", selTimeSlot.getText()
							.toString());
					jsonSchedule.put("session", "1");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				sheduleDataArr.put(jsonSchedule);

			}

		}
		// Second-session entries come after all first-session ones and reuse the same day list and
		// slot text.
		if (isSession2) {
			DeBug.ShowLog("inside session2 createScheduleData");

			for (int i = 0; i < selDateList.size(); i++) {
				JSONObject jsonSchedule = new JSONObject();
				try {
					jsonSchedule.put("day_of_week", selDateList.get(i));
					jsonSchedule.put("start_time", start_time2);
					jsonSchedule.put("end_time", end_time2);
					jsonSchedule.put("slot_time", selTimeSlot.getText()
							.toString());
					jsonSchedule.put("session", "2");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				sheduleDataArr.put(jsonSchedule);

			}
		}

		// The array is empty when neither session flag is set, which Done's length check uses to
		// skip sending.
		return sheduleDataArr;
	}

}
