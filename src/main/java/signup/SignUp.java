/*
 * Collects registration details from a form, checks them in a fixed order, lets the user pick a
 * profile photo from the camera or the gallery, and posts everything to the server's register
 * endpoint. The phone number, one-time code and its id arrive as intent extras and are sent as
 * they are. onActivityResult stores the chosen photo's file path in ImagePath. On submit,
 * uploadBitmap downscales that file, encodes it as Base64 PNG and hands the string to signUp. The
 * registration type and title come from list dialogs opened by this activity's own onClick. A
 * successful response is stored in UserInfo, and the activity moves on to DocsVerification.
 */
package signup;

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
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

/**
 * The two picker rows use this activity as their click listener; the submit button and photo icon
 * use anonymous listeners.
 */
public class SignUp extends Activity implements View.OnClickListener {
	FontSizes sizes;
	CustomTypeFace typeFace;
	EditText  email,password,fname,lname,regNo,refferalCode,confirmPassword;
	TextView uploadImage,tvRegType,tvTitle;
	
	/**
	 * Both come from intent extras in setGUI; phone must be exactly 10 characters to pass
	 * validation.
	 */
	private String otp,phone;
	/**
	 * role stays 0 until a registration type is picked, then holds the list position plus one (1
	 * to 5); submit requires role > 0. otpId falls back to 0 when the extra is absent.
	 */
	private int role,otpId;
	/**
	 * An empty string means no image is chosen yet; submit refuses to proceed while its length is
	 * 0.
	 */
	private String ImagePath="";
	/**
	 * Content URI of the MediaStore row created before launching the camera; the camera writes the
	 * photo there and the result handler reads its file path back.
	 */
	Uri mCapturedImageURI;
	/**
	 * Receives the server's user record after a successful registration.
	 */
	UserInfo userinfo;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// Every padding, margin and text size below is derived from these display metrics.
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);
		
		userinfo=new UserInfo(this);
		// The camera's URI is kept across a recreation while the camera app is in front.
		if(savedInstanceState!=null) mCapturedImageURI=savedInstanceState.getParcelable("mCapturedImageURI");
		
		// Must follow setContentView and the creation of sizes, because it looks up views and
		// reads sizes.
		setGUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}
	
	void setGUI(){
		
		// The extras are read once here; a missing otpId becomes 0.
		phone=getIntent().getStringExtra("phone");
		otp=getIntent().getStringExtra("otp");
		otpId=getIntent().getIntExtra("otpId", 0);
		LinearLayout llmain = (LinearLayout) findViewById(R.id.llMain_registration);
		LinearLayout llRegType = (LinearLayout) findViewById(R.id.regTypeLayt);
		LinearLayout llTitle = (LinearLayout) findViewById(R.id.titleTypeLayt);
		LinearLayout llFname = (LinearLayout) findViewById(R.id.fNameLayt);
		LinearLayout llLname = (LinearLayout) findViewById(R.id.lNameLayt);
		LinearLayout llEmail = (LinearLayout) findViewById(R.id.emailLayt);
		LinearLayout llPwd = (LinearLayout) findViewById(R.id.pwdLayt);
		LinearLayout llConfirmPwd = (LinearLayout) findViewById(R.id.confirmPwdLayt);
		LinearLayout llProfile = (LinearLayout) findViewById(R.id.uploadProfilePicLayt);
		LinearLayout llRegNo = (LinearLayout) findViewById(R.id.regNoLayt);
		LinearLayout llReferral = (LinearLayout) findViewById(R.id.referralLayt);
		ImageView menu = (ImageView) findViewById(R.id.menuTest);	
		ImageView logo = (ImageView) findViewById(R.id.logoTest);	
		menu.setVisibility(View.GONE);
		ImageView ivRegType = (ImageView) findViewById(R.id.ivRegType);	
		ImageView ivTitle = (ImageView) findViewById(R.id.ivTitle);	
		ImageView ivProfilePicSel = (ImageView) findViewById(R.id.ivProfilePicSel);	
		uploadImage = (TextView) findViewById(R.id.tvuploadProfilePic);
		tvRegType = (TextView) findViewById(R.id.tvRegistrationType);
		tvTitle= (TextView) findViewById(R.id.tvTitle);
		Button btnSignUp = (Button) findViewById(R.id.btnRegister);
		fname=(EditText)findViewById(R.id.edt_FirstName);
		lname=(EditText)findViewById(R.id.edt_LastName);
		email=(EditText)findViewById(R.id.edt_email);
		password=(EditText)findViewById(R.id.edt_password);
		confirmPassword=(EditText)findViewById(R.id.edt_confirmPwd);
		regNo=(EditText)findViewById(R.id.edt_RegNumber);
		refferalCode=(EditText)findViewById(R.id.edt_refferalCode);
		
		uploadImage.setTypeface(CustomTypeFace.ARIAL);
		email.setTypeface(CustomTypeFace.ARIAL);
		password.setTypeface(CustomTypeFace.ARIAL);
		fname.setTypeface(CustomTypeFace.ARIAL);
		lname.setTypeface(CustomTypeFace.ARIAL);
		refferalCode.setTypeface(CustomTypeFace.ARIAL);
		regNo.setTypeface(CustomTypeFace.ARIAL);
		tvRegType.setTypeface(CustomTypeFace.ARIAL);
		tvTitle.setTypeface(CustomTypeFace.ARIAL);
		btnSignUp.setTypeface(CustomTypeFace.ARIAL);
		confirmPassword.setTypeface(CustomTypeFace.ARIAL);
		regNo.setTypeface(CustomTypeFace.ARIAL);
		refferalCode.setTypeface(CustomTypeFace.ARIAL);
		
		uploadImage.setTextSize(sizes.getSmallFontSize());
		email.setTextSize(sizes.getSmallFontSize());
		password.setTextSize(sizes.getSmallFontSize());
		fname.setTextSize(sizes.getSmallFontSize());
		lname.setTextSize(sizes.getSmallFontSize());
		confirmPassword.setTextSize(sizes.getSmallFontSize());
		regNo.setTextSize(sizes.getSmallFontSize());
		refferalCode.setTextSize(sizes.getSmallFontSize());
		
		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		btnSignUp.setPadding(sizes.getPadding(), sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding());
		

		fname.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		lname.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		password.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		tvRegType.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		tvTitle.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		uploadImage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		confirmPassword.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		refferalCode.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		regNo.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		
		ivRegType.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		ivTitle.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		ivProfilePicSel.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), 0);
		
		
		// These casts depend on the parent types in the layout: the button must sit in a
		// LinearLayout and llmain in a FrameLayout, otherwise a ClassCastException is thrown.
		LinearLayout.LayoutParams btnSignUpParam = (LinearLayout.LayoutParams) btnSignUp.getLayoutParams();
		btnSignUpParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());
		
		FrameLayout.LayoutParams mainParam = (FrameLayout.LayoutParams) llmain.getLayoutParams();
		mainParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		
		// Each form row gets the same top margin so the rows are evenly spaced.
		LinearLayout.LayoutParams regTypeParam = (LinearLayout.LayoutParams) llRegType.getLayoutParams();
		regTypeParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) llTitle.getLayoutParams();
		titleParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams fNameParam = (LinearLayout.LayoutParams) llFname.getLayoutParams();
		fNameParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams lNameParam = (LinearLayout.LayoutParams) llLname.getLayoutParams();
		lNameParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams emailParam = (LinearLayout.LayoutParams) llEmail.getLayoutParams();
		emailParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams pwdParam = (LinearLayout.LayoutParams) llPwd.getLayoutParams();
		pwdParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams confirmPwdParam = (LinearLayout.LayoutParams) llConfirmPwd.getLayoutParams();
		confirmPwdParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams profilePicParam = (LinearLayout.LayoutParams) llProfile.getLayoutParams();
		profilePicParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams regNoParam = (LinearLayout.LayoutParams) llRegNo.getLayoutParams();
		regNoParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		LinearLayout.LayoutParams referralParam = (LinearLayout.LayoutParams) llReferral.getLayoutParams();
		referralParam.setMargins(0, sizes.getPadding(), 0, 0);
		
		
		// Checks run in this order: role, first name, last name, email, phone, password length,
		// password match, image, network. The first check that fails shows its message and stops
		// the submit.
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				DeBug.ShowLog("this is regiter btn click");
				if(role>0){
				if(fname.length()>0){
					if(lname.length()>0){
						
						// The email must be non-empty and must match Android's built-in
						// EMAIL_ADDRESS pattern.
						if(email.length()>0 && Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
						// Exactly 10 characters, so a 9- or 11-character number fails.
						if(phone.length()==10){
							
							// Length greater than 5 means at least six characters.
							if(password.length()>5){
								// Exact, case-sensitive string comparison between the two fields.
								if(password.getText().toString().equals(confirmPassword.getText().toString())){
									if(ImagePath.length()>0){
										if(new Connectivity(SignUp.this).isNetworkAvailable()){
											// All fields valid: encode the image and register
											suspendKeyPad();
											 // Disabling the button stops repeated taps from
											 // sending a second request; it is re-enabled in
											 // uploadBitmap's catch or in signUp's callback.
											 v.setClickable(false);
											uploadBitmap(v);
										}else {new ShowDialog(SignUp.this).disPlayDialog(R.string.internet, false, false);}
											
									}else{
										new ShowDialog(SignUp.this).disPlayDialog("please select profile image", false, false);
									}
									
								}else{
									new ShowDialog(SignUp.this).disPlayDialog(R.string.entercurrentpass, false, false);
								}
								
							}else{
								new ShowDialog(SignUp.this).disPlayDialog(R.string.password, false, false);
							}
							
							
							}else {
								new ShowDialog(SignUp.this).disPlayDialog("Please enter valid mobile number", false, false);
							}
							
						}else {new ShowDialog(SignUp.this).disPlayDialog(R.string.validemail, false, false);}
							
						
					}else{new ShowDialog(SignUp.this).disPlayDialog("Please enter last name", false, false);}
					
				
						
					
				}else{new ShowDialog(SignUp.this).disPlayDialog("Please enter first name", false, false);}
					
				}else{
					new ShowDialog(SignUp.this).disPlayDialog("Please select registration type ", false, false);
				}
			}
		});	
		
		ivProfilePicSel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectMedia();
			}
		});
		
		// Both rows go to onClick below, which tells them apart by view id.
		llRegType.setOnClickListener(this);
		llTitle.setOnClickListener(this);
	}
	
	
/**
 * Shows a chooser dialog. Each choice dismisses it and starts an activity for a result, using
 * request code 102 for the camera and 101 for the gallery; onActivityResult matches on these
 * codes.
 */
void selectMedia(){
		
		
		final Dialog dialog;

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);
		
		LinearLayout dialog_content = (LinearLayout) dialog.findViewById(R.id.dialog_content_new);
		// The height is a fixed scaled size from sizes.getSize(350).
		dialog_content.getLayoutParams().height = sizes.getSize(350);
		
		TextView choosePic = (TextView) dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
		
		ImageView capture = (ImageView) dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery = (ImageView) dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);
		
		choosePic.setTypeface(CustomTypeFace.ARIAL);		
		
		choosePic.setTextSize(sizes.getLargeFontSize());
		
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		
		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0, sizes.getPadding());
		
    	
		// Width is the screen width minus three paddings, e.g. 1080 px with padding 20 gives 1020
		// px.
		dialog_content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels-(sizes.getPadding()*3);
		
		capture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()) dialog.dismiss();
				// The timestamp keeps the title of each capture distinct.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				// Inserting a row with only a title yields a content URI for the camera to write
				// into through EXTRA_OUTPUT. It is kept in the field, and saved in
				// onSaveInstanceState, so the result handler can find it.
				mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, 102);
			}
		});
		
		gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()) dialog.dismiss();
				// ACTION_PICK over external images returns the chosen image's URI in the result
				// intent's data.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
	/**
	 * Results other than RESULT_OK, such as the user backing out, leave ImagePath untouched, so an
	 * earlier selection is kept.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@",""+data);
		
        if (requestCode == 101 && resultCode ==RESULT_OK) {
            if (data != null) {
                Uri PicUri = data.getData();
                // Only the DATA column, the file-system path of the image, is requested.
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(PicUri, filePath, null, null, null);
                // A provider that gives no cursor or no file path leaves no image selected.
                if (c == null) return;
                // Only the first row is read; a single-image URI yields one row.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                // A new selection overwrites any previous path.
                ImagePath = c.getString(columnIndex);
                c.close();
                if (ImagePath == null) { ImagePath = ""; return; }
                
                // Only the label changes; the picture itself is not shown on screen.
                uploadImage.setText("one image selected");
                
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Camera branch: queries the URI created in selectMedia, which onCreate restores if
            // the activity was recreated.
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor c = getContentResolver().query(mCapturedImageURI, projection, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(projection[0]);
            ImagePath = c.getString(columnIndex);
            c.close();
            
            uploadImage.setText("one image selected");
            
        }
        Log.e("@@@@@@@@@@@@@@@@",""+ImagePath);
    }
	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes with a
	 * power-of-two inSampleSize chosen so that neither side falls below about 80 px. Returns null
	 * if any step throws.
	 */
	private Bitmap decodeFile(File f) {
    	Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
			// memory is allocated.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int REQUIRED_SIZE = 80;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves until one more halving would take either side below 80. Example 1000×800:
			// 500×400 (scale 2), 250×200 (4), 125×100 (8); the next halving gives 62 < 80, so
			// scale 8 decodes about 125×100.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// A 32 KB scratch buffer for the decoder.
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		} catch (Exception e) {}
		return b;
	}
	    
    
	/**
	 * Touches that no child view consumes hide the soft keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		suspendKeyPad();
		return super.onTouchEvent(event);
	}
	/**
	 * getCurrentFocus returns null when no view has focus; the resulting exception is swallowed,
	 * so the call then does nothing.
	 */
	public void suspendKeyPad() {
		try{
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch (Exception e) {
		}

	}
	/**
	 * Builds each option list in code on every click. ShowDialog.selectValueList returns a Dialog
	 * holding a ListView with id listView_selectDiaListView, and the item listener is attached to
	 * that list afterwards.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.regTypeLayt:
			
			final ArrayList<HashMap<String, String>> regTypes=new ArrayList<HashMap<String,String>>();
			HashMap<String, String> regType = new HashMap<String, String>();
			regType.put("name", "Doctor");
			regTypes.add(regType);
			
			regType = new HashMap<String, String>();
			regType.put("name", "Hospital");
			regTypes.add(regType);
			
			regType = new HashMap<String, String>();
			regType.put("name", "Chemist");
			regTypes.add(regType);
			
			regType = new HashMap<String, String>();
			regType.put("name", "Diagnostic centre");
			regTypes.add(regType);
			
			regType = new HashMap<String, String>();
			regType.put("name", "Fitness");
			regTypes.add(regType);
			
			final Dialog selDialog = new ShowDialog(this).selectValueList("Select Reg type",regTypes);
			ListView list = (ListView) selDialog.findViewById(R.id.listView_selectDiaListView);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selDialog.cancel();
					// The order in which the types were added defines the number sent as "type":
					// Doctor 1, Hospital 2, Chemist 3, Diagnostic centre 4, Fitness 5.
					role=position+1;
					tvRegType.setText(regTypes.get(position).get("name"));
					DeBug.ShowLog("selected roleId is ...."+role);
				}
			});
			break;
		case R.id.titleTypeLayt:
			
			final ArrayList<HashMap<String, String>> titles=new ArrayList<HashMap<String,String>>();
			HashMap<String, String> title = new HashMap<String, String>();
			title.put("name", "Mr");
			titles.add(title);
			
			title = new HashMap<String, String>();
			title.put("name", "Dr");
			titles.add(title);
			
			title = new HashMap<String, String>();
			title.put("name", "Mrs");
			titles.add(title);
			
			title = new HashMap<String, String>();
			title.put("name", "Miss");
			titles.add(title);
			
			final Dialog selDialog1 = new ShowDialog(this).selectValueList("Select Title",titles);
			ListView list1 = (ListView) selDialog1.findViewById(R.id.listView_selectDiaListView);
			list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selDialog1.cancel();
					
					// The title is kept only as the text of tvTitle; signUp reads whatever that
					// view shows at submit time.
					tvTitle.setText(titles.get(position).get("name"));
				}
			});
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Runs only after validation passes. It decodes the downscaled bitmap, compresses it to PNG,
	 * where the quality argument has no effect, and Base64-encodes the bytes with DEFAULT flags,
	 * which insert line breaks.
	 */
	void uploadBitmap(View v)
	{
		try {
			Bitmap bmp = null;
			File f = new File(ImagePath);
			bmp = decodeFile(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// If decodeFile returned null, this line throws, and the catch below re-enables the
			// button and shows the error dialog.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bmp.recycle();
			bmp = null;

			byte[] ba1 = bos.toByteArray();
			bos.close();
			bos = null;

			String ba1Str = Base64.encodeToString(ba1, Base64.DEFAULT);
			ba1 = null;
			System.gc();
			System.gc();
			// signUp is reached only if decoding and encoding succeeded. Any exception on the way
			// makes the button clickable again and shows the error.
			signUp(v,ba1Str);
		} catch (Exception e) {
			e.printStackTrace();
			v.setClickable(true);
			new ShowDialog(SignUp.this).disPlayDialog(R.string.error, false, false);
		}
	}
	
	/**
	 * Shows a non-cancelable progress dialog, then posts the form fields to Entities.url +
	 * "/register". The response is handled asynchronously in the callback, which always dismisses
	 * the dialog and re-enables the button first.
	 */
	void signUp(final View v,String image){
		Log.d("aj","email in forgot pawd..."+email.getText());
		final ProgressDialog dialog = new ProgressDialog(this);			
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The progress dialog's width is set to a quarter of the screen width.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();
		
	
		
			DeBug.ShowLogD("values in signUp()...type,title,firstName,lastName,regNumbe,referral,mobile,otpId,deviceId...."+role+","+tvTitle.getText().toString()+","+fname.getText().toString()+","+lname.getText().toString()+","+regNo.getText().toString()+","+refferalCode.getText().toString()+","+phone+","+otpId+",gcmId in reg..."+userinfo.getGcmRegId());
		
		
		
		
		Builders.Any.B ion= Ion.with(this).load(Entities.url+"/register");
		// The request times out after 20000 ms, i.e. 20 seconds.
		ion.setTimeout(20000);
		// role is sent as a decimal string, e.g. "3" for Chemist.
		ion.setBodyParameter("type",""+role);
		ion.setBodyParameter("title",tvTitle.getText().toString());
		ion.setBodyParameter("firstname", fname.getText().toString());
		ion.setBodyParameter("lastname", lname.getText().toString());
		ion.setBodyParameter("email", email.getText().toString());
		ion.setBodyParameter("password", password.getText().toString());
		// The Base64 PNG string built in uploadBitmap.
		ion.setBodyParameter("image", image);
		ion.setBodyParameter("regnumber",regNo.getText().toString());
		ion.setBodyParameter("referal", refferalCode.getText().toString());
		ion.setBodyParameter("mobile", phone);
		ion.setBodyParameter("otp", otp);
		ion.setBodyParameter("otpid",""+otpId );
		// device_id takes the value from userinfo.getGcmRegId; device_type is fixed to "android".
		ion.setBodyParameter("device_id",userinfo.getGcmRegId());
		ion.setBodyParameter("device_type","android");
			
			
			// asString hands over the whole response body as text, along with any transport error.
			ion.asString().setCallback(new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception error, String result) {
					dialog.cancel();
					v.setClickable(true);
					try {
						// The body is expected as {"response": {"error": bool, "message": ...,
						// "result": {...}}}.
						JSONObject res = new JSONObject(result);
						JSONObject responseObj = res.getJSONObject("response");
						Log.e("@@@@@@@@@@@@",""+result);
						if(error!=null)
						{							
							new ShowDialog(SignUp.this).disPlayDialog(R.string.error, false, false);
							
						}else{
							// When the server flags an error, its own message is shown to the
							// user.
							if (responseObj.getBoolean("error")) {
								new ShowDialog(SignUp.this).disPlayDialog(responseObj.getString("message"), false, false);
							}
							else {
								
								// Copies the returned user record into UserInfo before leaving the
								// screen.
								JSONObject rsObject = responseObj.getJSONObject("result");							
								userinfo.setUserId(rsObject.getInt("id"));
								userinfo.setRoleId(rsObject.getInt("role"));
								userinfo.setTitle(rsObject.getString("title"));
								userinfo.setFirstName(rsObject.getString("first_name"));
								userinfo.setLastName(rsObject.getString("last_name"));
								userinfo.setEmailId(rsObject.getString("email"));
								userinfo.setPhone(rsObject.getString("phone"));
								userinfo.setProfilePic(rsObject.getString("profile_image"));
								userinfo.setAccessToken(rsObject.getString("Access-Token"));
								// finish removes this screen from the back stack, so Back from
								// DocsVerification does not return to the form.
								startActivity(new Intent(SignUp.this, DocsVerification.class));
								finish();
							
							}
						}
					} catch (JSONException e) {
						// A JSONException is only printed, with no dialog; the user just sees the
						// progress dialog close.
						e.printStackTrace();
					}catch (Exception e) {
						// Any other exception shows the generic error dialog.
						new ShowDialog(SignUp.this).disPlayDialog(R.string.error, false, false);
					}
				}
			});
		
		
		
	}
}
