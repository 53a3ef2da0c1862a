/*
 * Lets the user edit a profile and send it to the server. onCreate reads the "data" extra into
 * dr_detail, and setGUI fills and styles the form and wires the click handlers. Tapping the
 * speciality or degree row fetches a list with Ion and opens a multi-select dialog. That dialog's
 * MultiSelectionAdapter and DoneListener share the fields list, sparseArray and selDialog, which
 * each fetch resets. selectMedia and onActivityResult set ImagePath from the camera or gallery.
 * The update button checks every field in a fixed order, then sends a PUT through updateProfile,
 * first Base64-encoding the image in uploadBitmap when ImagePath is not empty.
 */
package profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;
import entity.Entities;

public class EditDrProfile extends Activity implements View.OnClickListener {

	/**
	 * Host prefix shared by the speciality, degree and update request URLs.
	 */
	private static final String BASE_API = Entities.url;

	private EditText fname, lname, experience, consultationFee, discountedFee,
			about, service;
	FontSizes sizes;
	UserInfo userInfo;
	CustomTypeFace typeFace;
	private TextView specialities;
	private TextView degree;
	/**
	 * Profile values keyed by names such as "first_name" and "speciality". setGUI calls isEmpty on
	 * this map, so the intent must carry a "data" extra or that call throws a
	 * NullPointerException.
	 */
	private HashMap<String, String> dr_detail;
	/**
	 * URI of the MediaStore row inserted just before the camera starts. Only the request-code 102
	 * branch of onActivityResult reads it.
	 */
	Uri mCapturedImageURI;
	/**
	 * An empty string means no picture was chosen. The update button uses this to decide between
	 * uploadBitmap and a direct updateProfile.
	 */
	private String ImagePath = "";
	/**
	 * selDialog, sparseArray and list describe whichever selection dialog was opened last.
	 * sparseArray maps a position in list to its checked state.
	 */
	Dialog selDialog;
	SparseBooleanArray sparseArray;
	ArrayList<String> list;
	ArrayList<String> specialitiesList;
	ArrayList<String> DegreeList;
	/**
	 * Set only when dr_detail has entries, from its comma-split "degree" and "speciality" values.
	 * They are passed to MultiSelectionAdapter to pre-check rows.
	 */
	String[] existingDegree;
	String[] existingSpeciality;
	TextView uploadImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);
		// Unchecked cast: the extra must have been put as a HashMap<String, String>.
		dr_detail = (HashMap<String, String>) getIntent().getSerializableExtra(
				"data");
		// The camera's URI is kept across a recreation while the camera app is in front.
		if (savedInstanceState != null) mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		setGUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	/**
	 * Runs once from onCreate. Each getLayoutParams cast assumes the parent type from
	 * activity_editprofile: FrameLayout for llmain and LinearLayout for the rest and the button.
	 * The margins are changed on the existing params objects in place.
	 */
	void setGUI() {
		LinearLayout llmain = (LinearLayout) findViewById(R.id.llMain_registration);
		LinearLayout llFname = (LinearLayout) findViewById(R.id.fNameLayt);
		LinearLayout llLname = (LinearLayout) findViewById(R.id.lNameLayt);
		LinearLayout llExperience = (LinearLayout) findViewById(R.id.experiencelLayt);
		LinearLayout llConsultationFee = (LinearLayout) findViewById(R.id.consultationFeeLayt);
		LinearLayout llDiscountedFee = (LinearLayout) findViewById(R.id.discountedFeeLayt);
		LinearLayout llAbout = (LinearLayout) findViewById(R.id.aboutLayt);
		LinearLayout llservices = (LinearLayout) findViewById(R.id.serviceLayt);
		LinearLayout llspecialities = (LinearLayout) findViewById(R.id.specialitiesLayt);
		LinearLayout llDegree = (LinearLayout) findViewById(R.id.degreeTypeLay);
		LinearLayout llProfile = (LinearLayout) findViewById(R.id.uploadProfilePicLayt);

		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		ImageView logo = (ImageView) findViewById(R.id.logoTest);
		menu.setVisibility(View.GONE);

		fname = (EditText) findViewById(R.id.edt_FirstName);
		lname = (EditText) findViewById(R.id.edt_LastName);
		experience = (EditText) findViewById(R.id.edt_experience);
		consultationFee = (EditText) findViewById(R.id.edt_consultationFee);
		discountedFee = (EditText) findViewById(R.id.edt_discountedFee);
		about = (EditText) findViewById(R.id.edt_aboutYourself);
		service = (EditText) findViewById(R.id.edt_services);
		specialities = (TextView) findViewById(R.id.tvSpecialityType);
		degree = (TextView) findViewById(R.id.tvDegreeType);
		final ImageView ivProfilePicSel = (ImageView) findViewById(R.id.ivProfilePicSel);
		uploadImage = (TextView) findViewById(R.id.tvuploadProfilePic);

		// With an empty map every field stays blank, and both existing arrays stay null.
		if (!dr_detail.isEmpty()) {
			// Current selections for the speciality and degree dialogs come from the profile's
			// values split on commas. Matching in MultiSelectionAdapter is exact, so any spaces
			// around an item must also match.
			existingSpeciality = dr_detail.get("speciality").split(",");
			existingDegree = dr_detail.get("degree").split(",");

			fname.setText(dr_detail.get("first_name"));
			lname.setText(dr_detail.get("last_name"));
			experience.setText(dr_detail.get("experience"));
			consultationFee.setText(dr_detail.get("consultation_fee"));
			discountedFee.setText(dr_detail.get("discount_fee"));
			about.setText(dr_detail.get("about"));
			service.setText(dr_detail.get("services"));
			specialities.setText(dr_detail.get("speciality"));
			degree.setText(dr_detail.get("degree"));

		}
		Button btnUpdate = (Button) findViewById(R.id.btnUpdate);

		uploadImage.setTypeface(CustomTypeFace.ARIAL);
		uploadImage.setTextSize(sizes.getSmallFontSize());
		uploadImage.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		ivProfilePicSel.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(), 0);
		// The picture icon has its own listener. Only the speciality row, the degree row and the
		// update button go through the activity's onClick.
		ivProfilePicSel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMedia();
			}
		});
		fname.setTypeface(CustomTypeFace.ARIAL);
		lname.setTypeface(CustomTypeFace.ARIAL);
		experience.setTypeface(CustomTypeFace.ARIAL);
		consultationFee.setTypeface(CustomTypeFace.ARIAL);
		discountedFee.setTypeface(CustomTypeFace.ARIAL);
		about.setTypeface(CustomTypeFace.ARIAL);
		service.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		degree.setTypeface(CustomTypeFace.ARIAL);
		btnUpdate.setTypeface(CustomTypeFace.ARIAL);

		fname.setTextSize(sizes.getSmallFontSize());
		lname.setTextSize(sizes.getSmallFontSize());
		experience.setTextSize(sizes.getSmallFontSize());
		consultationFee.setTextSize(sizes.getSmallFontSize());
		discountedFee.setTextSize(sizes.getSmallFontSize());
		about.setTextSize(sizes.getSmallFontSize());
		service.setTextSize(sizes.getSmallFontSize());
		specialities.setTextSize(sizes.getSmallFontSize());
		degree.setTextSize(sizes.getSmallFontSize());
		btnUpdate.setPadding(sizes.getPadding(), sizes.getSmallPadding(),
				sizes.getPadding(), sizes.getSmallPadding());

		fname.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		lname.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		experience.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		consultationFee.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		discountedFee.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		about.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		service.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		specialities.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		degree.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);

		LinearLayout.LayoutParams btnUpdateParam = (LinearLayout.LayoutParams) btnUpdate
				.getLayoutParams();
		btnUpdateParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(),
				0, sizes.getPadding());

		FrameLayout.LayoutParams mainParam = (FrameLayout.LayoutParams) llmain
				.getLayoutParams();
		mainParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		LinearLayout.LayoutParams fNameParam = (LinearLayout.LayoutParams) llFname
				.getLayoutParams();
		fNameParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams lNameParam = (LinearLayout.LayoutParams) llLname
				.getLayoutParams();
		lNameParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams expParam = (LinearLayout.LayoutParams) llExperience
				.getLayoutParams();
		expParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams CnsltFeeParam = (LinearLayout.LayoutParams) llConsultationFee
				.getLayoutParams();
		CnsltFeeParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams discountFeeParam = (LinearLayout.LayoutParams) llDiscountedFee
				.getLayoutParams();
		discountFeeParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams aboutParam = (LinearLayout.LayoutParams) llAbout
				.getLayoutParams();
		aboutParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams serviceParam = (LinearLayout.LayoutParams) llservices
				.getLayoutParams();
		serviceParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams specialityParam = (LinearLayout.LayoutParams) llspecialities
				.getLayoutParams();
		specialityParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams degreeParam = (LinearLayout.LayoutParams) llDegree
				.getLayoutParams();
		degreeParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams profilePicParam = (LinearLayout.LayoutParams) llProfile
				.getLayoutParams();
		profilePicParam.setMargins(0, sizes.getPadding(), 0, 0);

		// These ids are the cases handled by onClick's switch; any other view id falls through
		// with no action.
		llspecialities.setOnClickListener(this);
		llDegree.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.specialitiesLayt:
			// Each list is fetched fresh on every tap, so without a network only the
			// R.string.internet dialog appears.
			if (new Connectivity(this).isNetworkAvailable()) {
				getSpecialitiesList(v);
			} else {
				new ShowDialog(this).disPlayDialog(R.string.internet, false,
						false);
			}
			break;

		case R.id.degreeTypeLay:
			if (new Connectivity(this).isNetworkAvailable()) {
				getDegreesList(v);
			} else {
				new ShowDialog(this).disPlayDialog(R.string.internet, false,
						false);
			}

			break;

		case R.id.btnUpdate:

			// Checks run top to bottom, and only the first empty field is reported, with nothing
			// sent. For example, a filled first name and an empty last name show "Please enter
			// last name" even if experience is also empty.
			if (fname.length() > 0) {
				if (lname.length() > 0) {
					if (experience.length() > 0) {
						if (consultationFee.length() > 0) {
							if (discountedFee.length() > 0) {
								if (about.length() > 0) {
									if (service.length() > 0) {
										// specialities and degree are TextViews, filled only from
										// dr_detail or by DoneListener. An empty Done selection
										// clears them and stops the update here.
										if (specialities.length() > 0) {
											if (degree.length() > 0) {
												if (new Connectivity(this)
														.isNetworkAvailable()) {
													// Hides the soft keyboard before the request starts;
													// any failure there is swallowed inside
													// suspendKeyPad.
													suspendKeyPad();
													// A chosen image goes through uploadBitmap, which
													// encodes it and then calls updateProfile itself.
													// Otherwise the empty ImagePath is passed, so
													// updateProfile leaves out profile_image.
													if (!ImagePath.isEmpty()) {
														uploadBitmap(v);
													} else {
														updateProfile(v,
																ImagePath);
													}
												} else {
													new ShowDialog(this)
															.disPlayDialog(
																	R.string.internet,
																	false,
																	false);
												}

											} else {
												new ShowDialog(this)
														.disPlayDialog(
																"Please select degrees",
																false, false);
											}

										} else {
											new ShowDialog(this)
													.disPlayDialog(
															"Please select specialites",
															false, false);
										}

									} else {
										new ShowDialog(this).disPlayDialog(
												"Please enter services", false,
												false);
									}
								} else {
									new ShowDialog(this)
											.disPlayDialog(
													"Please write something about yourself",
													false, false);
								}

							} else {
								new ShowDialog(this).disPlayDialog(
										"Please enter discounted fee", false,
										false);
							}

						} else {
							new ShowDialog(this).disPlayDialog(
									"Please enter consultation fee", false,
									false);
						}

					} else {
						new ShowDialog(this).disPlayDialog(
								"Please enter experience", false, false);
					}

				} else {
					new ShowDialog(this).disPlayDialog(
							"Please enter last name", false, false);
				}

			} else {
				new ShowDialog(this).disPlayDialog("Please enter first name",
						false, false);
			}

			break;
		}
	}

	/**
	 * Bound to one target TextView per dialog. On Done it closes selDialog and writes the checked
	 * entries of list, in list order, as one comma-joined string.
	 */
	class DoneListener implements View.OnClickListener {

		TextView view;

		public DoneListener(TextView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Done:
				String Value = "";
				if (selDialog.isShowing())
					selDialog.dismiss();
				DeBug.ShowLog("size of sparse array....+" + sparseArray.size());
				// Walks list by position. A position never put into sparseArray reads as false.
				// For example, list [A, B, C] with positions 0 and 2 checked gives "A,C,", with a
				// trailing comma. With nothing checked, Value stays "".
				if (sparseArray.size() > 0) {
					for (int j = 0; j < list.size(); j++) {

						if (sparseArray.get(j, false))
							Value = Value + list.get(j) + ",";
					}
				}
				DeBug.ShowLog("selected values in sparse array...." + Value);
				view.setText(Value);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Shows a non-cancelable progress dialog a quarter of the screen wide, then GETs the
	 * category-1 subcategory list with a 20-second timeout and no Access-Token header. Each
	 * result's "sub_category_title" becomes a row of a multi-select dialog whose Done writes to
	 * the specialities TextView.
	 */
	void getSpecialitiesList(final View v) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Builders.Any.B ion = Ion.with(this).load(
				BASE_API + "/subcategory/list?category=1");
		ion.setTimeout(20 * 1000);
		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {
				// The progress dialog is cancelled first, so it closes on every outcome, including
				// a parse failure.
				dialog.cancel();
				v.setClickable(true);
				// A JSONException here is only printed, with no dialog shown. Any other exception,
				// such as parsing a null result, shows R.string.error.
				try {
					JSONObject jsonObject = new JSONObject(result)
							.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);
					if (exception != null) {
						new ShowDialog(EditDrProfile.this).disPlayDialog(
								R.string.error, false, false);
					} else {

						// The server reports failure inside "response" through its "error" flag
						// and "message" text, not through the HTTP status.
						if (jsonObject.getBoolean("error")) {
							new ShowDialog(EditDrProfile.this).disPlayDialog(
									jsonObject.getString("message"), false,
									false);
						} else {
							specialitiesList = new ArrayList<String>();
							JSONArray specilaitiesArray = jsonObject
									.getJSONArray("result");
							if (specilaitiesArray.length() > 0) {
								for (int i = 0; i < specilaitiesArray.length(); i++) {
									JSONObject SpecialityObj = specilaitiesArray
											.getJSONObject(i);

									specialitiesList.add(SpecialityObj
											.getString("sub_category_title"));
								}
							}

							// list, selDialog and sparseArray are set together, before setAdapter,
							// because the adapter and DoneListener read these fields rather than
							// their own copies.
							if (specialitiesList.size() > 0) {
								list = specialitiesList;
								// The layout built by selectValueListMultiple must contain the ids
								// Done and listView1, or the findViewById results below are null.
								selDialog = new ShowDialog(EditDrProfile.this)
										.selectValueListMultiple("Select Speciality");
								// A fresh sparseArray per fetch means earlier picks are not kept.
								// Only existingSpeciality re-checks rows.
								sparseArray = new SparseBooleanArray();
								TextView done = (TextView) selDialog
										.findViewById(R.id.Done);
								done.setOnClickListener(new DoneListener(
										specialities));
								ListView list1 = (ListView) selDialog
										.findViewById(R.id.listView1);
								list1.setAdapter(new MultiSelectionAdapter(
										existingSpeciality));
							} else {
								new ShowDialog(EditDrProfile.this)
										.disPlayDialog(
												"there is no speciality available in the list",
												false, false);
							}

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditDrProfile.this).disPlayDialog(
							R.string.error, false, false);
				}
			}
		});
	}

	/**
	 * Rows come from the outer list field, and their checked states live in the outer sparseArray,
	 * keyed by position. existingList supplies the values to pre-check the first time each row is
	 * bound.
	 */
	class MultiSelectionAdapter extends BaseAdapter {

		String[] existingList;

		public MultiSelectionAdapter(String[] existingList) {
			this.existingList = existingList;
		}

		/**
		 * Cached child views for one recycled row, stored as the row's tag.
		 */
		class ViewHolder {
			RelativeLayout row;
			TextView day;
			CheckBox checkBox;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.days_row,
						null);
				holder.row = (RelativeLayout) convertView.findViewById(R.id.row);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				holder.day.setTypeface(CustomTypeFace.ARIAL);
				holder.day.setTextSize(sizes.getMediumFontSize());
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cbDay);
				((ViewGroup.MarginLayoutParams) holder.checkBox.getLayoutParams())
						.setMargins(sizes.getSmallPadding(),
								sizes.getSmallPadding(),
								sizes.getSmallPadding(),
								sizes.getSmallPadding());
				holder.day.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				convertView.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The old listener captured the previous row's position. Clearing it first stops
				// setChecked from writing this row's state under that old position.
				holder.checkBox.setOnCheckedChangeListener(null);
				// Restores the state saved for this position. A position never recorded reads as
				// unchecked.
				holder.checkBox.setChecked(sparseArray.get(position));
				DeBug.ShowLog("existingList.length....." + existingList.length);

			}

			holder.day.setText(list.get(position));
			DeBug.ShowLog("existingList.length....." + existingList.length);

			// Any row whose text exactly matches an existing entry is forced on and recorded the
			// first time it is bound. Later binds keep what sparseArray holds, so a row the user
			// cleared stays cleared after scrolling.
			if (existingList.length > 0) {
				for (int i = 0; i < existingList.length; i++) {
					DeBug.ShowLog("checking...." + existingList[i] + ","
							+ list.get(position));
					if (list.get(position).equals(existingList[i])) {
						holder.checkBox.setChecked(sparseArray.get(position, true));
						sparseArray.put(position, sparseArray.get(position, true));
					}

				}
			}

			// A new listener for each bind captures the current position, so later taps update the
			// right entry in sparseArray.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {

					sparseArray.put(position, isChecked);
				}
			});

			return convertView;
		}

	}

	/**
	 * Works like getSpecialitiesList, but sends the stored Access-Token header and reads
	 * "degree_name" from each result. Its Done writes to the degree TextView, and existingDegree
	 * seeds the checks.
	 */
	void getDegreesList(final View v) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Builders.Any.B ion = Ion.with(this).load(
				BASE_API + "/doctor/degrees");
		ion.setHeader("Access-Token", userInfo.getAccessToken());

		ion.setTimeout(20 * 1000);
		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				v.setClickable(true);
				try {
					JSONObject jsonObject = new JSONObject(result)
							.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);
					if (exception != null) {
						new ShowDialog(EditDrProfile.this).disPlayDialog(
								R.string.error, false, false);
					} else {

						if (jsonObject.getBoolean("error")) {
							new ShowDialog(EditDrProfile.this).disPlayDialog(
									jsonObject.getString("message"), false,
									false);
						} else {
							DegreeList = new ArrayList<String>();
							JSONArray degreesArray = jsonObject
									.getJSONArray("result");
							if (degreesArray.length() > 0) {
								for (int i = 0; i < degreesArray.length(); i++) {
									JSONObject degreeObj = degreesArray
											.getJSONObject(i);

									DegreeList.add(degreeObj
											.getString("degree_name"));
								}
							}

							if (DegreeList.size() > 0) {
								list = DegreeList;
								selDialog = new ShowDialog(EditDrProfile.this)
										.selectValueListMultiple("Select Degree");
								sparseArray = new SparseBooleanArray();
								TextView done = (TextView) selDialog
										.findViewById(R.id.Done);
								done.setOnClickListener(new DoneListener(degree));
								ListView list1 = (ListView) selDialog
										.findViewById(R.id.listView1);
								list1.setAdapter(new MultiSelectionAdapter(
										existingDegree));
							} else {
								new ShowDialog(EditDrProfile.this)
										.disPlayDialog(
												"there is no degree available in the list",
												false, false);
							}

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditDrProfile.this).disPlayDialog(
							R.string.error, false, false);
				}
			}
		});
	}

	/**
	 * Sends a PUT to /doctor/update with the Access-Token header and form-encoded body fields.
	 * Several body names differ from the dr_detail keys used to fill the form: about is sent as
	 * "brief", discount_fee as "discounted_fee", degree as "degrees" and speciality as
	 * "specialities".
	 */
	void updateProfile(final View v, String image) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Builders.Any.B ion = Ion.with(this).load("PUT",
				BASE_API + "/doctor/update");
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setTimeout(20 * 1000);
		ion.setBodyParameter("first_name", fname.getText().toString());
		ion.setBodyParameter("last_name", lname.getText().toString());
		ion.setBodyParameter("experience", experience.getText().toString());
		ion.setBodyParameter("brief", about.getText().toString());
		ion.setBodyParameter("services", service.getText().toString());
		ion.setBodyParameter("degrees", degree.getText().toString());
		ion.setBodyParameter("consultation_fee", consultationFee.getText().toString());
		ion.setBodyParameter("discounted_fee", discountedFee.getText().toString());
		ion.setBodyParameter("specialities", specialities.getText().toString());
		// An empty image leaves profile_image out of the request.
		if (!image.isEmpty()) {
			ion.setBodyParameter("profile_image", image);
		}

		// Each of these fields is sent as the literal four-letter text NULL, not as an empty or
		// absent value.
		ion.setBodyParameter("registration_number", "NULL");
		ion.setBodyParameter("state_council", "NULL");
		ion.setBodyParameter("free_for_poor", "NULL");
		ion.setBodyParameter("home_service", "NULL");
		ion.setBodyParameter("membership", "NULL");
		ion.setBodyParameter("associated_with", "NULL");
		ion.setBodyParameter("designation", "NULL");
		ion.setBodyParameter("experience_brief", "NULL");
		ion.setBodyParameter("achievements", "NULL");
		ion.setBodyParameter("university", "NULL");
		ion.setBodyParameter("year", "NULL");
		ion.setBodyParameter("booking_url", "NULL");
		ion.setBodyParameter("registration_certificate", "NULL");

		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				v.setClickable(true);
				try {
					// Parsing happens before exception is examined, so when the request failed and
					// result is null, this line can throw first. Either exception shows the error
					// dialog.
					JSONObject jsonObject = new JSONObject(result)
							.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);
					if (exception != null) {
						new ShowDialog(EditDrProfile.this).disPlayDialog(
								R.string.error, false, false);
					} else {

						if (jsonObject.getBoolean("error")) {
							new ShowDialog(EditDrProfile.this).disPlayDialog(
									jsonObject.getString("message"), false,
									false);
						} else {
							// This local dialog shadows the progress dialog above. It shows the
							// server's success message.
							final Dialog dialog = new ShowDialog(
									EditDrProfile.this).disPlayDialog(
									jsonObject.getString("message"), false,
									false);
							dialog.findViewById(R.id.button1)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The profile-updated flag is stored only when the
											// user confirms the success dialog, and then the
											// activity closes.
											userInfo.setIsProfileUpdate(true);
											dialog.cancel();
											finish();
											
										}
									});
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ShowDialog(EditDrProfile.this).disPlayDialog(
							R.string.error, false, false);
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditDrProfile.this).disPlayDialog(
							R.string.error, false, false);
				}
			}
		});
	}

	/**
	 * Opens a camera-or-gallery chooser sized from FontSizes: height getSize(350) and width equal
	 * to the screen width less three paddings. Each choice dismisses the chooser and starts an
	 * activity, and the result arrives in onActivityResult.
	 */
	void selectMedia() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content_new);
		dialog_content.getLayoutParams().height = sizes
				.getSize(350);

		TextView choosePic = (TextView) dialog
				.findViewById(R.id.tvHeader_uploadimage_selection_new);
		ImageView capture = (ImageView) dialog
				.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery = (ImageView) dialog
				.findViewById(R.id.ivGallery_uploadimage_selection_new);

		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		choosePic.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());

		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0,
				sizes.getPadding());

		dialog_content.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels - (sizes.getPadding() * 3);

		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The millisecond timestamp keeps each capture title distinct. The inserted row's
				// URI is given to the camera as EXTRA_OUTPUT so the photo is written there. The
				// same URI is kept in mCapturedImageURI, and saved across recreation, for the 102
				// result.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				// Request code 102 marks a camera capture, and 101 a gallery pick;
				// onActivityResult branches on these.
				startActivityForResult(intent, 102);
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 101);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@", "" + data);
		// Gallery result: the picked content URI is queried for its DATA column to get a file path
		// for decodeFile.
		if (requestCode == 101 && resultCode == RESULT_OK && null != data) {
			Uri uri = data.getData();
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection,
					null, null, null);
			// A provider that gives no cursor or no file path leaves no image selected.
			if (cursor == null) return;
			// Only the first row is read.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(projection[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
			if (ImagePath == null) { ImagePath = ""; return; }
			uploadImage.setText("one image selected");
		} else if (requestCode == 102 && resultCode == RESULT_OK) {

			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(mCapturedImageURI,
					projection, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(projection[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
			uploadImage.setText("one image selected");
		}
		Log.e("@@@@@@@@@@@@@@@@", "" + ImagePath);
	}

	/**
	 * Any exception, including a null bitmap from decodeFile, ends in the catch below. In that
	 * case updateProfile is not called, no request is sent and the error is shown.
	 */
	void uploadBitmap(View v) {
		try {
			Bitmap bitmap = decodeFile(new File(ImagePath));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// Re-encodes as PNG; for PNG the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			// The pixels are already in the stream, so the bitmap's memory can be freed before
			// encoding.
			bitmap.recycle();
			byte[] byteArray = stream.toByteArray();
			stream.close();
			// Base64.DEFAULT breaks the output into lines, and that text goes unchanged as the
			// profile_image body field.
			String ba1 = Base64.encodeToString(byteArray, Base64.DEFAULT);
			System.gc();
			System.gc();
			updateProfile(v, ba1);
		} catch (Exception e) {
			e.printStackTrace();
			new ShowDialog(EditDrProfile.this).disPlayDialog(R.string.error, false, false);
		}
	}

	/**
	 * Decodes in two passes. The first reads only the image size. The second decodes with a
	 * power-of-two sample size, so the kept image stays no smaller than about 80 pixels on its
	 * shorter side. Any failure returns null.
	 */
	private Bitmap decodeFile(File f) {

		Bitmap bitmap = null;
		try {

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;

			// Halves while both halves stay at least 80. For example, 1000x600 gives 500x300
			// (scale 2) and then 250x150 (scale 4). The next halving, 125x75, is below 80, so the
			// decode uses scale 4, about 250x150.
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < 80 || height_tmp / 2 < 80)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// A 32 KB scratch buffer for the decoder's use.
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(in, null,
					o2);
			in.close();

		} catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * With no focused view, getCurrentFocus returns null. The resulting exception is swallowed, so
	 * nothing is hidden.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		} catch (Exception e) {
		}
	}
}
