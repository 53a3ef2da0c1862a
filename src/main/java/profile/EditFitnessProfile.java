/*
 * Lets the user edit a fitness profile. It prefills the form from a map passed in the intent, and
 * fetches a list of specialities from the server for a multi-select dialog. It can also take a
 * photo from the camera or the gallery, then sends the edits as a PUT of form fields. On Update,
 * onClick validates the fields, and when ImagePath is set the flow runs uploadBitmap, then
 * decodeFile, Base64, and finally updateProfile; otherwise it goes straight to updateProfile.
 * onActivityResult sets ImagePath and reads mCapturedImageURI, which is set just before the camera
 * launches. The speciality fetch, MultiSelectionAdapter and DoneListener share list and
 * sparseArray.
 */
package profile;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

/**
 * Implements OnClickListener so that the Update button and the specialities row both go to this
 * activity's own onClick, which tells them apart by view id.
 */
public class EditFitnessProfile extends Activity implements OnClickListener{

	FontSizes sizes;
	CustomTypeFace typeFace;
	Dialog selDialog;
	/**
	 * Rebuilt on every successful speciality fetch, with titles in the order the server returned
	 * them.
	 */
	ArrayList<String> specialitiesList;
	/**
	 * Points at the latest specialitiesList; the adapter and DoneListener both index it by row
	 * position.
	 */
	ArrayList<String> list;
	/**
	 * Maps list positions to checked state and is replaced each time the selection dialog opens.
	 * Rows the user toggled off stay in it with the value false.
	 */
	SparseBooleanArray sparseArray;
	TextView uploadImage;
	/**
	 * Points at the MediaStore row the camera writes into. It is saved and restored so the camera
	 * result can still find the file if the activity is recreated while the camera app is open.
	 */
	Uri mCapturedImageURI;
	/**
	 * setGUI calls isEmpty on this map without a null check, so the starting intent has to carry
	 * the "data" extra.
	 */
	private HashMap<String, String> fitness_details;
	
	private EditText name;
	private EditText address;
	private EditText contactNo;
	private EditText about;
	private EditText service;
	private TextView specialities;
	

	UserInfo userInfo;
	/**
	 * The empty string means no photo has been chosen. onClick checks isEmpty to choose between
	 * uploadBitmap and a direct updateProfile.
	 */
	private String ImagePath="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile_common);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);		
		userInfo = new UserInfo(this);

		// Unchecked cast; setGUI reads the keys name, address, contact_no, about, speciality and
		// services from this map.
		fitness_details = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		// The camera's URI is kept across a recreation while the camera app is in front.
		if (savedInstanceState != null) mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
		
		// Must run after fitness_details is assigned, because setGUI prefills the fields from it.
		setGUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	/**
	 * Finds the form views and hides the services and about sections. It prefills the fields,
	 * applies the Arial typeface and the FontSizes text sizes, paddings and margins, then wires
	 * the click listeners. Hidden fields are still filled and styled.
	 */
	void setGUI(){
		findViewById(R.id.serviceLayt).setVisibility(View.GONE);
		
		LinearLayout llmain=(LinearLayout)findViewById(R.id.llMain_registration);
		
		findViewById(R.id.serviceLayt).setVisibility(View.GONE);
		findViewById(R.id.separator7_registration).setVisibility(View.GONE);
		LinearLayout llFname=(LinearLayout)findViewById(R.id.fNameLayt);
		LinearLayout llExperience=(LinearLayout)findViewById(R.id.experiencelLayt);
		LinearLayout llConsultationFee=(LinearLayout)findViewById(R.id.consultationFeeLayt);
		LinearLayout llProfile=(LinearLayout)findViewById(R.id.uploadProfilePicLayt);
		LinearLayout llAbout=(LinearLayout)findViewById(R.id.aboutLayt);
		
		llAbout.setVisibility(View.GONE);
		findViewById(R.id.separator74_registration).setVisibility(View.GONE);
		LinearLayout llservices=(LinearLayout)findViewById(R.id.serviceLayt);
		LinearLayout llspecialities=(LinearLayout)findViewById(R.id.specialitiesLayt);

		ImageView menu=(ImageView)findViewById(R.id.menuTest);
		ImageView logo=(ImageView)findViewById(R.id.logoTest);
		menu.setVisibility(View.GONE);
		
		name=(EditText)findViewById(R.id.edt_FirstName);
		address=(EditText)findViewById(R.id.edt_address);
		contactNo=(EditText)findViewById(R.id.edt_contact);
		about=(EditText)findViewById(R.id.edt_aboutYourself);
		service=(EditText)findViewById(R.id.edt_services);
		specialities=(TextView)findViewById(R.id.edt_speciality);
		
		Button btnUpdate=(Button)findViewById(R.id.btnUpdate);
		ImageView ivProfilePicSel=(ImageView)findViewById(R.id.ivProfilePicSel);
		uploadImage=(TextView)findViewById(R.id.tvuploadProfilePic);
		
		// Prefills only when the map has entries; a missing key leaves that field showing null as
		// returned by the map.
		if(!fitness_details.isEmpty()){
			name.setText(fitness_details.get("name"));
			address.setText(fitness_details.get("address"));
			contactNo.setText(fitness_details.get("contact_no"));
			about.setText(fitness_details.get("about"));
			specialities.setText(fitness_details.get("speciality"));
			service.setText(fitness_details.get("services"));
		}
				
		uploadImage.setTypeface(CustomTypeFace.ARIAL);
		uploadImage.setTextSize(sizes.getSmallFontSize());
		uploadImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		
		ivProfilePicSel.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), 0);
		// Tapping the picture opens the camera or gallery chooser; the chosen file path comes back
		// later through onActivityResult.
		ivProfilePicSel.setOnClickListener(new OnClickListener() {
			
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
		
		// These casts hold only while btnUpdate and the section layouts sit inside a LinearLayout
		// and llmain sits inside a FrameLayout in the layout file.
		LinearLayout.LayoutParams btnUpdateParam=(LinearLayout.LayoutParams)btnUpdate.getLayoutParams();
		btnUpdateParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());
		
		FrameLayout.LayoutParams mainParam=(FrameLayout.LayoutParams)llmain.getLayoutParams();
		mainParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		
		LinearLayout.LayoutParams fNameParam=(LinearLayout.LayoutParams)llFname.getLayoutParams();
		fNameParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams expParam=(LinearLayout.LayoutParams)llExperience.getLayoutParams();
		expParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams CnsltFeeParam=(LinearLayout.LayoutParams)llConsultationFee.getLayoutParams();
		CnsltFeeParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams aboutParam=(LinearLayout.LayoutParams)llAbout.getLayoutParams();
		aboutParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams serviceParam=(LinearLayout.LayoutParams)llservices.getLayoutParams();
		serviceParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams specialityParam=(LinearLayout.LayoutParams)llspecialities.getLayoutParams();
		specialityParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams profilePicParam=(LinearLayout.LayoutParams)llProfile.getLayoutParams();
		profilePicParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		// Both targets go to onClick below, which switches on the view id.
		llspecialities.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// The Update checks run in a fixed order and stop at the first failure, each with its own
		// message. The order is name, address, a contact field of exactly 10 characters, non-empty
		// specialities, then network. For example, a contact of "98765" (5 characters) shows the
		// mobile-number message even when specialities is also empty.
		switch (v.getId()) {
		case R.id.btnUpdate:
		{
			if(name.length() > 0) {
				if(address.length() > 0) {
					if(contactNo.length() == 10) {
						if(specialities.length() > 0) {
							if(new Connectivity(this).isNetworkAvailable()){
							// Hides the keyboard before any request dialog appears.
							suspendKeyPad();
							// With a chosen file, uploadBitmap encodes it and calls updateProfile
							// itself. Otherwise updateProfile gets the empty ImagePath and sends
							// "NULL" for the photo.
							if(!ImagePath.isEmpty())
								uploadBitmap(v);
								else
								updateProfile(v,ImagePath);
						}
						else
							new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
						} else
							new ShowDialog(this).disPlayDialog("Please select specialites", false, false);
					} else
						new ShowDialog(this).disPlayDialog("Please enter 10 digit valid mobile number", false, false);
				} else
					new ShowDialog(this).disPlayDialog("Please enter address", false, false);
			} else
				new ShowDialog(this).disPlayDialog("Please enter name", false, false);
		}
			break;
		// Each tap on the specialities row fetches the list again, so the dialog always reflects
		// the server's current list.
		case R.id.specialitiesLayt:
			suspendKeyPad();
			if(new Connectivity(this).isNetworkAvailable())
				getSpecialitiesList(v);
			else
				new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
			break;
		}
	}
	
	/**
	 * Shows a non-cancelable progress dialog and sends a GET carrying the Access-Token header. The
	 * callback closes the dialog and turns the result into a multi-select dialog. That dialog's
	 * Done button writes the chosen titles into the specialities text view.
	 */
	void getSpecialitiesList(final View v){
		@SuppressWarnings("deprecation")
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loader is a quarter of the screen width; on a 1080-pixel-wide screen that is 270
		// pixels.
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();
		
		Builders.Any.B ion = Ion
				.with(EditFitnessProfile.this)
				.load(Entities.url+"/subcategory/list?category=5");
				ion.setHeader("Access-Token",userInfo.getAccessToken());
				// 20 * 1000 milliseconds is a 20-second timeout.
				ion.setTimeout(20 * 1000);
				ion.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						dialog.cancel();
						v.setClickable(true);

						// The result is parsed before e is checked, so an unparseable result goes
						// to the catch blocks. A JSONException only prints its trace; any other
						// exception shows the error dialog.
						try {
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							Log.e("@@@@@@@@@@@@", "" + result);
							if (e != null) {
								new ShowDialog(EditFitnessProfile.this)
								.disPlayDialog(R.string.error, false, false);
							}
							else {
								// When the server's "error" flag is true, its "message" is shown
								// and no dialog of choices opens.
								if(jsonObject.getBoolean("error"))
									new ShowDialog(EditFitnessProfile.this).disPlayDialog(
											jsonObject.getString("message"), false, false);
								else{

									specialitiesList=new ArrayList<String>();
									JSONArray specilaitiesArray=jsonObject.getJSONArray("result");
									if(specilaitiesArray.length()>0){
										for(int i=0;i<specilaitiesArray.length();i++){
											JSONObject SpecialityObj=specilaitiesArray.getJSONObject(i);
											specialitiesList.add(SpecialityObj.getString("sub_category_title"));
										}
									}
									// An empty "result" array shows a message instead of an empty
									// selection dialog.
									if(specialitiesList.size()>0){
										list=specialitiesList;
										selDialog=new ShowDialog(EditFitnessProfile.this).selectValueListMultiple("Select Speciality");

										// A fresh array per opening means every row starts
										// unchecked, even if the specialities field already holds
										// values.
										sparseArray=new SparseBooleanArray();
										TextView done=(TextView)selDialog.findViewById(R.id.Done);
										// DoneListener reads list and sparseArray when Done is
										// tapped, so both must be set before the user can press
										// it.
										done.setOnClickListener(new DoneListener(specialities));
										ListView list1=(ListView)selDialog.findViewById(R.id.listView1);
										list1.setAdapter(new MultiSelectionAdapter());
									}
									else{
										new ShowDialog(EditFitnessProfile.this).disPlayDialog("there is no speciality available in the list", false, false);
									}
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();

						}

						catch (Exception e2) {
							e2.printStackTrace();
							new ShowDialog(EditFitnessProfile.this)
							.disPlayDialog(R.string.error, false, false);

						}

					}

				});

	}
	
	
	/**
	 * Sends a PUT of form fields to the fitness update endpoint. image is either a Base64 string
	 * from uploadBitmap or the empty string. Fields this screen does not edit are sent as the
	 * literal text "NULL".
	 */
	void updateProfile(final View v,String image){
		@SuppressWarnings("deprecation")
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();

		Builders.Any.B ion = Ion
				.with(EditFitnessProfile.this)
				.load("PUT",Entities.url+"/fitness/update");
		ion.setHeader("Access-Token",userInfo.getAccessToken());
		ion.setTimeout(20 * 1000);

		ion.setBodyParameter("name", name.getText().toString());
		ion.setBodyParameter("registration_certificate", "NULL");
		
		// An empty image means no new photo, and the field is sent as the text "NULL".
		if(!image.isEmpty()){
			Log.d("aj", "image is not empty");
			ion.setBodyParameter("profile_photo", image);
		}else{
			ion.setBodyParameter("profile_photo", "NULL");
		}
		
		ion.setBodyParameter("fitness_photos", "NULL");
		// Sends the text as DoneListener wrote it: titles joined by commas, with a trailing comma.
		ion.setBodyParameter("specialities",specialities.getText().toString());
		ion.setBodyParameter("contact_number", contactNo.getText().toString());
		ion.setBodyParameter("address", address.getText().toString());
		ion.setBodyParameter("location", "NULL");
		ion.setBodyParameter("landmark", "NULL");
		ion.setBodyParameter("latitude", "NULL");
		ion.setBodyParameter("longitude", "NULL");

		
		ion.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				dialog.cancel();
				v.setClickable(true);

				try {
					JSONObject jsonObject = new JSONObject(result)
					.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);
					if (e != null) {
						new ShowDialog(EditFitnessProfile.this)
						.disPlayDialog(R.string.error, false, false);
					}
					else {
						// A server-side error shows its message and keeps the screen open so the
						// user can correct and retry.
						if(jsonObject.getBoolean("error"))
							new ShowDialog(EditFitnessProfile.this).disPlayDialog(
									jsonObject.getString("message"), false, false);
						else{
							// On success the server message is shown, and the screen closes only
							// when that dialog's button1 is tapped.
							final Dialog dialog1=new ShowDialog(EditFitnessProfile.this).disPlayDialog(jsonObject.getString("message"), false, false);
							dialog1.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Sets the flag on userInfo before finish so that it is
									// already stored when this activity closes.
									userInfo.setIsClinicListUpdate(true);
									dialog1.cancel();
									finish();
								}
							});
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					new ShowDialog(EditFitnessProfile.this).disPlayDialog(R.string.error, false, false);
				}
				catch (Exception e2) {
					e2.printStackTrace();
					new ShowDialog(EditFitnessProfile.this).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}
	
	
	/**
	 * Builds a chooser dialog with a camera and a gallery option. Each option dismisses the dialog
	 * and starts an activity for a result: code 102 for the camera and 101 for the gallery.
	 * onActivityResult handles both codes.
	 */
	void selectMedia(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);

		
		LinearLayout dialog_content=(LinearLayout)dialog.findViewById(R.id.dialog_content_new);
		dialog_content.getLayoutParams().height=sizes.getSize(350);
		TextView choosePic=(TextView) dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
		ImageView capture=(ImageView) dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery=(ImageView) dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);
		
		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		
		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0, sizes.getPadding());
		
		
		// The width is the screen width minus three paddings; for example, with a 1080-pixel
		// screen and getPadding() returning 20, that gives 1020.
		dialog_content.getLayoutParams().width=getResources().getDisplayMetrics().widthPixels-sizes.getPadding()*3;

	
		
		capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(dialog.isShowing())
					dialog.dismiss();

				// The current time in milliseconds gives each capture its own title.
				String fileName = "temp"+System.currentTimeMillis()+".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				// The insert creates the MediaStore row first; EXTRA_OUTPUT then makes the camera
				// write its full image there, and onActivityResult later queries this URI for the
				// file path.
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, 102);

			}
		});

		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog.isShowing())
					dialog.dismiss();
				Intent galleryIntent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 101);

			}
		});
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		
		dialog.show();



	}
	
	/**
	 * When Done is tapped, closes the selection dialog and writes the checked titles, in list
	 * order, into the given view. For example, with list [A, B, C] and rows 0 and 2 checked, the
	 * text becomes "A,C,". Nothing checked gives "", which then fails the specialities check on
	 * Update.
	 */
	class DoneListener implements OnClickListener{
		
		TextView view;
		
		public DoneListener(TextView view) {
			this.view=view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Done:
				String Value="";
				if(selDialog.isShowing())
					selDialog.dismiss();
				DeBug.ShowLog("size of sparse array....+"+sparseArray.size());
				// size counts every toggled position, including ones set back to false, so the
				// loop still tests each position's value.
				if(sparseArray.size()>0){
					for(int j=0;j<list.size();j++){
						if (sparseArray.get(j, false)) {
							Value += list.get(j)+",";
						}
					}
				}
				DeBug.ShowLog("selected values in sparse array...."+Value);
				view.setText(Value);
				break;

			}
		}

	}

	/**
	 * Supplies one row per entry in list, each with a checkbox. Checked state lives in sparseArray
	 * keyed by position, not in the views, because rows are recycled while scrolling.
	 */
	class MultiSelectionAdapter extends BaseAdapter{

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
			// The row position is used as the id; list holds only strings.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A row is inflated and styled only once; later calls reuse it through the holder kept
			// in its tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.days_row, null);
				holder.row=(RelativeLayout) convertView.findViewById(R.id.row);
				holder.day=(TextView) convertView.findViewById(R.id.day);
				holder.day.setTypeface(CustomTypeFace.ARIAL);
				holder.day.setTextSize(sizes.getMediumFontSize());
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDay);
				((MarginLayoutParams) holder.checkBox.getLayoutParams()).setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.day.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				convertView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Recycled rows must reflect and record the state of their current position
			holder.checkBox.setOnCheckedChangeListener(null);
			// setChecked runs with no listener attached, so restoring the stored state cannot
			// write into sparseArray under the position this recycled view showed before.
			holder.checkBox.setChecked(sparseArray.get(position, false));
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// position is captured per getView call, so each new listener records into the
					// row's current position.
					sparseArray.put(position,isChecked);
				}
			});
			holder.day.setText(list.get(position));
			return convertView;
		}

		/**
		 * Caches the row's child views so that reused rows skip findViewById.
		 */
		class ViewHolder{
			RelativeLayout row;
			TextView day;
			CheckBox checkBox;
		}

	}
	

	/**
	 * Turns a gallery pick (101) or a camera capture (102) into a file path by reading the
	 * MediaStore DATA column of the returned URI. Other request codes, or a result other than
	 * RESULT_OK, leave ImagePath as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@", ""+data);
		
		 if (requestCode == 101 && resultCode == Activity.RESULT_OK) { 
			 if(data!=null){
	            Uri contentURI = data.getData();
	            String[] projection ={MediaStore.Images.Media.DATA };
	 
	            Cursor cursor = getContentResolver().query(contentURI,projection,null,null,null);
	            // A provider that gives no cursor or no file path leaves no image selected.
	            if (cursor == null) return;
	            cursor.moveToFirst();
	            int columnIndex = cursor.getColumnIndex(projection[0]);
	            ImagePath = cursor.getString(columnIndex);
	            cursor.close();
	            if (ImagePath == null) { ImagePath = ""; return; }
	        uploadImage.setText("one image selected");
	    }
	}
		 
	 else if(requestCode == 102 && resultCode == Activity.RESULT_OK)   
	   {
	  String [] projection = {MediaStore.Images.Media.DATA};
	 
	  // Uses the URI saved before the camera launched rather than the returned intent, since the
	  // camera wrote to that URI.
	  Cursor cursor = getContentResolver().query(mCapturedImageURI, projection, null, null, null);
	  cursor.moveToFirst();
	  int columnIndex = cursor.getColumnIndex(projection[0]);
	  ImagePath = cursor.getString(columnIndex);
	  cursor.close();
	 
	  uploadImage.setText("one image selected");
	 
	 }
		 
		 // Logs the path for every result, including cancelled ones, where it still holds the
		 // earlier value.
		 Log.e("@@@@@@@@@@@@@@@@", ""+ImagePath);

	}
	
	
	/**
	 * Turns the chosen file into a Base64 string for the profile_photo field. Any exception shows
	 * the error, and no update request goes out. This includes the null that decodeFile returns
	 * when decoding fails.
	 */
	void uploadBitmap(final View v){
        Bitmap bitmap;
		try {
				bitmap = decodeFile(new File(ImagePath));
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect; the output size
				// depends only on the sampled bitmap's dimensions.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				// The pixels are already in the stream, so the bitmap's memory is released before
				// the larger Base64 string is built.
				bitmap.recycle();
				byte[] byteArray = stream.toByteArray();
				stream.close();
	            // Base64.DEFAULT inserts line breaks into the encoded text, and the server
	            // receives them as part of the profile_photo field.
	            String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
	            System.gc();
				System.gc();
				updateProfile(v,encodedImage);
			
		} catch (Exception e) {
			e.printStackTrace();
			new ShowDialog(EditFitnessProfile.this).disPlayDialog(R.string.error, false, false);
		}

        
	}
	
	/**
	 * Decodes the file in two passes. The first reads only the dimensions; the second decodes with
	 * a power-of-two sample size chosen so that neither side falls below 80 pixels. Any exception
	 * leaves b null, which is returned.
	 */
	private Bitmap decodeFile(File f){
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
 
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
 
            int scale = 1;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            // Halves while both halves stay at least 80. For a 1000x600 image: 500x300 (scale 2),
            // then 250x150 (scale 4); the next halves would be 125x75, and 75 is under 80, so
            // scale stays 4 and the decode gives about 250x150. An image under 160 pixels on
            // either side keeps scale 1.
            while(true){
                if(width_tmp/2<80 || height_tmp/2<80)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
 
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Gives the decoder a 32 KB scratch buffer.
            o2.inTempStorage = new byte[32 * 1024];
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
 
        } catch (Exception e) {}
        return b;
    }
	
	
	
	
	/**
	 * Hides the soft keyboard for the window of the focused view. With no focused view,
	 * getCurrentFocus returns null and the resulting exception is swallowed, so the call then does
	 * nothing.
	 */
	public void suspendKeyPad(){
		
		  try
		  {
			  InputMethodManager imm = (InputMethodManager) 
			  getSystemService(Activity.INPUT_METHOD_SERVICE);
			  // Hide the soft keyboard
			  imm.hideSoftInputFromWindow(EditFitnessProfile.this.getCurrentFocus().getWindowToken(),0);
		  }
		  catch (Exception e)
		  {
     	// Ignore Exception
		  }
}

}
