/*
 * Collects two document images, a registration copy and an ID proof, and uploads them. Each camera
 * icon records in isCam1 which slot to fill and opens a chooser. The camera or gallery result
 * comes back through onActivityResult, which resolves the image to a file path in ImagePath.
 * uploadBitmap then reads that path, downsamples the picture through decodeFile and stores it as a
 * Base64 PNG string in regImage or idImage. Submit is accepted only when both strings are
 * non-empty; signUp posts them and, on success, opens the help screen, whose OK result closes this
 * screen and opens the home screen.
 */
package signup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarex.HelpActivity;
import com.garrarex.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.UserInfo;

import dialog.ShowDialog;

import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity_Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DocsVerification extends Activity implements View.OnClickListener
{
	private TextView tvUpperText;
	private LinearLayout llReg, llIdProof;
	private TextView tvReg, tvIdProof;
	private Button btnSubmit;
	/**
	 * File path of the last picked or captured image, written by onActivityResult and read by
	 * uploadBitmap straight after.
	 */
	private String ImagePath = "";
	UserInfo userinfo;

	SharedPreferences myPreferences;

	/**
	 * true for the registration copy, false for the ID proof; null until an icon is tapped.
	 */
	private Boolean isCam1;
	/**
	 * Base64 image data; the empty string means not yet chosen or encoding failed.
	 */
	private String idImage = "", regImage = "";
	private String phone;
	/**
	 * Content URI of the entry the camera writes into, needed again when request 102 returns.
	 */
	Uri mCapturedImageURI;

	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Request code for the help screen, distinct from 101 for the gallery and 102 for the camera.
	 */
	private int HELP_REQ_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_docs);

		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userinfo = new UserInfo(this);
		// The pending pick's slot and camera URI are kept across a recreation while the camera
		// or gallery app is in front.
		if (savedInstanceState != null)
		{
			isCam1 = (Boolean) savedInstanceState.getSerializable("isCam1");
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		}

		setGui();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// isCam1 is a Boolean that may be null, hence stored as Serializable rather than with
		// putBoolean.
		outState.putSerializable("isCam1", isCam1);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	/* set up gui */
	void setGui()
	{
		llIdProof = (LinearLayout) findViewById(R.id.lluploadIdProof);
		llReg = (LinearLayout) findViewById(R.id.lluploadRegCpy);
		LinearLayout llupper = (LinearLayout) findViewById(R.id.llUpper);

		// Header height and the margins below are scaled through sizes so the layout follows the
		// screen.
		llupper.getLayoutParams().height = sizes.getSize(120);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		tvUpperText = (TextView) findViewById(R.id.tVUpperText);
		tvReg = (TextView) findViewById(R.id.tvuploadRegCpy);
		tvIdProof = (TextView) findViewById(R.id.tvuploadIdProof);

		ImageView cam1 = (ImageView) findViewById(R.id.ivCamera1);
		ImageView cam2 = (ImageView) findViewById(R.id.ivCamera2);
		ImageView menu = (ImageView) findViewById(R.id.menuTest);

		menu.setVisibility(View.GONE);

		tvUpperText.setTypeface(typeFace.ARIAL);
		btnSubmit.setTypeface(typeFace.ARIAL);
		tvReg.setTypeface(typeFace.ARIAL);
		tvIdProof.setTypeface(typeFace.ARIAL);

		tvUpperText.setTextSize(sizes.getLargeFontSize());
		tvReg.setTextSize(sizes.getMediumFontSize());
		tvIdProof.setTextSize(sizes.getMediumFontSize());

		tvUpperText.setPadding(0, sizes.getPadding() * 2, 0, 0);
		tvReg.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), 0);
		tvIdProof.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), 0);

		LinearLayout.LayoutParams regParam = (LinearLayout.LayoutParams) llReg.getLayoutParams();
		regParam.setMargins(sizes.getPadding(), sizes.getPadding() * 2, sizes.getPadding(), sizes.getPadding() * 2);

		LinearLayout.LayoutParams idParam = (LinearLayout.LayoutParams) llIdProof.getLayoutParams();
		idParam.setMargins(sizes.getPadding(), sizes.getPadding() * 2, sizes.getPadding(), sizes.getPadding() * 2);

		cam1.setOnClickListener(this);
		cam2.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/* click listeners */

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.ivCamera1:
			isCam1 = true;
			selectMedia();
			break;

		case R.id.ivCamera2:
			isCam1 = false;
			selectMedia();
			break;

		case R.id.btn_submit:

			// uploadBitmap returns the empty string on any failure, so a slot whose image could
			// not be encoded keeps submit blocked.
			if (regImage.length() > 0 && idImage.length() > 0)
			{
				signUp(v);
			}
			else
			{
				new ShowDialog(this).disPlayDialog("both documents are required", false, false);
			}

			break;

		default:
			break;
		}
	}

	/* select the media from the gallery or camera */
	void selectMedia()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

		// Chooser width is the screen width less three paddings, e.g. 1080 - 3 * 20 = 1020 pixels
		// when getPadding gives 20.
		dialog_content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - sizes.getPadding() * 3;

		capture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}

				// A time-based title keeps each inserted media entry distinct.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);

				// Inserting first creates an empty image entry whose URI the camera app fills
				// through EXTRA_OUTPUT, so the picture lands in the media store and its path can
				// be queried later.
				mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, 102);
			}
		});

		gallery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
				// Picks from the external image collection; the chosen item's URI comes back as
				// data.getData() under request 101.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 101);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
			}
		});
		dialog.show();
	}

	/* get the result of the media clicked */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("@@@@@@@@@@@@@@@@", "" + data);
		// The gallery result needs data for its URI, while the camera result is read from
		// mCapturedImageURI, so that branch has no data check.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null)
		{

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// A provider that gives no cursor leaves the slot as it was.
			if (cursor == null)
			{
				return;
			}
			// Move to first row
			cursor.moveToFirst();

			// The DATA column holds the image's file path on storage, which decodeFile opens as a
			// File.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();

			// Unboxes isCam1, so it relies on an icon tap, or the saved state, having set it.
			if (isCam1)
			{
				tvReg.setText("one document selected");
				regImage = uploadBitmap();
			}
			else
			{
				idImage = uploadBitmap();
				tvIdProof.setText("one document selected");
			}

		}

		else if (requestCode == 102 && resultCode == RESULT_OK)
		{
			// The camera wrote into the entry created before capture, so its path is looked up
			// from mCapturedImageURI rather than from the returned intent.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Get the cursor
			Cursor cursor = getContentResolver().query(mCapturedImageURI, filePathColumn, null, null, null);
			// Move to first row
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

			ImagePath = cursor.getString(columnIndex);
			cursor.close();

			if (isCam1)
			{
				regImage = uploadBitmap();
				tvReg.setText("one document selected");
			}
			else
			{
				idImage = uploadBitmap();
				tvIdProof.setText("one document selected");
			}

		}
		else if (requestCode == HELP_REQ_CODE && resultCode == RESULT_OK)
		{
			// Finishing before starting the home screen removes this screen from the back stack,
			// so Back does not return to it.
			finish();
			startActivity(new Intent(DocsVerification.this, HomeScreenActivity_Test.class));
		}

		Log.e("@@@@@@@@@@@@@@@@", "" + ImagePath);
	}

	/* encode the selected image as a Base64 string */

	String uploadBitmap()
	{
		byte[] ba1;
		String ba1Str = "";
		try
		{
			// Decodes a reduced copy from ImagePath; if decodeFile gives null, compress throws and
			// the method returns the empty string.
			Bitmap resized = decodeFile(new File(ImagePath));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect here.
			resized.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// The bitmap is recycled once its bytes are in the stream.
			resized.recycle();

			ba1 = baos.toByteArray();
			baos.close();
			// Base64.DEFAULT inserts line breaks into the output.
			ba1Str = Base64.encodeToString(ba1, Base64.DEFAULT);

			System.gc();
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ba1Str;
	}

	/* upload the documents to the server */

	void signUp(final View v)
	{

		final ProgressDialog dialog = new ProgressDialog(DocsVerification.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;

		dialog.setCancelable(false);
		dialog.show();

		Builders.Any.B ion = Ion.with(this).load(Entities.url + "/uploaddocs");

		// Same 20 second timeout and Access-Token header as the review request; both images go as
		// form body parameters.
		ion.setTimeout(20000);
		ion.setHeader("Access-Token", userinfo.getAccessToken());

		ion.setBodyParameter("registration_proof", regImage);
		ion.setBodyParameter("id_proof", idImage);

		ion.asString().setCallback(new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{

				dialog.cancel();
				v.setClickable(true);

				try
				{
					// The body must hold a response object with an error flag and, when it is
					// true, a message to show.
					JSONObject response = new JSONObject(result).getJSONObject("response");

					Log.e("@@@@@@@@@@@@", "" + result);

					if (e != null)
					{
						new ShowDialog(DocsVerification.this).disPlayDialog(R.string.error, false, false);
					}

					else if (response.getBoolean("error"))
					{
						// A rejection shows the server's own message rather than the generic
						// error.
						new ShowDialog(DocsVerification.this).disPlayDialog(response.getString("message"), false, false);
					}

					else
					{
						// On success the help screen opens with isHelp set, and its OK result is
						// handled under HELP_REQ_CODE in onActivityResult.
						startActivityForResult(new Intent(DocsVerification.this, HelpActivity.class).putExtra("isHelp", true),
								HELP_REQ_CODE);
					}
				}
				catch (JSONException e1)
				{
					// A body without the expected JSON structure only logs the stack trace; the
					// loader is already closed and no dialog is shown.
					e1.printStackTrace();
				}
				catch (Exception e1)
				{
					new ShowDialog(DocsVerification.this).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}

	/** handle the media according to the size of the screen */

	private Bitmap decodeFile(File f)
	{
		Bitmap b = null;
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image dimensions into o without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = 80;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halved sides stay at least 80 pixels: a 4000x3000 image goes
			// through 2000x1500, 1000x750, 500x375, 250x187 and 125x93, then stops because 62 is
			// below 80, giving scale 32.
			while (true)
			{
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
				{
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// 32 KB scratch buffer for the decoder.
			o2.inTempStorage = new byte[32 * 1024];
			// inSampleSize decodes at 1/scale of each side, so the example above yields a bitmap
			// of about 125x93.
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			// A second stream is opened since the first was consumed by the bounds pass.
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();

		}
		catch (Exception e)
		{
		}
		// Any exception leaves b null, which the caller has to cope with.
		return b;

	}

}
