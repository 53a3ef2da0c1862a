/*
 * Collects a doctor's details and an optional photo, checks that a name is given and the device is
 * online, then hands every field to MultipartAddDoctorUploader in one call. The photo comes from
 * the camera or the gallery through a small dialog; onActivityResult turns the returned image into
 * a file path that the upload reads. The upload also marks the clinic list as changed, so the list
 * refreshes the next time it shows.
 */
package hospital;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.garrarex.R;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;

import utils.MultipartAddDoctorUploader;

/**
 * A hospital adds one of its doctors: the form's fields and photo go to the server as one
 * multipart request, after which the uploader closes this screen.
 */
public class AddDoctorActivity extends Activity implements View.OnClickListener {

	UserInfo userInfo;
	EditText salutation, name, email, mobile, experience, degree, designation, bookingUrl, specialities;
	TextView photo;
	/**
	 * Empty until a picture is chosen, so a doctor with no photo is sent with an empty path.
	 */
	String ImagePath = "";
	/**
	 * Kept between starting the camera and getting its result, because the camera writes the
	 * picture to this URI instead of returning it.
	 */
	Uri mCapturedImageURI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_doctor);
		userInfo = new UserInfo(this);
		salutation = (EditText) findViewById(R.id.edtSalutation);
		name = (EditText) findViewById(R.id.edtName);
		email = (EditText) findViewById(R.id.edtEmail);
		mobile = (EditText) findViewById(R.id.edtMobile);
		experience = (EditText) findViewById(R.id.edtExperience);
		degree = (EditText) findViewById(R.id.edtDegree);
		designation = (EditText) findViewById(R.id.edtDesignation);
		bookingUrl = (EditText) findViewById(R.id.edtBookingUrl);
		specialities = (EditText) findViewById(R.id.edtSpecialities);
		photo = (TextView) findViewById(R.id.tvPhoto);
		photo.setOnClickListener(this);
		findViewById(R.id.btnAddDoctor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvPhoto:
			selectMedia();
			break;
		case R.id.btnAddDoctor:
			// The name is the only field checked; all the others may be sent empty.
			if (name.length() == 0)
				new ShowDialog(this).disPlayDialog("Please enter name", false, false);
			else if (new Connectivity(this).isNetworkAvailable())
				signUp(ImagePath);
			else
				new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
			break;
		}
	}

	/**
	 * Sends the doctor with the photo at the given path; the doctors list reloads when it shows
	 * again.
	 */
	public void signUp(String image) {
		// The signed-in user's id, as a string, fills two of the uploader's arguments.
		String id = "" + userInfo.getUserId();
		// Set before the upload starts, so the clinic list is marked for reload even if the upload
		// then fails.
		userInfo.setIsClinicListUpdate(true);
		// The push registration id and the fixed "android" go last, after the form fields in
		// screen order.
		new MultipartAddDoctorUploader().main(image, this, userInfo.getAccessToken(), id,
				salutation.getText().toString(), name.getText().toString(), id, email.getText().toString(),
				mobile.getText().toString(), experience.getText().toString(), degree.getText().toString(),
				designation.getText().toString(), bookingUrl.getText().toString(),
				specialities.getText().toString(), userInfo.getGcmRegId(), "android");
	}

	/**
	 * Opens a titleless dialog with camera and gallery choices; either choice closes the dialog
	 * and starts its picker.
	 */
	void selectMedia() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.upload_image_selection_new);
		dialog.findViewById(R.id.ivCamera_uploadimage_selection_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A new MediaStore row gives the camera a content URI to save into; its title
				// carries the current time so that each capture gets a new name.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "temp" + System.currentTimeMillis() + ".jpg");
				mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				// Request code 102 marks a camera result in onActivityResult.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI), 102);
			}
		});
		dialog.findViewById(R.id.ivGallery_uploadimage_selection_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Request code 101 marks a gallery pick, whose chosen URI comes back in the result
				// data.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a gallery pick the URI is in the returned intent; for the camera it is the URI
		// stored when the capture started, since the camera returns no data when given an output
		// URI. Any other code gives null and is ignored.
		Uri uri = requestCode == 101 && data != null ? data.getData() : requestCode == 102 ? mCapturedImageURI : null;
		if (resultCode == RESULT_OK && uri != null) {
			// The DATA column of the image's MediaStore row holds its file path, which the
			// uploader reads later.
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			ImagePath = cursor.getString(0);
			cursor.close();
			// A later pick replaces the path, so only the last chosen image is sent.
			photo.setText("one image selected");
		}
	}
}
