/*
 * Lets a hospital account edit its profile and send it to the server. setGUI fills the form from
 * the "data" map in the starting intent, styles the views with FontSizes values and routes the
 * specialities row and update button to onClick. Tapping specialities fetches names from the
 * server into a multi-select dialog, where MultiSelectionAdapter records ticks by position in the
 * shared sparseArray and DoneListener joins the ticked names into the specialities field. A
 * picture chosen through selectMedia and onActivityResult leaves its file path in ImagePath. On
 * update, the fields are validated, then uploadBitmap (when a picture exists) shrinks and
 * Base64-encodes it before updateProfile sends a PUT, and the screen closes once the success
 * message is acknowledged.
 */
package profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.WindowManager;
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
import entity.Entities;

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

public class EditHospitalProfile extends Activity implements android.view.View.OnClickListener {
	private EditText name, address, contactNo, about;
	private TextView specialities;
	CustomTypeFace typeFace;
	FontSizes sizes;
	UserInfo userInfo;
	private HashMap<String, String> hos_details;
	/**
	 * Empty means no picture chosen; onActivityResult sets it to a file path, and the update click
	 * uses it to choose between uploadBitmap and a direct updateProfile call.
	 */
	private String ImagePath = "";
	/**
	 * Names here start out ticked when they equal a fetched title exactly; the comparison is
	 * case-sensitive, so "Dental" would not match.
	 */
	String[] existingSpeciality = { "dental" };
	/**
	 * Maps a row position in list to its ticked state; a new one is made each time the dialog
	 * opens, the adapter writes it and DoneListener reads it.
	 */
	SparseBooleanArray sparseArray;
	Dialog selDialog;
	/**
	 * Names shown in the current selection dialog; positions in sparseArray only mean something
	 * against this list.
	 */
	ArrayList<String> list;
	ArrayList<String> specialitiesList;
	/**
	 * MediaStore entry created before the camera starts; the camera writes the photo there and the
	 * 102 result queries it for the file path.
	 */
	Uri mCapturedImageURI;
	TextView uploadImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile_common);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);
		// Must not be null, because setGUI calls isEmpty on it; the starting intent has to carry a
		// "data" map.
		hos_details = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		// The camera's URI is kept across a recreation while the camera app is in front.
		if (savedInstanceState != null) mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		// Runs after sizes, typeFace and hos_details are set, since setGUI reads all three.
		setGUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it, a recreation while the camera is open
		// would lose the URI the 102 result reads.
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	void setGUI() {
		LinearLayout llmain = (LinearLayout) findViewById(R.id.llMain_registration);
		// The service row belongs to the shared layout and is hidden for this profile type.
		findViewById(R.id.serviceLayt).setVisibility(View.GONE);
		LinearLayout llFname = (LinearLayout) findViewById(R.id.fNameLayt);
		LinearLayout llExperience = (LinearLayout) findViewById(R.id.experiencelLayt);
		LinearLayout llConsultationFee = (LinearLayout) findViewById(R.id.consultationFeeLayt);
		LinearLayout llAbout = (LinearLayout) findViewById(R.id.aboutLayt);
		LinearLayout llspecialities = (LinearLayout) findViewById(R.id.specialitiesLayt);
		LinearLayout llProfile = (LinearLayout) findViewById(R.id.uploadProfilePicLayt);
		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		ImageView logo = (ImageView) findViewById(R.id.logoTest);
		menu.setVisibility(View.GONE);
		ImageView ivProfilePicSel = (ImageView) findViewById(R.id.ivProfilePicSel);

		uploadImage = (TextView) findViewById(R.id.tvuploadProfilePic);

		name = (EditText) findViewById(R.id.edt_FirstName);
		address = (EditText) findViewById(R.id.edt_address);
		contactNo = (EditText) findViewById(R.id.edt_contact);
		about = (EditText) findViewById(R.id.edt_aboutYourself);
		specialities = (TextView) findViewById(R.id.edt_speciality);
		Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
		// Fields are prefilled only when the map has entries; with an empty map the form starts
		// blank.
		if (!hos_details.isEmpty()) {
			name.setText(hos_details.get("name"));
			address.setText(hos_details.get("address"));
			contactNo.setText(hos_details.get("contact_no"));
			about.setText(hos_details.get("about"));
			specialities.setText(hos_details.get("speciality"));
		}

		uploadImage.setTypeface(CustomTypeFace.ARIAL);
		uploadImage.setTextSize(sizes.getSmallFontSize());
		uploadImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		ivProfilePicSel.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), 0);
		ivProfilePicSel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMedia();
			}
		});
		name.setTypeface(CustomTypeFace.ARIAL);
		address.setTypeface(CustomTypeFace.ARIAL);
		contactNo.setTypeface(CustomTypeFace.ARIAL);
		about.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		btnUpdate.setTypeface(CustomTypeFace.ARIAL);

		name.setTextSize(sizes.getSmallFontSize());
		address.setTextSize(sizes.getSmallFontSize());
		contactNo.setTextSize(sizes.getSmallFontSize());
		about.setTextSize(sizes.getSmallFontSize());
		specialities.setTextSize(sizes.getSmallFontSize());

		btnUpdate.setPadding(sizes.getPadding(), sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding());
		name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		address.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

		contactNo.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		about.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		specialities.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

		// Margins are changed on the existing params objects during onCreate, before the first
		// layout pass, so they apply without calling setLayoutParams.
		LinearLayout.LayoutParams btnUpdateParam = (LinearLayout.LayoutParams) btnUpdate.getLayoutParams();
		btnUpdateParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());

		FrameLayout.LayoutParams mainParam = (FrameLayout.LayoutParams) llmain.getLayoutParams();
		mainParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

		LinearLayout.LayoutParams fNameParam = (LinearLayout.LayoutParams) llFname.getLayoutParams();
		fNameParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams expParam = (LinearLayout.LayoutParams) llExperience.getLayoutParams();
		expParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams CnsltFeeParam = (LinearLayout.LayoutParams) llConsultationFee.getLayoutParams();
		CnsltFeeParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams aboutParam = (LinearLayout.LayoutParams) llAbout.getLayoutParams();
		aboutParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams specialityParam = (LinearLayout.LayoutParams) llspecialities.getLayoutParams();
		specialityParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams profilePicParam = (LinearLayout.LayoutParams) llProfile.getLayoutParams();
		profilePicParam.setMargins(0, sizes.getPadding(), 0, 0);
		// The activity is the listener for both views and onClick tells them apart by id.
		llspecialities.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.specialitiesLayt:
			suspendKeyPad();
			// The network check happens before any request, so offline taps only show the internet
			// message.
			if (new Connectivity(EditHospitalProfile.this).isNetworkAvailable()) {
				getSpecialitiesList(v);
			} else {
				new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.internet, false, false);
			}

			break;
		case R.id.btnUpdate:
			// Checks run in order name, address, contact, about, specialities, and only the first
			// failure is reported; for example contact "98765" (5 characters) shows the
			// mobile-number message even when about is also empty, and the contact must be exactly
			// 10 characters.
			if (name.length() > 0)
				if (address.length() > 0)
					if (contactNo.length() == 10)
						if (about.length() > 0)
							if (specialities.length() > 0)
								if (new Connectivity(EditHospitalProfile.this).isNetworkAvailable()) {
									suspendKeyPad();
									// With a picture, uploadBitmap encodes it and calls
									// updateProfile itself; otherwise the empty path makes
									// updateProfile send "NULL" for the photo.
									if(!ImagePath.isEmpty()){
										uploadBitmap(v);
									}else{
										updateProfile(v, ImagePath);
									}

								} else {
									new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.internet, false, false);
								}
							else
								new ShowDialog(EditHospitalProfile.this).disPlayDialog("Please select specialites", false, false);
						else
							new ShowDialog(EditHospitalProfile.this).disPlayDialog("Please write something about yourself", false, false);
					else
						new ShowDialog(EditHospitalProfile.this).disPlayDialog("Please enter 10 digit valid mobile number", false, false);
				else
					new ShowDialog(EditHospitalProfile.this).disPlayDialog("Please enter address", false, false);
			else
				new ShowDialog(EditHospitalProfile.this).disPlayDialog("Please enter name", false, false);

			break;

		default:
			break;
		}
	}

	void getSpecialitiesList(final View v) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog's window attributes are edited in place to a quarter of the screen width.
		params.width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// The query fixes the category at 2; the response is read as an object holding "response"
		// with "error", "message" and a "result" array.
		Builders.Any.B ion = Ion.with(EditHospitalProfile.this).load(Entities.url + "/subcategory/list?category=2");
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setTimeout(20 * 1000);

		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception error, String jsonResponce) {
				// The loader is closed and the view made clickable before parsing, so every
				// outcome below leaves the screen usable.
				dialog.cancel();
				v.setClickable(true);
				try {

					JSONObject response = new JSONObject(jsonResponce).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + jsonResponce);

					if (error != null) {

						new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.error, false, false);
					} else {
						if (response.getBoolean("error")) {
							new ShowDialog(EditHospitalProfile.this).disPlayDialog(response.getString("message"), false, false);
						} else {
							// The list is rebuilt on every fetch; each "sub_category_title"
							// becomes one row in server order.
							specialitiesList = new ArrayList<String>();
							JSONObject SpecialityObj = null;
							JSONArray specilaitiesArray = response.getJSONArray("result");
							if (specilaitiesArray.length() > 0) {
								for (int i = 0; i < specilaitiesArray.length(); i++) {
									SpecialityObj = specilaitiesArray.getJSONObject(i);
									specialitiesList.add(SpecialityObj.getString("sub_category_title"));
								}
							}
							if (specialitiesList.size() > 0) {
								// Sharing this list with the adapter and DoneListener keeps their
								// positions in step with sparseArray.
								list = specialitiesList;
								selDialog = new ShowDialog(EditHospitalProfile.this).selectValueListMultiple("Select Speciality");
								// A fresh array drops ticks from an earlier opening; only names in
								// existingSpeciality come back ticked.
								sparseArray = new SparseBooleanArray();
								TextView done = (TextView) selDialog.findViewById(R.id.Done);
								// DoneListener writes the joined names into the specialities field
								// that the update click validates.
								done.setOnClickListener(new DoneListener(specialities));
								ListView list1 = (ListView) selDialog.findViewById(R.id.listView1);
								// Entries in existingSpeciality start out checked the first time
								// their row is bound.
								list1.setAdapter(new MultiSelectionAdapter(existingSpeciality));
							} else {
								new ShowDialog(EditHospitalProfile.this).disPlayDialog("there is no speciality available in the list", false, false);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.error, false, false);

				}

			}

		});

	}

	void updateProfile(final View v, final String image) {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// The body parameters below are sent as a form; the request uses the stored access token
		// and a 20-second timeout.
		Builders.Any.B ion = Ion.with(EditHospitalProfile.this).load("PUT", Entities.url + "/hospital/update");
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setTimeout(20 * 1000);

		ion.setBodyParameter("name", name.getText().toString());
		ion.setBodyParameter("hospital_brief", about.getText().toString());
		// Fields this screen does not edit are sent as the literal string "NULL".
		ion.setBodyParameter("registration_number", "NULL");
		
		// image holds either Base64 PNG text from uploadBitmap or an empty string when no picture
		// was chosen.
		if(!image.isEmpty()) {
			ion.setBodyParameter("profile_photo", image);
		}else{
			ion.setBodyParameter("profile_photo", "NULL");
		}

		ion.setBodyParameter("hospital_photos", "NULL");
		// Sent as DoneListener built it, comma-joined with a trailing comma, e.g.
		// "Cardiology,Dental,".
		ion.setBodyParameter("specialities", specialities.getText().toString());
		ion.setBodyParameter("no_of_beds", "NULL");
		ion.setBodyParameter("schedule_structure", "NULL");
		ion.setBodyParameter("ambulance_number", "NULL");
		ion.setBodyParameter("emergency_number", "NULL");
		ion.setBodyParameter("toll_free_number", "NULL");
		ion.setBodyParameter("contact_number", contactNo.getText().toString());
		ion.setBodyParameter("website", "NULL");
		ion.setBodyParameter("city", "NULL");
		ion.setBodyParameter("address", address.getText().toString());
		ion.setBodyParameter("locality", "NULL");
		ion.setBodyParameter("landmark", "NULL");
		ion.setBodyParameter("latitude", "NULL");
		ion.setBodyParameter("longitude", "NULL");

		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception error, String jsonResponce) {
				dialog.cancel();
				v.setClickable(true);
				try {

					JSONObject response = new JSONObject(jsonResponce).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + jsonResponce);

					if (error != null) {

						new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.error, false, false);
					} else {
						if (response.getBoolean("error")) {
							new ShowDialog(EditHospitalProfile.this).disPlayDialog(response.getString("message"), false, false);
						} else {
							// This local dialog is the message box, not the loader above; its
							// button1 gets the listener that completes the update.
							final Dialog dialog = new ShowDialog(EditHospitalProfile.this).disPlayDialog(response.getString("message"), false, false);
							dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The profile is marked as updated only after the user
									// acknowledges success, then finish returns to the previous
									// screen.
									userInfo.setIsProfileUpdate(true);
									dialog.cancel();
									finish();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.error, false, false);
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.error, false, false);
				}
			}

		});
	}

	void selectMedia() {
		final Dialog dialog = new Dialog(EditHospitalProfile.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);
		LinearLayout dialog_content = (LinearLayout) dialog.findViewById(R.id.dialog_content_new);

		// The content height comes from sizes.getSize(350), and the width is set below to screen
		// width minus three paddings.
		dialog_content.getLayoutParams().height = sizes.getSize(350);
		final TextView choosePic = (TextView) dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
		final ImageView capture = (ImageView) dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
		final ImageView gallery = (ImageView) dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);

		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0, sizes.getPadding());
		dialog_content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - sizes.getPadding() * 3;
		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing() == true)
					dialog.dismiss();
				ContentValues values = new ContentValues();
				// The timestamp keeps each capture's title distinct.
				final String photoName = "temp" + System.currentTimeMillis() + ".jpg";
				values.put(MediaStore.Images.Media.TITLE, photoName);
				// Inserting first creates an empty image entry whose URI the camera fills; it is
				// kept in the field because the result arrives later in onActivityResult.
				mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				// Request code 102 means camera and 101 means gallery; these must match the
				// branches in onActivityResult.
				startActivityForResult(intent, 102);
				
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing() == true)
					dialog.dismiss();
				final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 101);
			}
		});

		// The dismiss listener does nothing, so closing the dialog without a choice leaves
		// ImagePath unchanged.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface p1) {
			}
		});
		dialog.show();
		

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@", "" + data);
		// Gallery results carry the picked URI in data, so data is required here.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			Uri filePath = data.getData();

			// The DATA column gives a file path, which decodeFile needs because it opens a File.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(filePath, filePathColumn, null, null, null);
			// A provider that gives no cursor or no file path leaves no image selected.
			if (cursor == null) return;
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
			// A null path is reset to empty so the update click still treats it as no picture.
			if (ImagePath == null) { ImagePath = ""; return; }

			uploadImage.setText("one image selected");
		}

		else if (requestCode == 102 && resultCode == RESULT_OK) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(mCapturedImageURI, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
			uploadImage.setText("one image selected");
		}
		Log.e("@@@@@@@@@@@@@@@@", "" + ImagePath);
	}

	/**
	 * Downsamples the picked image, encodes it as Base64 PNG and passes it to updateProfile. On
	 * any failure nothing is sent and the error is shown.
	 */
	void uploadBitmap(View v) {
		Bitmap bitmap;

		try {
			bitmap = decodeFile(new File(ImagePath));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			// The bitmap can be recycled once compress has written its bytes into the stream.
			bitmap.recycle();
			byte[] byte_arr = stream.toByteArray();
			stream.close();
			// Base64.DEFAULT inserts line breaks every 76 characters, and the string is sent with
			// them.
			String ba1 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
			System.gc();
			System.gc();
			updateProfile(v, ba1);
		} catch (Exception e) {

			e.printStackTrace();
			new ShowDialog(EditHospitalProfile.this).disPlayDialog(R.string.error, false, false);
		}

	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass only reads the image's width and height into o, allocating no pixels.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int IMAGE_MAX_SIZE = 80;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Example: for 1000x800 the loop halves to 500x400 (scale 2), 250x200 (scale 4) and
			// 125x100 (scale 8), then stops because 62 is below 80, so the decoded image is about
			// 125x100; if either side is under 160, scale stays 1.
			int scale = 1;
			// Double the sample size while both halved sides stay at least IMAGE_MAX_SIZE
			while (true) {
				if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			return b;

		} catch (Exception e) {
		}
		// Any read or decode exception ends here with b still null. The compress call in
		// uploadBitmap then throws, its catch shows the error, and no update request is sent.
		return b;
	}

	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hiding the keyboard is best effort: when nothing has focus, or any other exception
			// occurs, it is swallowed and the caller goes on.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	class DoneListener implements View.OnClickListener {
		TextView view;

		public DoneListener(TextView view) {
			super();
			this.view = view;
		}

		@Override
		public void onClick(View clicked) {

			switch (clicked.getId()) {
			case R.id.Done:
				// Value collects ticked names as "name," pieces; it stays empty when nothing is
				// ticked, which then fails the specialities check on update.
				String Value = "";
				if (selDialog.isShowing()) {
					selDialog.dismiss();
				}

				DeBug.ShowLog("size of sparse array....+" + sparseArray.size());
				if (sparseArray.size() > 0) {
					// Names follow list order, not tick order: with list [A, B, C] and positions 0
					// and 2 ticked, Value becomes "A,C,".
					for (int j = 0; j < list.size(); j++) {
						if (sparseArray.get(j, false) == true) {
							Value = Value + list.get(j) + ",";
						}
					}
				}
				DeBug.ShowLog("selected values in sparse array...." + Value);
				view.setText(Value);
			}

		}
	}

	/**
	 * Binds each name in list to a checkbox row and keeps ticks in sparseArray, since recycled
	 * rows cannot hold state themselves.
	 */
	class MultiSelectionAdapter extends BaseAdapter {

		String[] existingList;

		public MultiSelectionAdapter(String[] existingList) {
			this.existingList = existingList;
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
		public View getView(int position, View row, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows inflate and style their views once and keep them in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (row == null) {
				viewHolder = new ViewHolder();
				row = getLayoutInflater().inflate(R.layout.days_row, null);
				viewHolder.row = (RelativeLayout) row.findViewById(R.id.row);
				viewHolder.day = (TextView) row.findViewById(R.id.day);
				viewHolder.day.setTypeface(CustomTypeFace.ARIAL);
				viewHolder.day.setTextSize(sizes.getMediumFontSize());
				viewHolder.checkBox = (CheckBox) row.findViewById(R.id.cbDay);
				ViewGroup.MarginLayoutParams cbParams = (ViewGroup.MarginLayoutParams) viewHolder.checkBox.getLayoutParams();
				cbParams.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				viewHolder.day.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				row.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				row.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) row.getTag();
				// The old listener is removed first, so restoring the tick does not write into
				// sparseArray for the row's previous position.
				viewHolder.checkBox.setOnCheckedChangeListener(null);
				// An absent position reads as false, so a recycled row shows unticked unless the
				// user ticked it.
				viewHolder.checkBox.setChecked(sparseArray.get(position));
				DeBug.ShowLog("existingList.length....." + existingList.length);

			}
			final int pos = position;
			String speciality = list.get(position);
			viewHolder.day.setText(speciality);
			DeBug.ShowLog("existingList.length....." + existingList.length);
			if (existingList.length > 0) {

				for (int i = 0; i < existingList.length; i++) {
					DeBug.ShowLog("checking...." + existingList[i] + "," + list.get(position));
					if (existingList[i].equals(list.get(position))) {
						// The default true ticks a matching name on first binding, while a stored
						// false from the user's untick is kept; put then records the state so
						// DoneListener sees it.
						viewHolder.checkBox.setChecked(sparseArray.get(position, true));
						sparseArray.put(position, sparseArray.get(position, true));
					}

				}
			}

			// The listener captures pos, so each change is recorded against this row's current
			// position.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					sparseArray.put(pos, isChecked);

				}
			});
			return row;
		}

		/**
		 * Holds the row's views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout row;
			TextView day;
			CheckBox checkBox;
		}
	}
}
