/*
 * Collects an event's title, description, YouTube link, one picture and one attachment, then hands
 * them off for upload. The gallery and camera buttons start picker or capture activities with
 * request codes 101 and 102; onActivityResult turns the returned content URI into a file path and
 * stores it in image or pdf_file, with isGal1 choosing which for code 101. The save button checks
 * title, description and network, then passes both paths to MultipartAddEventUploader. addEvent
 * separately posts the same fields as a form and finishes with RESULT_OK once the user confirms
 * the server's success message.
 */
package ixravik;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.MultipartAddEventUploader;

public class AddEventActivity extends Activity implements View.OnClickListener {
	LinearLayout llEventTitle, llEventPhoto, llEventUTubeUrl, llEventAttachment;
	ImageView imgGallery, imgCamera, imgUrl, imgAttachment, imgSave;
	EditText edtTitle, edtDescription, edtUrl, edtAttachment;
	TextView edtPhoto;
	UserInfo userInfo;
	FontSizes sizes;
	TextView description;
	CustomTypeFace typeFace;
	Uri mCapturedImageURI;
	/**
	 * True when the gallery was opened for the event picture, false when opened for the
	 * attachment; it stays null until a gallery button is pressed.
	 */
	private Boolean isGal1;
	/**
	 * File path of the chosen picture, empty when none has been picked; set by both the gallery
	 * and the camera results.
	 */
	private String image = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drpro_event);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);
		if (savedInstanceState != null) {
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
			isGal1 = (Boolean) savedInstanceState.getSerializable("isGal1");
		}
		setGUI();
		setListners();

	}

	/**
	 * Keeps what the camera and gallery results need, should this screen be recreated meanwhile.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
		outState.putSerializable("isGal1", isGal1);
	}

	/**
	 * set layout GUI
	 */
	private void setGUI() {
		ImageView menu = ((ImageView) findViewById(R.id.menu));
		menu.setVisibility(View.GONE);
		TextView header = ((TextView) findViewById(R.id.header));
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());
		header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		header.setText("Add Event");
		llEventTitle = (LinearLayout) findViewById(R.id.llEventTitle);
		llEventPhoto = (LinearLayout) findViewById(R.id.llEventPhoto);
		llEventUTubeUrl = (LinearLayout) findViewById(R.id.llEventYoutubeUrl);
		llEventAttachment = (LinearLayout) findViewById(R.id.llEventAttachment);
		edtTitle = (EditText) findViewById(R.id.edtEventTitle);
		edtDescription = (EditText) findViewById(R.id.edtEventDescription);
		edtPhoto = (TextView) findViewById(R.id.edtEventPhoto);
		edtUrl = (EditText) findViewById(R.id.edtEventYoutubeUrl);
		edtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Prefills the YouTube base address only when the field gains focus while empty,
				// so typed text is never overwritten.
				if (hasFocus && edtUrl.length() == 0)
					edtUrl.setText("https://www.youtube.com/");
			}
		});
		edtAttachment = (EditText) findViewById(R.id.edtEventAttachment);
		description = (TextView) findViewById(R.id.tvDescription);
		imgGallery = (ImageView) findViewById(R.id.imgEventPicGallery);
		imgCamera = (ImageView) findViewById(R.id.imgEventPicCamera);
		imgUrl = (ImageView) findViewById(R.id.imgEventYoutubeUrl);
		imgAttachment = (ImageView) findViewById(R.id.imgEventAttachment);
		imgSave = (ImageView) findViewById(R.id.imgSave);

		// setting font style
		edtAttachment.setTypeface(CustomTypeFace.ARIAL);
		edtDescription.setTypeface(CustomTypeFace.ARIAL);
		edtUrl.setTypeface(CustomTypeFace.ARIAL);
		edtTitle.setTypeface(CustomTypeFace.ARIAL);
		description.setTypeface(CustomTypeFace.ARIAL);
		edtPhoto.setTypeface(CustomTypeFace.ARIAL);
		// end of font style

		// adding font size
		edtAttachment.setTextSize(sizes.getMidleFontSize());
		edtDescription.setTextSize(sizes.getMidleFontSize());
		edtUrl.setTextSize(sizes.getMidleFontSize());
		edtTitle.setTextSize(sizes.getMidleFontSize());
		description.setTextSize(sizes.getMidleFontSize());
		edtPhoto.setTextSize(sizes.getMidleFontSize());
		// adding padding
		edtAttachment.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		edtDescription.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		edtUrl.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		edtTitle.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		description.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		edtPhoto.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		// adding margin
		RelativeLayout.LayoutParams llEventTitleParam = (RelativeLayout.LayoutParams) llEventTitle.getLayoutParams();
		llEventTitleParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

		RelativeLayout.LayoutParams llEventPhotoParam = (RelativeLayout.LayoutParams) llEventPhoto.getLayoutParams();
		llEventPhotoParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

		RelativeLayout.LayoutParams llEventUTubeUrlParam = (RelativeLayout.LayoutParams) llEventUTubeUrl.getLayoutParams();
		llEventUTubeUrlParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());

		RelativeLayout.LayoutParams llEventAttachmentParam = (RelativeLayout.LayoutParams) llEventAttachment.getLayoutParams();
		// The attachment row gets twice the medium bottom margin that the other rows use.
		llEventAttachmentParam.setMargins(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding() * 2);

		imgGallery.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

		imgCamera.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

		imgAttachment.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

		imgUrl.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

	}

	/**
	 * set listners and assign to views
	 */
	private void setListners() {
		imgSave.setOnClickListener(this);
		imgCamera.setOnClickListener(this);
		imgGallery.setOnClickListener(this);
		imgAttachment.setOnClickListener(this);
	}

	/**
	 * Path of the most recent pick from either the gallery or the camera; uploadBitmap decodes
	 * whatever it holds at that moment.
	 */
	private String ImagePath = "";

	/**
	 * Activity result getting called when the gallery or camera returns
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@", "" + data);

		// Code 101 comes from imageFromGallery for both the picture and the attachment buttons, so
		// both read the DATA column of an image content URI.
		if (requestCode == 101) {

			if (resultCode == RESULT_OK) {
				if (data != null) {

					Uri selectedImage = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					// Resolves the content URI to a file path through the MediaStore DATA column;
					// the first row of the cursor is taken as the picked item.
					Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePath[0]);
					ImagePath = c.getString(columnIndex);
					c.close();
					// isGal1 was set by onClick just before the gallery opened; true routes the
					// path to the picture, false to the attachment.
					if (isGal1) {
						edtPhoto.setText("one image selected");
						image = ImagePath;
					} else {
						edtAttachment.setText("one document selected");
						pdf_file = ImagePath;
					}
				}
			}
		} else if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(mCapturedImageURI, projection, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(projection[0]);
				ImagePath = cursor.getString(columnIndex);
				cursor.close();
				image = ImagePath;
				edtPhoto.setText("one image selected");
			}
		}
		Log.e("@@@@@@@@@@@@@@@@", "" + ImagePath);

	}

	/**
	 * @return the selected image as a Base64 encoded PNG
	 */
	String uploadBitmap() {
		// Starts empty so any failure below, such as a file that cannot be decoded, returns an
		// empty string instead of throwing.
		String ba1 = "";
		try {
			Bitmap bMap = decodeFile(new File(ImagePath));

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The bitmap is recycled right after compressing, since only the encoded bytes are
			// needed from here on.
			bMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bMap.recycle();
			byte[] ba = bos.toByteArray();
			bos.close();
			ba1 = Base64.encodeToString(ba, Base64.DEFAULT);

			System.gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ba1;

	}

	/**
	 * decode the file as a downscaled bitmap
	 * 
	 * @param f
	 *            file that was captured
	 * @return bitmap of given file
	 */
	private Bitmap decodeFile(File f) {
		// Stays null if the file cannot be opened or decoded; uploadBitmap then fails inside its
		// own try block and returns an empty string.
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image dimensions into o, allocating no pixels.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// Halves the size while both halves stay at least 80 px, doubling scale each time. For
			// 1000 x 800: 500 x 400 gives scale 2, 250 x 200 gives 4, 125 x 100 gives 8, then 62
			// fails, so scale is 8 and the decode is about 125 x 100. An image under 160 px on
			// either side keeps scale 1.
			while (true) {
				if (width_tmp / 2 < 80 || height_tmp / 2 < 80) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			// The second pass needs a fresh stream because the bounds pass already consumed the
			// first; it decodes at 1/scale of each side.
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);

		} catch (Exception e) {
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgEventPicGallery:
			isGal1 = true;
			imageFromGallery();
			break;
		case R.id.imgEventPicCamera:
			imageFromCamera();
			break;
		case R.id.imgEventAttachment:
			isGal1 = false;
			imageFromGallery();
			break;
		case R.id.imgSave:

			// Checks run in the order title, description, network, and only the first failure is
			// reported. image and pdf_file are passed as stored, so either is an empty string when
			// nothing was chosen.
			if (edtTitle.length() > 0) {
				if (edtDescription.length() > 0) {
					if (new Connectivity(this).isNetworkAvailable()) {
						new MultipartAddEventUploader().main(this, image, pdf_file);
					} else
						new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
				} else
					new ShowDialog(this).disPlayDialog("please enter description", false, false);
			} else
				new ShowDialog(this).disPlayDialog("please enter event title", false, false);

			break;

		default:
			break;
		}
	}

	private String pdf_file = "";

	/**
	 * web service call sending the event fields and getting acknowledgement
	 * from server
	 * 
	 * @param image
	 *            image User selected image
	 * @param pdf_file
	 *            pdf_file as attachment
	 */
	public void addEvent(String image, String pdf_file) {
		final ProgressDialog dialog = new ProgressDialog(AddEventActivity.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);

		dialog.show();
		// Sends the fields as a form post to the events endpoint with the stored access token in
		// an Access-Token header and a 20 second timeout.
		Builders.Any.B ion = Ion.with(this).load(Entities.url + "/events/add");
		ion.setTimeout(20000);
		ion.setHeader("Access-Token", userInfo.getAccessToken());
		ion.setBodyParameter("title", edtTitle.getText().toString());
		ion.setBodyParameter("description", edtDescription.getText().toString());
		ion.setBodyParameter("youtube_id", edtUrl.getText().toString());
		ion.setBodyParameter("image", image);
		ion.setBodyParameter("pdf_file", pdf_file);
		ion.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				dialog.cancel();
				JSONObject jobject;
				try {
					// The reply is parsed before e is checked; the server nests its result in
					// "response" with a boolean "error" and a "message".
					jobject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);
					if (e != null) {
						new ShowDialog(AddEventActivity.this).disPlayDialog(R.string.error, false, false);
					} else {
						if (jobject.getBoolean("error")) {
							new ShowDialog(AddEventActivity.this).disPlayDialog(jobject.getString("message"), false, false);

						} else {
							// On success the screen stays open until the user presses the dialog's
							// button1; this inner dialog shadows the progress dialog above, which
							// is already cancelled.
							final Dialog dialog = new ShowDialog(AddEventActivity.this).disPlayDialog(jobject.getString("message"), false, false);
							dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									dialog.cancel();
									Intent resultIntent = new Intent();
									// RESULT_OK with an empty Intent tells the caller an event was
									// added; no event data is returned with it.
									setResult(Activity.RESULT_OK, resultIntent);
									finish();
								}
							});
						}
					}
				} catch (JSONException e1) {
					// A malformed reply is logged and shows the generic error.
					e1.printStackTrace();
					new ShowDialog(AddEventActivity.this).disPlayDialog(R.string.error, false, false);
				} catch (Exception e2) {
					// Any other exception from parsing or showing the reply also ends in the
					// generic error message.
					new ShowDialog(AddEventActivity.this).disPlayDialog(R.string.error, false, false);
				}

			}

		});
	}

	/**
	 * open camera for capture image
	 */
	void imageFromCamera() {
		// The millisecond timestamp gives repeated captures different titles.
		String fileName = "temp" + System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		// Inserts a MediaStore row first so the camera app writes the photo into it; the URI is
		// kept in a field because the result for code 102 reads it back.
		mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
		startActivityForResult(intent, 102);
	}

	/**
	 * intent call to open external gallery and select image
	 */
	void imageFromGallery() {
		// The picker is limited to images, even when opened for the attachment.
		Intent galleryOpenIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryOpenIntent, 101);
	}

}
