/*
 * Lays out a profile management screen. onCreate builds the font-size, typeface and user helpers,
 * then setGUI finds the layout's views and gives them the Arial typeface, sizes from FontSizes,
 * paddings and margins. It also shows the stored first and last name. The logo acts as a back
 * button, and touches on the scroll view or on the activity background hide the soft keyboard.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrarex.R;

import dataclasses.UserInfo;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

/**
 * Implements OnTouchListener so the activity itself can be registered on the scroll view in
 * setGUI.
 */
public class ManageProfile extends Activity implements View.OnTouchListener{

	//Objects
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Source of the name shown in setGUI.
	 */
	UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_profile);

		// The sizes come from the display metrics, so every text size and padding set in setGUI
		// follows the device's screen.
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);
		userInfo=new UserInfo(this);
		// Must run after setContentView: findViewById looks up views in the layout set there and
		// would return null before it.
		setGUI();
	}

	void setGUI() {
		//Declarations of Gui views
		ScrollView scrollView=(ScrollView) findViewById(R.id.scrollView1);

		LinearLayout manageRootLay=(LinearLayout) findViewById(R.id.manageRootLay);
		LinearLayout addNewProfileRootLay=(LinearLayout) findViewById(R.id.addNewProfileRootLay);
		LinearLayout manageLay=(LinearLayout) findViewById(R.id.manageLay);
		LinearLayout addNewProfileLay=(LinearLayout) findViewById(R.id.addNewProfileLay);
		LinearLayout nameLay=(LinearLayout) findViewById(R.id.nameLay);
		LinearLayout dateOfbirthLay=(LinearLayout) findViewById(R.id.dateOfbirthLay);
		LinearLayout genderLay=(LinearLayout) findViewById(R.id.genderLay);
		LinearLayout phoneLay=(LinearLayout) findViewById(R.id.phoneLay);

		ImageView menu=(ImageView) findViewById(R.id.menu);
		ImageView logo=(ImageView) findViewById(R.id.logo);
		ImageView dropDown=(ImageView) findViewById(R.id.dropDown);
		ImageView dropDowntv=(ImageView) findViewById(R.id.dropDown1);
		ImageView dropDownName=(ImageView) findViewById(R.id.dropDown2);
		ImageView dropDownGen=(ImageView) findViewById(R.id.dropDown3);
		ImageView dropDowndob=(ImageView) findViewById(R.id.dropDown4);
		menu.setVisibility(View.GONE);

		TextView header=(TextView) findViewById(R.id.header);
		// INVISIBLE hides the header but keeps its space in the layout, unlike the menu icon,
		// whose GONE removes its space.
		header.setVisibility(View.INVISIBLE);
		TextView txtManage=(TextView) findViewById(R.id.txtManage);
		TextView addNewProfile=(TextView) findViewById(R.id.addNewProfile);
		TextView newProfile=(TextView) findViewById(R.id.newProfile);
		TextView name=(TextView) findViewById(R.id.name);
		TextView nameHint=(TextView) findViewById(R.id.nameHint);
		TextView mr=(TextView) findViewById(R.id.mr);
		TextView dateOfBirth=(TextView) findViewById(R.id.dateOfBirth);
		TextView date=(TextView) findViewById(R.id.date);
		TextView month=(TextView) findViewById(R.id.month);
		TextView year=(TextView) findViewById(R.id.year);
		TextView genderHint=(TextView) findViewById(R.id.genderHint);
		TextView gender=(TextView) findViewById(R.id.gender);
		TextView phoneHint=(TextView) findViewById(R.id.phoneHint);
		TextView btnAddProfile=(TextView) findViewById(R.id.btnAddProfile);

		EditText edtName=(EditText) findViewById(R.id.edtName);
		EditText phone=(EditText) findViewById(R.id.phone);
		//Setting up of Typefaces
		header.setTypeface(CustomTypeFace.ARIAL);
		txtManage.setTypeface(CustomTypeFace.ARIAL);
		addNewProfile.setTypeface(CustomTypeFace.ARIAL);
		newProfile.setTypeface(CustomTypeFace.ARIAL);
		month.setTypeface(CustomTypeFace.ARIAL);
		year.setTypeface(CustomTypeFace.ARIAL);
		btnAddProfile.setTypeface(CustomTypeFace.ARIAL);
		edtName.setTypeface(CustomTypeFace.ARIAL);
		name.setTypeface(CustomTypeFace.ARIAL);
		nameHint.setTypeface(CustomTypeFace.ARIAL);
		mr.setTypeface(CustomTypeFace.ARIAL);
		date.setTypeface(CustomTypeFace.ARIAL);
		genderHint.setTypeface(CustomTypeFace.ARIAL);
		gender.setTypeface(CustomTypeFace.ARIAL);
		phoneHint.setTypeface(CustomTypeFace.ARIAL);
		phone.setTypeface(CustomTypeFace.ARIAL);
		dateOfBirth.setTypeface(CustomTypeFace.ARIAL);

		//Setting up of FontSizes
		header.setTextSize(sizes.getLargeFontSize());
		txtManage.setTextSize(sizes.getSmallFontSize());
		addNewProfile.setTextSize(sizes.getSmallFontSize());
		newProfile.setTextSize(sizes.getSmallFontSize());
		dateOfBirth.setTextSize(sizes.getSmallFontSize());
		date.setTextSize(sizes.getSmallFontSize());
		month.setTextSize(sizes.getSmallFontSize());
		year.setTextSize(sizes.getSmallFontSize());
		btnAddProfile.setTextSize(sizes.getSmallFontSize());
		edtName.setTextSize(sizes.getSmallFontSize());
		name.setTextSize(sizes.getSmallFontSize());
		nameHint.setTextSize(sizes.getSmallFontSize());
		mr.setTextSize(sizes.getSmallFontSize());
		genderHint.setTextSize(sizes.getSmallFontSize());
		gender.setTextSize(sizes.getSmallFontSize());
		phoneHint.setTextSize(sizes.getSmallFontSize());
		phone.setTextSize(sizes.getSmallFontSize());

		// Only the left side of the logo is padded.
		logo.setPadding(sizes.getPadding(), 0, 0, 0);

		//Padding of ImageViews
		//1.dropDown
		dropDown.setPadding(sizes.getMediumPadding(),0,sizes.getMediumPadding(),0);
		//2.dropDowntv
		dropDowntv.setPadding(0,0,sizes.getMediumPadding(),0);
		//2.dropDownName
		dropDownName.setPadding(0,0,sizes.getMediumPadding(),0);
		//2.dropDownGen
		dropDownGen.setPadding(0,0,sizes.getMediumPadding(),0);
		//2.dropDownDob
		dropDowndob.setPadding(0,0,sizes.getMediumPadding(),0);

		//Padding of TextViews
		header.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		// The manage caption gets medium padding on all four sides; newProfile further down gets
		// none on its left side.
		txtManage.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		newProfile.setPadding(0, sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		name.setPadding(0, 0, 0, sizes.getMediumPadding());
		addNewProfile.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		nameHint.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(),sizes.getMediumPadding());
		mr.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		genderHint.setPadding(0, sizes.getMediumPadding(),
				0, sizes.getMediumPadding());
		phone.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		gender.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);
		date.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				0, sizes.getMediumPadding());
		month.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				0, sizes.getMediumPadding());
		year.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				0, sizes.getMediumPadding());

		// Padding of button
		btnAddProfile.setPadding(sizes.getPadding() * 2,
				sizes.getMediumPadding(), sizes.getPadding() * 2,
				sizes.getMediumPadding());

		//Padding of edittexts
		edtName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());

		//Layout params
		android.widget.LinearLayout.LayoutParams btnAddParam =(android.widget.LinearLayout.LayoutParams) btnAddProfile.getLayoutParams();
		// The margins are changed on the existing params object and then set again, so the button
		// is laid out with them.
		btnAddParam.setMargins(0,sizes.getPadding(), 0,sizes.getPadding());
		btnAddProfile.setLayoutParams(btnAddParam);

		android.widget.LinearLayout.LayoutParams dateOfbirthLayParam =(android.widget.LinearLayout.LayoutParams) dateOfbirthLay.getLayoutParams();
		// The unary plus has no effect; the bottom margin equals the top margin.
		dateOfbirthLayParam.setMargins(0,sizes.getPadding(), 0,+sizes.getPadding());
		dateOfbirthLay.setLayoutParams(dateOfbirthLayParam);

		android.widget.LinearLayout.LayoutParams phoneLayParam =(android.widget.LinearLayout.LayoutParams) phoneLay.getLayoutParams();
		// Changed in place without setLayoutParams; because this runs in onCreate before the first
		// layout pass, the new top margin is used when the view is first measured.
		phoneLayParam.setMargins(0,sizes.getPadding(), 0,0);


		// Both content blocks use large padding on the top and sides and medium padding at the
		// bottom.
		manageLay.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());
		addNewProfileLay.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());

		android.widget.LinearLayout.LayoutParams manageRootParam =(android.widget.LinearLayout.LayoutParams) manageRootLay.getLayoutParams();
		manageRootParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getMediumPadding());
		manageRootLay.setLayoutParams(manageRootParam);
		// Both root layouts share one params object, so they get identical margins, and a later
		// change to either one's margins would affect both.
		addNewProfileRootLay.setLayoutParams(manageRootParam);


		//Setting details
		name.setText(userInfo.getFirstName()+" "+userInfo.getLastName());
		// Tapping the logo behaves like the system back button.
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The scroll view handles touches itself, so they don't reach onTouchEvent; this listener
		// hides the keyboard for touches on it too.
		scrollView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles touches that no child view consumed.
		suspendKeyPad();
		return super.onTouchEvent(event);
	}

	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The exception from a null getCurrentFocus, when nothing has focus, is swallowed, so
			// the call does nothing then.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		suspendKeyPad();
		// Returning false lets the scroll view still process the touch, so scrolling keeps working
		// while the keyboard hides.
		return 	false;
	}

}
