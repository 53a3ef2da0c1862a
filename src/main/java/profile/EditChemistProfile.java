/*
 * Edits a chemist's profile. The screen is prefilled from the "data" map passed in the intent. The
 * user can pick specialities from a server list in a multi-select dialog, and can pick a profile
 * image from the camera or the gallery. When the update button passes field validation, the form
 * is sent as a PUT request, with the image Base64-encoded when one was chosen. Calls must happen
 * in a set order. getSpecialitiesList fills list, sparseArray and selDialog, which the adapter and
 * DoneListener then read. onActivityResult sets ImagePath, which the update click reads. The
 * camera flow depends on mCapturedImageURI having been set before the camera app returns.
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

@SuppressWarnings("deprecation")
public class EditChemistProfile extends Activity implements View.OnClickListener {
	/**
	 * These fields are bound in setGUI. onClick validates them by their text lengths, and
	 * updateProfile reads their text into the request body.
	 */
	private EditText name, address, contactNo, about, service;
	private TextView specialities;
	/**
	 * Comes from the intent's "data" extra. setGUI calls isEmpty on it, so whoever starts this
	 * activity must supply that extra.
	 */
	private HashMap<String, String> chemist_details;
	UserInfo userInfo;
	/**
	 * The speciality titles currently shown in the dialog. Index j here matches key j in
	 * sparseArray.
	 */
	ArrayList<String> list;
	Dialog selDialog;
	/**
	 * Maps a list position to its ticked state. A new instance is made on every fetch, so
	 * reopening the dialog starts with nothing ticked.
	 */
	SparseBooleanArray sparseArray;
	ArrayList<String> specialitiesList;

	/**
	 * The MediaStore row created before the camera is launched. onActivityResult reads the
	 * captured file's path from it for request 102.
	 */
	Uri mCapturedImageURI;
	/**
	 * File path of the chosen image. An empty string means no image was chosen, and onClick uses
	 * that to decide whether to encode and upload one.
	 */
	private String ImagePath = "";
	TextView uploadImage;

	FontSizes sizes;
	CustomTypeFace typeFace;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile_common);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);
		// This cast is unchecked. The value is null if the extra is absent.
		chemist_details = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		// The camera's URI is kept across a recreation while the camera app is in front.
		if (savedInstanceState != null) mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		// This must run after chemist_details is read, because the prefill step in setGUI reads
		// it.
		setGUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so a camera result still finds the row it was
		// writing to.
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	@SuppressWarnings("deprecation")
	void setGUI() {
		LinearLayout llmain = (LinearLayout) findViewById(R.id.llMain_registration);
		LinearLayout llFname = (LinearLayout) findViewById(R.id.fNameLayt);
		LinearLayout llExperience = (LinearLayout) findViewById(R.id.experiencelLayt);
		LinearLayout llConsultationFee = (LinearLayout) findViewById(R.id.consultationFeeLayt);
		LinearLayout llAbout = (LinearLayout) findViewById(R.id.aboutLayt);
		LinearLayout llProfile = (LinearLayout) findViewById(R.id.uploadProfilePicLayt);
		LinearLayout llservices = (LinearLayout) findViewById(R.id.serviceLayt);
		// The about row is hidden. Its field is still prefilled but is never included in the
		// update request.
		llAbout.setVisibility(View.GONE);
		LinearLayout llspecialities = (LinearLayout) findViewById(R.id.specialitiesLayt);
		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		ImageView logo = (ImageView) findViewById(R.id.logoTest);
		menu.setVisibility(View.GONE);

		name = (EditText) findViewById(R.id.edt_FirstName);
		address = (EditText) findViewById(R.id.edt_address);
		contactNo = (EditText) findViewById(R.id.edt_contact);
		about = (EditText) findViewById(R.id.edt_aboutYourself);
		service = (EditText) findViewById(R.id.edt_services);
		specialities = (TextView) findViewById(R.id.edt_speciality);
		Button btnUpdate = (Button) findViewById(R.id.btnUpdate);

		ImageView ivProfilePicSel = (ImageView) findViewById(R.id.ivProfilePicSel);
		uploadImage = (TextView) findViewById(R.id.tvuploadProfilePic);
		
		// Keys read from the map are name, address, contact_no, about, speciality and services. A
		// missing key yields null, which leaves that field empty.
		if (!chemist_details.isEmpty()) {
			name.setText(chemist_details.get("name"));
			address.setText(chemist_details.get("address"));
			contactNo.setText(chemist_details.get("contact_no"));
			about.setText(chemist_details.get("about"));
			specialities.setText(chemist_details.get("speciality"));
			service.setText(chemist_details.get("services"));
		}
		

		uploadImage.setTypeface(CustomTypeFace.ARIAL);
		uploadImage.setTextSize(sizes.getSmallFontSize());
		uploadImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		ivProfilePicSel.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), 0);

		// Tapping the picture icon opens the camera/gallery chooser. The result arrives later in
		// onActivityResult.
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
		service.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		btnUpdate.setTypeface(CustomTypeFace.ARIAL);

		name.setTextSize(sizes.getSmallFontSize());
		address.setTextSize(sizes.getSmallFontSize());
		contactNo.setTextSize(sizes.getSmallFontSize());
		about.setTextSize(sizes.getSmallFontSize());
		service.setTextSize(sizes.getSmallFontSize());
		specialities.setTextSize(sizes.getSmallFontSize());

		btnUpdate.setPadding(sizes.getPadding(), sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding());
		name.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		address.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		contactNo.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		about.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		service.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		specialities.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

		// Each of these casts assumes the parent type set in the layout file. A different parent
		// would throw ClassCastException.
		LinearLayout.LayoutParams btnUpdateParam = (LinearLayout.LayoutParams) btnUpdate.getLayoutParams();
		btnUpdateParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());

		FrameLayout.LayoutParams mainParam = (FrameLayout.LayoutParams) llmain.getLayoutParams();
		mainParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());

		LinearLayout.LayoutParams fNameParam = (LinearLayout.LayoutParams) llFname.getLayoutParams();
		fNameParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams expParam = (LinearLayout.LayoutParams) llExperience.getLayoutParams();
		expParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams CnsltFeeParam = (LinearLayout.LayoutParams) llConsultationFee.getLayoutParams();
		CnsltFeeParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams aboutParam = (LinearLayout.LayoutParams) llAbout.getLayoutParams();
		aboutParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams serviceParam = (LinearLayout.LayoutParams) llservices.getLayoutParams();
		serviceParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams specialityParam = (LinearLayout.LayoutParams) llspecialities.getLayoutParams();
		specialityParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams profilePicParam = (LinearLayout.LayoutParams) llProfile.getLayoutParams();
		profilePicParam.setMargins(0, sizes.getPadding(), 0, 0);

		// The specialities row and the update button both go to this activity's onClick, which
		// tells them apart by view id.
		llspecialities.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.specialitiesLayt:
			// The keyboard is hidden before the selection dialog or an error dialog appears over
			// the form.
			suspendKeyPad();
			if (new Connectivity(this).isNetworkAvailable()) {
				getSpecialitiesList(v);
			} else {
				new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
			}
			break;
		case R.id.btnUpdate:
			// Checks run in a fixed order, and only the first failure shows its message: name,
			// address, contact exactly 10 characters, service, then specialities. For example, a
			// contact of "98765" has length 5, so the mobile-number message is shown even if later
			// fields are also empty.
			if (name.length() > 0) {
				if (address.length() > 0) {
					if (contactNo.length() == 10) {
						if (service.length() > 0) {
							// specialities is only filled by DoneListener. Any non-empty value
							// there has at least one title followed by a comma.
							if (specialities.length() > 0) {
								if (new Connectivity(this).isNetworkAvailable()) {
									suspendKeyPad();
									// With an image, uploadBitmap encodes it and then calls
									// updateProfile itself. Without one, the empty path goes
									// straight through, and updateProfile sends "NULL" as
									// profile_photo.
									if(!ImagePath.isEmpty()){
										uploadBitmap(v);
									}else{
										updateProfile(v, ImagePath);
									}
								} else {
									new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
								}
							} else {
								new ShowDialog(this).disPlayDialog("Please select specialites", false, false);
							}
						} else {
							new ShowDialog(this).disPlayDialog("Please enter services", false, false);
						}
					} else {
						new ShowDialog(this).disPlayDialog("Please enter 10 digit valid mobile number", false, false);
					}
				} else {
					new ShowDialog(this).disPlayDialog("Please enter address", false, false);
				}
			} else {
				new ShowDialog(this).disPlayDialog("Please enter name", false, false);
			}

			break;
		default:
			break;
		}
	}
	

	/* GetSpecialities List From API here */
	void getSpecialitiesList(final View v) {
		// A modal loader a quarter of the screen wide. Because it cannot be cancelled, it stays up
		// until the callback cancels it.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		// The resulting URL is the base URL plus "/subcategory/list?category=3". With no method
		// given, Ion issues a GET.
		String url = Entities.url + "/subcategory/list?";
		url = url + "category=3";
		Builders.Any.B ion = Ion.with(EditChemistProfile.this).load(url);
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setTimeout(20 * 1000);
		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				v.setClickable(true);

				try {
					// The expected reply is an object "response" holding a boolean "error", a
					// "message", and a "result" array of objects, each with a
					// "sub_category_title".
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);

					if (exception != null) {
						new ShowDialog(EditChemistProfile.this).disPlayDialog(R.string.error, false, false);
					} else {
						if (jsonObject.getBoolean("error")) {
							new ShowDialog(EditChemistProfile.this)
									.disPlayDialog(jsonObject.getString("message"), false, false);
						} else {
							// A fresh list is built on every fetch, so titles from an earlier
							// fetch never carry over.
							specialitiesList = new ArrayList<String>();
							JSONArray specilaitiesArray = jsonObject.getJSONArray("result");
							if (specilaitiesArray.length() > 0) {
								for (int i = 0; i < specilaitiesArray.length(); i++) {
									JSONObject SpecialityObj = specilaitiesArray.getJSONObject(i);
									specialitiesList.add(SpecialityObj.getString("sub_category_title"));
								}
							}
							if (specialitiesList.size() > 0) {
								// list and sparseArray are assigned before the adapter is attached
								// and before Done can be tapped, since both of those read these
								// fields.
								list = specialitiesList;
								selDialog = new ShowDialog(EditChemistProfile.this).selectValueListMultiple("Select Speciality");
								sparseArray = new SparseBooleanArray();
								TextView done = (TextView) selDialog.findViewById(R.id.Done);
								// DoneListener writes the chosen titles into the specialities
								// TextView, which onClick later checks and updateProfile sends.
								done.setOnClickListener(new DoneListener(specialities));
								ListView list1 = (ListView) selDialog.findViewById(R.id.listView1);
								list1.setAdapter(new MultiSelectionAdapter());
							} else {
								new ShowDialog(EditChemistProfile.this).disPlayDialog(
										"there is no speciality available in the list", false, false);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditChemistProfile.this).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}

	// -------------------- ServerAPI here --------------------
	void updateProfile( final View v, String image) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		String url = Entities.url + "/chemist/update";
		
		// A PUT request whose fields go as form body parameters. Each parameter below is added to
		// the same request builder before it is sent.
		Builders.Any.B ion = Ion.with(EditChemistProfile.this).load("PUT", url);
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setTimeout(20 * 1000);
		
		ion.setBodyParameter("name", name.getText().toString());
		ion.setBodyParameter("specialities", specialities.getText().toString());
		// Fields this screen does not edit are sent as the literal string "NULL".
		ion.setBodyParameter("service_day_slots", "NULL");
		ion.setBodyParameter("service_timing_slots", "NULL");
		ion.setBodyParameter("payment_modes", "NULL");
		ion.setBodyParameter("delivery_mode", "NULL");
		// The services text is sent under the key "features".
		ion.setBodyParameter("features",  service.getText().toString());
		ion.setBodyParameter("medicine_services", "NULL");
		
		// image is either the Base64 string from uploadBitmap or an empty string, and the empty
		// case becomes "NULL".
		if(!image.isEmpty()){
			ion.setBodyParameter("profile_photo", image);
		}else{
			ion.setBodyParameter("profile_photo", "NULL");
		}
		ion.setBodyParameter("chemist_photos", "NULL");
		
		ion.setBodyParameter("city", "NULL");
		ion.setBodyParameter("address", address.getText().toString());
		ion.setBodyParameter("landmark", "NULL");
		ion.setBodyParameter("locality", "NULL");
		
		ion.setBodyParameter("website", "NULL");
		ion.setBodyParameter("whatsapp_number", "NULL");
		ion.setBodyParameter("contact_number", contactNo.getText().toString());
		ion.setBodyParameter("toll_free_number", "NULL");
		
		ion.setBodyParameter("closed_on", "NULL");
		ion.setBodyParameter("hours_of_operation", "NULL");
		ion.setBodyParameter("special_facility", "NULL");
		
		ion.setBodyParameter("latitude", "NULL");
		ion.setBodyParameter("longitude", "NULL");

		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				v.setClickable(true);

				try {
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);

					if (exception != null) {
						new ShowDialog(EditChemistProfile.this).disPlayDialog(R.string.error, false, false);
					} else {
						if (jsonObject.getBoolean("error")) {
							new ShowDialog(EditChemistProfile.this)
									.disPlayDialog(jsonObject.getString("message"), false, false);
						} else {
							// On success, the server's message is shown. Only its OK button sets
							// the UserInfo update flag and closes this activity.
							final Dialog dialog = new ShowDialog(EditChemistProfile.this).disPlayDialog(
									jsonObject.getString("message"), false, false);
							dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									userInfo.setIsClinicListUpdate(true);
									dialog.cancel();
									finish();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ShowDialog(EditChemistProfile.this).disPlayDialog(R.string.error, false, false);
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(EditChemistProfile.this).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}

	void selectMedia() {
		// A borderless, transparent dialog offering camera and gallery. Each choice dismisses it
		// and starts another activity for a result.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);

		LinearLayout dialog_content = (LinearLayout) dialog.findViewById(R.id.dialog_content_new);
		dialog_content.getLayoutParams().height = sizes.getSize(350);

		TextView choosePic = (TextView) dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
		ImageView capture = (ImageView) dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery = (ImageView) dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);

		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());

		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0, sizes.getPadding());
		// The width is the screen width minus three standard paddings. For example, 1080 px wide
		// with 20 px padding gives 1020 px.
		dialog_content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - sizes.getPadding()
				* 3;

		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// An empty MediaStore row titled temp<millis>.jpg is created, and its URI is
				// passed as EXTRA_OUTPUT so the camera writes the photo there. Request code 102
				// then reads the file path back from that row.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, 102);
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The gallery returns the picked image's content URI in the result intent, under
				// request code 101.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 101);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@", "" + data);
		
		// The gallery result must carry data, since the picked URI is only found there. The DATA
		// column gives the file path that decodeFile later opens.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			String[] projection = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			// A provider that gives no cursor or no file path leaves no image selected.
			if (cursor == null) return;
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(projection[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
			if (ImagePath == null) { ImagePath = ""; return; }
			uploadImage.setText("one image selected");
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			String[] projection = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = getContentResolver().query(mCapturedImageURI, projection, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(projection[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
			uploadImage.setText("one image selected");
		}
		Log.e("@@@@@@@@@@@@@@@@", "" + ImagePath);
	}

	/**
	 * Turns the chosen image into a PNG, Base64-encodes it, and sends it as profile_photo. Any
	 * exception, including a null bitmap from decodeFile, shows the error, and no request is sent.
	 */
	void uploadBitmap(View v){
		try {
			
			// decodeFile returns a subsampled bitmap, or null on any failure. A null makes
			// compress throw, and the catch below handles it.
			Bitmap bitmap = decodeFile(new File(ImagePath));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			bitmap.recycle();

			byte[] byteArray = stream.toByteArray();
			stream.close();
			// Base64.DEFAULT wraps lines with newlines, so the string sent as profile_photo
			// contains line breaks.
			String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
			System.gc();
			System.gc();
			updateProfile(v, encoded);
			
		} catch (Exception e) {
			e.printStackTrace();
			new ShowDialog(EditChemistProfile.this).disPlayDialog(R.string.error, false, false);
		}
	}
	
	/**
	 * Decodes in two passes. The first reads only the dimensions, to choose a power-of-two sample
	 * size. The second decodes the pixels at that reduced size. Any exception yields null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int IMAGE_MAX_SIZE = 80;
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			while (true) {
				// Halving continues while both halved sides stay at least 80. For 4000x3000:
				// 2000x1500 (2), 1000x750 (4), 500x375 (8), 250x187 (16), 125x93 (32). Then 62 and
				// 46 are below 80, so the loop stops with scale 32. If bounds decoding failed and
				// the sizes are -1, the loop stops at once with scale 1.
				if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// A 32 KB scratch buffer for the decoder.
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * Hides the soft keyboard for the focused view. If nothing has focus, getCurrentFocus returns
	 * null and the exception is swallowed, so the call does nothing.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the speciality dialog and writes the ticked titles, joined by commas, into the
	 * TextView given at construction.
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
				if (selDialog.isShowing()) {
					selDialog.dismiss();
				}
				DeBug.ShowLog("size of sparse array....+" + sparseArray.size());
				// Positions are walked in list order, and each ticked title is followed by a
				// comma. For example, list [A, B, C] with ticks at 0 and 2 gives "A,C,". With
				// nothing ticked, the result is "", which fails the specialities check in onClick.
				if (sparseArray.size() > 0) {
					for (int j = 0; j < list.size(); j++) {

						if (sparseArray.get(j, false)) {
							Value += list.get(j) + ",";
						}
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
	 * Binds the list titles to checkbox rows. The checked state lives in sparseArray rather than
	 * in the row views, so it survives view recycling.
	 */
	class MultiSelectionAdapter extends BaseAdapter {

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

			// The row id is just its position, matching the key used in sparseArray.
			return position;
		}

		/**
		 * Views are recycled through ViewHolder; the label, tick and listener are rebound for each
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.days_row, null);
				holder.row = (RelativeLayout) convertView.findViewById(R.id.row);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				holder.day.setTypeface(CustomTypeFace.ARIAL);
				holder.day.setTextSize(sizes.getMediumFontSize());
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDay);

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.checkBox.getLayoutParams();
				params.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				holder.day.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());
				convertView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(),
						sizes.getSmallPadding());

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The old listener is detached before setChecked. Otherwise, a recycled row's listener
			// from its previous position would record the restored state under that old position.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(sparseArray.get(position, false));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// position is captured as final, so each listener writes to the key of the row
					// it was bound for.
					sparseArray.put(position, isChecked);
				}
			});
			holder.day.setText(list.get(position));
			return convertView;
		}

		/**
		 * Caches the row's child views in the row tag, so recycled rows skip findViewById and the
		 * one-time styling.
		 */
		class ViewHolder {
			RelativeLayout row;
			TextView day;
			CheckBox checkBox;
		}
	}
}
