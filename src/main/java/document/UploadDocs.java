/*
 * Lets a user attach a photo from the camera or the gallery, a typed note, or both, to a patient,
 * and posts them to the server as one multipart request. onCreate reads the patient map from the
 * launching intent, and setGUI sizes the views and wires the two buttons. The upload button opens
 * selectMedia's chooser, and the chosen image's file path is stored in ImagePath by
 * onActivityResult. The send button starts the Upload task, which gathers the form fields on the
 * UI thread and writes them with a downscaled JPEG copy of the image in the background. When the
 * request finishes, the task shows the server's message or an error dialog.
 */
package document;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garrarex.R;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDocs extends Activity {

	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo userInfo;
	/**
	 * Content URI created just before the camera starts; the camera writes the photo there, and
	 * onActivityResult queries it for request code 102.
	 */
	Uri mCapturedImageURI;
	/**
	 * Absolute file path of the chosen image, set in onActivityResult; an empty string means no
	 * image, and both the send check and Upload test it by length.
	 */
	String ImagePath = "";

	TextView tvName, upload, send;
	EditText etComment;
	/**
	 * Patient map from the launching intent; its name entry labels the screen and its customer_id
	 * entry becomes the patient_id form field.
	 */
	HashMap<String, String> patientDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_page);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(UploadDocs.this);
		userInfo = new UserInfo(UploadDocs.this);
		// May be null when the extra is absent. setGUI and the Upload task guard for this; the
		// server then answers for the missing patient.
		patientDetails = (HashMap<String, String>) getIntent()
				.getSerializableExtra("patientDetails");
		setGUI();
	}

	// _______________________________________________________________SetGUI_________________________________________________________________________________________
	void setGUI() {
		// The menu icon in this layout is hidden on this screen.
		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		menu.setVisibility(View.GONE);

		LinearLayout uploadnSendLay = (LinearLayout) findViewById(R.id.uploadnSendLay_fragmetContact_page);
		LinearLayout edtRequirementLay = (LinearLayout) findViewById(R.id.edtRequirementsLay_fragmetContact_page);
		LinearLayout uploadPresLay = (LinearLayout) findViewById(R.id.uploadPresLay_fragmetContact_page);
		LinearLayout sendLay = (LinearLayout) findViewById(R.id.SendLay_fragmetContact_page);
		LinearLayout giveLay = (LinearLayout) findViewById(R.id.childLayout);

		TextView txtShare = (TextView) findViewById(R.id.txtShare);
		TextView txtSuggestion = (TextView) findViewById(R.id.tvTextWriteYourSuggestion_fragmetContact_page);
		tvName = (TextView) findViewById(R.id.name_fragmetContact_page);
		upload = (TextView) findViewById(R.id.tvUpload_fragmetContact_page);
		send = (TextView) findViewById(R.id.btnBook_fragmetContact_page);

		etComment = (EditText) findViewById(R.id.edtRequirements_fragmetContact_page);

		if (patientDetails != null)
			tvName.setText(patientDetails.get("name"));

		txtShare.setTypeface(CustomTypeFace.ARIAL);
		txtSuggestion.setTypeface(CustomTypeFace.ARIAL);
		tvName.setTypeface(CustomTypeFace.ARIAL);
		upload.setTypeface(CustomTypeFace.ARIAL);
		send.setTypeface(CustomTypeFace.ARIAL);
		etComment.setTypeface(CustomTypeFace.ARIAL);

		txtShare.setTextSize(sizes.getMediumFontSize());
		txtSuggestion.setTextSize(sizes.getMediumFontSize());
		tvName.setTextSize(sizes.getLargeFontSize());
		upload.setTextSize(sizes.getLargeFontSize());
		send.setTextSize(sizes.getLargeFontSize());
		etComment.setTextSize(sizes.getSmallFontSize());

		txtShare.setPadding(sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		txtSuggestion.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		tvName.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		etComment.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		upload.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		send.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		// Margins are scaled through FontSizes, so spacing follows the display metrics; the casts
		// require each of these layouts to sit inside a LinearLayout.
		LayoutParams giveLayParam = (LayoutParams) giveLay.getLayoutParams();
		giveLayParam.setMargins(sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getPadding());

		LayoutParams uploadnendParam = (LayoutParams) uploadnSendLay
				.getLayoutParams();
		uploadnendParam.setMargins(0, sizes.getMediumPadding(), 0,
				sizes.getSmallPadding());

		LayoutParams edtRequirementLayParam = (LayoutParams) edtRequirementLay
				.getLayoutParams();
		// The note box gets a fixed height scaled through sizes.getSize rather than wrapping its
		// text.
		edtRequirementLayParam.height = sizes.getSize(200);
		edtRequirementLayParam.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding() * 2);

		LayoutParams uploadParam = (LayoutParams) uploadPresLay
				.getLayoutParams();
		uploadParam.setMargins(sizes.getSmallPadding(), 0, 0,
				sizes.getMediumPadding());

		LayoutParams sendParam = (LayoutParams) sendLay.getLayoutParams();
		sendParam.setMargins(sizes.getMediumPadding(), 0, 0,
				sizes.getSmallPadding());

		upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMedia();
			}
		});

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sending needs at least an image path or a non-empty note; etComment.length()
				// counts the characters typed.
				if (ImagePath.length() > 0 || etComment.length() > 0) {
					if (new Connectivity(UploadDocs.this).isNetworkAvailable()) {
						// Disabling the button keeps a second tap from starting another upload;
						// Upload's onPostExecute makes it clickable again.
						v.setClickable(false);
						new Upload(v).execute();
					} else
						new ShowDialog(UploadDocs.this).disPlayDialog(
								R.string.internet, false, false);
				} else {
					new ShowDialog(UploadDocs.this).disPlayDialog(
							"type suggestion or upload prescripton", false,
							false);
				}
			}
		});
	}

	// ______________________________________________________________Selection
	// Media______________________________________________________

	void selectMedia() {
		final Dialog dialog = new Dialog(UploadDocs.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.upload_image_selection_new);

		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content_new);
		// The chooser gets a scaled height and, below, a width of the screen width less three
		// paddings, e.g. 1080 pixels less 3 × 20 gives 1020.
		dialog_content.getLayoutParams().height = sizes.getSize(350);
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

		capture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The timestamp keeps each captured photo's title distinct.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				// Inserting a MediaStore row yields the content URI that EXTRA_OUTPUT hands to the
				// camera; the field must be set before the camera starts because onActivityResult
				// queries it.
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intentPicture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentPicture.putExtra(MediaStore.EXTRA_OUTPUT,
						mCapturedImageURI);
				// Request code 102 routes the result to the camera branch of onActivityResult.
				startActivityForResult(intentPicture, 102);
			}
		});
		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent galleryIntent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				// Request code 101 routes the picked image to the gallery branch of
				// onActivityResult.
				startActivityForResult(galleryIntent, 101);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the chooser in any way, including through either button, makes the
				// upload label clickable again.
				upload.setClickable(true);

			}
		});

		dialog.show();
	}

	/**
	 * Returns a downsampled bitmap of the file, or null if anything fails. A bounds-only pass
	 * reads the size, then the scale doubles while both halved sides stay at least 80 pixels.
	 * Example: 1000×800 halves to 500×400, 250×200 and 125×100 with scale 8; halving again would
	 * give 62 wide, so the image is decoded at 1/8, about 125×100.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;

		FileInputStream fis = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			fis = new FileInputStream(f);
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
			// no bitmap.
			BitmapFactory.decodeStream(fis, null, o);

			int IMAGE_MAX_SIZE = 80;

			// Change this to set root sampling level e.g 2 for sampling at 1/2
			int scale = 1;

			int width_tmp = o.outWidth, height_tmp = o.outHeight;

			while (true) {

				if (width_tmp / 2 < IMAGE_MAX_SIZE
						|| height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The second decode reads through a 32 KB scratch buffer and keeps one pixel in every
			// scale pixels along each side.
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			// A fresh stream is needed because the bounds pass already consumed the first one.
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
		} catch (Exception e) {
		}

		return b;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@", data + "");

		// Gallery results carry the picked image's content URI in data; querying its DATA column
		// turns it into a file path.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			try {
				// On an empty result, moveToFirst fails and getString throws, which the catch
				// turns into no selection.
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				ImagePath = cursor.getString(columnIndex);
				cursor.close();
				// A picture without a file path leaves no image selected.
				if (ImagePath == null) { ImagePath = ""; return; }
				upload.setText("image selected");
			} catch (Exception e) {
				// No cursor or no path column: the image stays unselected.
				if (cursor != null)
					cursor.close();
			}
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			// The camera branch ignores data and queries the URI stored in mCapturedImageURI
			// before the camera was started.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(mCapturedImageURI,
					filePathColumn, null, null, null);
			try {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				ImagePath = cursor.getString(columnIndex);
				cursor.close();
				upload.setText("image selected");
			} catch (Exception e) {
				// No cursor or no path column: the image stays unselected.
				if (cursor != null)
					cursor.close();
			}
		}
		Log.e("@@@@@@@@@@@@@@@@", ImagePath + "");
	}

	/**
	 * Background task that sends one multipart POST to /prescription/create and reports the
	 * outcome. Fields are gathered in onPreExecute, the request and response run in
	 * doInBackground, and flags set there choose the dialog in onPostExecute. keyValue is emptied
	 * while it is written, so each instance serves one execute call.
	 */
	private class Upload extends AsyncTask<String, Void, Void> {
		int ch;
		FileInputStream fileInputStream;
		JSONObject jsnObject;
		int serverResponseCode;
		String serverResponseMessage;
		/**
		 * boundary separates the multipart parts: each part begins with two hyphens and the
		 * boundary, and the body ends with the boundary followed by two more hyphens.
		 */
		String serviceResponse, serviceError, boundary = "*****";
		String responseMessage = "";
		/**
		 * The catches in doInBackground set these; onPostExecute checks unknown host first, then
		 * timeout, then general error.
		 */
		boolean isError = false, isError1 = false, isSocketTimeout = false,
				isUnknownHost = false;
		ProgressDialog dialog;
		HttpClient httpClient;
		HashMap<String, String> keyValue;
		View view;

		Upload(View v) {
			view = v;
			keyValue = new HashMap<String, String>();
		}

		@Override
		protected void onPreExecute() {
			// The loader cannot be cancelled and is a quarter of the screen width wide, so the
			// screen stays blocked until onPostExecute cancels it.
			dialog = new ProgressDialog(UploadDocs.this);
			dialog.setMessage(getResources().getString(R.string.loader_message));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().width = getResources()
					.getDisplayMetrics().widthPixels / 4;
			dialog.setCancelable(false);
			dialog.show();
			// Fields are read here on the UI thread because doInBackground must not touch the
			// EditText; a missing patient map sends an empty patient_id.
			keyValue.put("patient_id", patientDetails == null ? ""
					: patientDetails.get("customer_id"));
			keyValue.put("uploader_type", userInfo.getRoleId() + "");
			keyValue.put("uploader_id", userInfo.getUserId() + "");
			keyValue.put("treatment", etComment.getText().toString());
			// The visit date is today in the device's default time zone, written as four-digit
			// year, month and day joined by hyphens.
			keyValue.put("visit_date",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(String... params) {
			String crlf = "\r\n";
			String twoHyphens = "--";
			httpClient = new DefaultHttpClient();
			try {
				int bytesRead, bytesAvailable, bufferSize;
				// Caps one read chunk at 12 MB; a smaller file is read in chunks sized to what the
				// stream reports as available.
				int maxBufferSize = 12 * 1024 * 1024;

				String url = Entities.url + "/prescription/create";
				URL Url = new URL(url);
				Log.d("aj",
						" url" + Url);
				HttpURLConnection conn = (HttpURLConnection) Url
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// Connect and read each time out after 20 seconds, which lands in the timeout
				// catches and the timeout dialog.
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + this.boundary);
				DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
				// Each entry becomes one text part: a boundary line, a Content-Disposition header
				// naming the field, a blank line, the trimmed value in UTF-8, then CRLF. HashMap
				// order is unspecified, so the parts may arrive in any order, and it.remove()
				// leaves keyValue empty afterwards.
				for (Iterator<Entry<String, String>> it = keyValue.entrySet()
						.iterator(); it.hasNext();) {
					Entry<String, String> entry = it
							.next();
					dataOutputStream.writeBytes("--" + boundary + "\r\n");
					Log.i("@@@@@@@@@@@@",
							entry.getKey().toString() + ":"
									+ entry.getValue().toString());
					dataOutputStream
							.writeBytes("Content-Disposition: form-data; name=\""
									+ entry.getKey().toString() + "\"\r\n\r\n");
					dataOutputStream.write(entry.getValue().toString()
							.trim().getBytes("UTF-8"));
					dataOutputStream.writeBytes("\r\n");
					it.remove();
				}
				// An image is re-encoded rather than sent as it is: the downscaled bitmap is saved
				// as Image.jpg in saved_images on external storage, replacing any earlier copy.
				// That file is then streamed as the part prescription_file with the file name
				// signupImg.jpg.
				if (ImagePath.length() > 0) {
					Bitmap bm = decodeFile(new File(ImagePath));
					String root = Environment.getExternalStorageDirectory()
							.toString();
					String DIR_Text = root + "/saved_images";
					File myDir = new File(DIR_Text);
					myDir.mkdirs();
					String fname = "Image.jpg";
					File file = new File(myDir, fname);
					if (file.exists())
						file.delete();
					try {
						FileOutputStream out2 = new FileOutputStream(file);
						// Quality 100 keeps JPEG loss low; the size reduction comes from
						// decodeFile's sampling. If decodeFile returned null, compress throws
						// after the output file was created, the catch only prints it, and the
						// part is sent with no bytes.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out2);
						out2.flush();
						out2.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					fileInputStream = new FileInputStream(file);
					// Writing continues into the connection's request body after the text parts.
					DataOutputStream requestStream1 = new DataOutputStream(conn.getOutputStream());
					requestStream1.writeBytes(twoHyphens + boundary + crlf);
					requestStream1
							.writeBytes("Content-Disposition: form-data; name=\""
									+ "prescription_file" + "\";filename=\""
									+ "signupImg" + ".jpg" + "\"" + crlf);

					// The two CRLFs below end the part headers, and the raw JPEG bytes follow.
					requestStream1.writeBytes("Content-Type: image/jpg");

					requestStream1.writeBytes(crlf + crlf);
					// create a buffer of maximum size

					bytesAvailable = fileInputStream.available();

					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];

					// read file and write it into form...
					for (bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream
							.read(buffer, 0, bufferSize)) {
						requestStream1.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
					}
					// The closing boundary, with trailing hyphens, ends the multipart body after
					// the file part.
					requestStream1.writeBytes(crlf + twoHyphens + boundary
							+ twoHyphens + crlf);

				} else
					dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

				// getResponseCode sends the request and waits for the status; an error status
				// makes getInputStream below throw, which lands in the generic catch and shows the
				// error dialog.
				serverResponseCode = conn.getResponseCode();
				serverResponseMessage = conn.getResponseMessage();

				InputStream iS = conn.getInputStream();
				StringBuffer sb = new StringBuffer();
				// The body is read one byte at a time, each byte becoming one char, and the whole
				// text is parsed as a JSON object.
				while ((ch = iS.read()) != -1) {
					sb.append((char) ch);
				}
				String resp = sb.toString();
				Log.e("@@@@@@@@@@@@@@@@@", resp + "");
				jsnObject = new JSONObject(resp);

			} catch (UnknownHostException e) {
				// Failures are only recorded as flags here, because dialogs must be opened on the
				// UI thread in onPostExecute.
				e.printStackTrace();
				isUnknownHost = true;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				isSocketTimeout = true;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				isSocketTimeout = true;
			} catch (SocketException e) {
				e.printStackTrace();
				isSocketTimeout = true;
			} catch (Exception e) {
				// Anything else, including a body that is not JSON, counts as a general error.
				isError = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Re-enables the send button whatever the outcome.
			view.setClickable(true);
			if (dialog != null && dialog.isShowing())
				dialog.cancel();

			if (isUnknownHost)
				new ShowDialog(UploadDocs.this).disPlayDialog(
						R.string.connection_timeout, false, false);
			else if (isSocketTimeout)
				new ShowDialog(UploadDocs.this).disPlayDialog(
						R.string.connection_timeout, false, false);
			else if (isSocketTimeout)
				new ShowDialog(UploadDocs.this).disPlayDialog(
						R.string.connection_timeout, false, false);
			else if (isError)
				new ShowDialog(UploadDocs.this).disPlayDialog(R.string.error,
						false, false);
			else {
				try {
					// The body must hold a response object whose error flag decides whether its
					// message is shown as a failure or as a success dialog; a body without these
					// keys only logs the JSONException and shows nothing.
					JSONObject jsonObject = jsnObject.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", jsnObject + "");
					if (jsonObject.getBoolean("error")) {
						new ShowDialog(UploadDocs.this).disPlayDialog(
								jsonObject.getString("message"), false, false);
					} else {
						Dialog alertdialog = new ShowDialog(UploadDocs.this)
								.bookSuccessfully(jsonObject.getString("message"),false,false);
						// The dismiss listener does nothing, so closing the success dialog leaves
						// this screen open.
						alertdialog
								.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {

									}
								});

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
