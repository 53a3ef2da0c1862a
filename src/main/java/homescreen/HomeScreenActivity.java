/*
 * Hosts the home screen: a left drawer, a right-hand dropdown with the signed-in user's name,
 * picture and links, and a fragment container. onCreate sizes the screen and builds both menus
 * from the stored UserInfo. For role 3 it also shows the doctor profile bar and loads the patient
 * list into the container. Clicks on the menu icon and the dropdown links come back through
 * onClick, and any touch reaching the activity hides the dropdown and closes the drawer. Activity
 * results are handed on to fragments looked up by tag, and the back key only works for roles 0 and
 * 7.
 */
package homescreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarex.R;
import com.koushikdutta.ion.Ion;

import dataclasses.UserInfo;

import doctors.DateByNotificationList;
import doctors.PatientList;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import login.ManageProfile;

public class HomeScreenActivity extends FragmentActivity implements View.OnClickListener{
	
	FontSizes sizes;
	CustomTypeFace typeFace;
	public ImageView searchIcon;
	LinearLayout doctorProfileLay;
	LinearLayout menuItems, contact;
	/**
	 * Public so other code can reach them; nothing in this class assigns location or doctorType,
	 * so they must be set before the text accessors or onActivityResult use them.
	 */
	public TextView location;
	public TextView doctorType;
	/**
	 * Local record of whether the left drawer was opened through the menu icon; onClick and
	 * onTouchEvent flip it alongside their DrawerLayout calls instead of asking the drawer for its
	 * state.
	 */
	boolean side_menuOpen=false;
	/**
	 * Left drawer width in pixels, set once in onCreate to 70 percent of the screen width.
	 */
	int width;
	DrawerLayout mDrawerLayout;
	LinearLayout dropdownLay;
	static TextView count;
	UserInfo userInfo; 
	Fragment mFragment;
	FragmentTransaction ft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homescreen);
		
		// The cast truncates: a 1080 px wide screen gives 0.7 * 1080 = 756 px for the drawer. It
		// must be computed before setGUI, which applies it to the drawer.
		width=(int)(0.7*(getResources().getDisplayMetrics().widthPixels));
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		// setRightMenu reads the name and picture from userInfo, so userInfo has to exist before
		// the two setup calls below.
		userInfo = new UserInfo(this);
		
		setGUI();
		setRightMenu();
		
		// Only role 3 gets the profile bar shown and the patient list placed in the container
		// under the tag UsersList; for other roles the container is left as the layout defines it.
		if(userInfo.getRoleId() == 3){
			LinearLayout doctorProfileLayy = (LinearLayout) findViewById(R.id.doctorProfileLay);
			doctorProfileLayy.setVisibility(View.VISIBLE);
			mFragment = new PatientList();
			ft = getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "UsersList");
			ft.commit();
		}
		
		
	}
	
	/**
	 * Sizes the main layout to the full screen width and the left drawer to width, pads the menu
	 * icon and logo, sets margins on the doctor profile bar and routes menu and logo clicks to
	 * onClick. The cast of the profile bar's params needs its parent in the layout to be a
	 * RelativeLayout.
	 */
	void setGUI()
	{	
		
		LinearLayout mainlay = (LinearLayout)findViewById(R.id.main);
		mainlay.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
		
		ImageView menu =(ImageView)findViewById(R.id.menu);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		menuItems =(LinearLayout) findViewById(R.id.left_drawer);
		menuItems.getLayoutParams().width= width;
		
		ImageView logo =(ImageView)findViewById(R.id.logo);
		
		doctorProfileLay =(LinearLayout) findViewById(R.id.doctorProfileLay);
		menu.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		logo.setPadding(0,sizes.getSmallPadding() , 0, sizes.getSmallPadding());
		
		RelativeLayout.LayoutParams searchParam =(RelativeLayout.LayoutParams)doctorProfileLay.getLayoutParams();
		searchParam.setMargins(sizes.getSmallPadding(), sizes.getPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		menu.setOnClickListener(this);
		logo.setOnClickListener(this);
	}
	
	/**
	 * Builds the dropdown opened from the right icon: 400 scaled units wide, an 80 by 80 profile
	 * picture, the user's full name, and the profile, appointment, schedule and logout entries.
	 */
	void setRightMenu()
	{
		dropdownLay = (LinearLayout) findViewById(R.id.dropdownLay);
		LinearLayout dropdownLay1 = (LinearLayout) findViewById(R.id.dropdownLay1);
		dropdownLay.getLayoutParams().width= sizes.getSize(400);
		
		
		ImageView menuRight =(ImageView)findViewById(R.id.menuRight);
		ImageView dropIcon = (ImageView) findViewById(R.id.dropIcon);
		
		LinearLayout.LayoutParams dropIconParam=(LinearLayout.LayoutParams)dropIcon.getLayoutParams();
		dropIconParam.setMargins(0, 0, sizes.getPadding(), 0);

		
		ImageView profileImg= (ImageView) findViewById(R.id.profileImg);
		profileImg.getLayoutParams().width= sizes.getSize(80);
		profileImg.getLayoutParams().height= sizes.getSize(80);

		// Only a value containing http is handed to Ion; any other value leaves the image as the
		// layout sets it. Ion shows the same stock drawable while loading and when the load fails.
		if(userInfo.getProfilePic().contains("http")){
			Log.e("@@@@@@@@@@", ""+userInfo.getProfilePic());
			Ion.with(profileImg)
			.placeholder(R.drawable.dr_profile_pic)
			.error(R.drawable.dr_profile_pic)
			.load(userInfo.getProfilePic());
		}
		
		menuRight.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());
		dropdownLay1.setPadding(sizes.getPadding(), 0, sizes.getPadding(), 0);
		
		TextView userName = (TextView) findViewById(R.id.userName);
		// First and last name are joined with one space, so an empty last name leaves a trailing
		// space.
		userName.setText(userInfo.getFirstName()+" "+userInfo.getLastName());
		TextView viewProfile = (TextView) findViewById(R.id.viewProfile);
		TextView viewAppointment =(TextView) findViewById(R.id.viewAppointment);
		TextView count = (TextView) findViewById(R.id.count);
		TextView scheduleCal =(TextView) findViewById(R.id.scheduleCal);
		TextView logout = (TextView) findViewById(R.id.logout);
		
		count.getLayoutParams().width= sizes.getSize(40);
		count.getLayoutParams().height= sizes.getSize(40);
		
		userName.setTypeface(CustomTypeFace.ARIAL);
		viewProfile.setTypeface(CustomTypeFace.ARIAL);
		viewAppointment.setTypeface(CustomTypeFace.ARIAL);
		count.setTypeface(CustomTypeFace.ARIAL);
		userName.setTypeface(CustomTypeFace.ARIAL);
		userName.setTypeface(CustomTypeFace.ARIAL);
		
		userName.setTextSize(sizes.getMediumFontSize());
		viewProfile.setTextSize(sizes.getSmallFontSize());
		viewAppointment.setTextSize(sizes.getSmallFontSize());
		count.setTextSize(sizes.getTinyFontSize());
		scheduleCal.setTextSize(sizes.getSmallFontSize());
		logout.setTextSize(sizes.getSmallFontSize());
		
		userName.setPadding(0, 0, sizes.getMediumPadding(), 0);
		viewProfile.setPadding(0, sizes.getMediumPadding(), 0,  sizes.getMediumPadding());
		viewAppointment.setPadding(0, sizes.getMediumPadding(), 0,  sizes.getMediumPadding());
		scheduleCal.setPadding(0, sizes.getMediumPadding(), 0,  sizes.getMediumPadding());
		logout.setPadding(0, sizes.getMediumPadding(), 0,  sizes.getMediumPadding());
		
		logout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Logout resets user id and role to 0, drops the access token and closes this
				// screen. Role 0 is one of the roles for which back navigation is allowed.
				userInfo.setUserId(0);
				userInfo.setRoleId(0);
				userInfo.setAccessToken("");
				finish();
				
			}
		});
		
		menuRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any state other than GONE, including INVISIBLE, counts as open and is hidden.
				if(dropdownLay.getVisibility()==View.GONE){
					dropdownLay.setVisibility(View.VISIBLE);
				}else{
					dropdownLay.setVisibility(View.GONE);
				}
				
			}
		});
		
		// These three entries share the activity's onClick; logout and the right icon use their
		// own listeners above.
		scheduleCal.setOnClickListener(this);
		viewAppointment.setOnClickListener(this);
		viewProfile.setOnClickListener(this);
	}
	
	/**
	 * These accessors read and write the views held in location and doctorType, returning their
	 * text as plain strings.
	 */
	public void setLocationText(String string)
	{
		location.setText(string);
	}
	public String getLocationText()
	{
		return location.getText().toString();
	}
	
	public void setSpecilizationText(String string)
	{
		doctorType.setText(string);
	}
	public String getpecilizationText()
	{
		return doctorType.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		
		// Each dropdown entry hides the dropdown before acting; the schedule entry does nothing
		// else.
		switch (v.getId()) 
		{
			case R.id.menu:
				// The drawer is opened or closed according to the side_menuOpen flag, not by
				// asking DrawerLayout whether it is open.
				if (side_menuOpen == false) {
					side_menuOpen = true;
					mDrawerLayout.openDrawer(menuItems);
				} else {
					side_menuOpen = false;
					mDrawerLayout.closeDrawers();
				}
				
				break;
			case R.id.viewProfile:
				
				dropdownLay.setVisibility(View.GONE);
				startActivity(new Intent(this,ManageProfile.class));
				break;
			case R.id.viewAppointment:
				
				dropdownLay.setVisibility(View.GONE);
				startActivity(new Intent(this,DateByNotificationList.class));
				break;
				
			case R.id.scheduleCal:
				
				dropdownLay.setVisibility(View.GONE);
				break;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only touches not consumed by a child view arrive here. Each one hides the dropdown and
		// closes the drawer if the flag says it was opened, then lets the base class decide the
		// return value.
		dropdownLay.setVisibility(View.GONE);
		if (side_menuOpen == true) {
			side_menuOpen = false;
			mDrawerLayout.closeDrawers();
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			// Every result first makes location and doctorType clickable again. It then goes to
			// each fragment found under the six tags below, in that order, and tags with no
			// fragment are skipped.
			location.setClickable(true);
			doctorType.setClickable(true);
			
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_ocation");
			
			if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
			
					
			fragment = getSupportFragmentManager().findFragmentByTag("DoctorsListing");
			if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
			
			fragment = getSupportFragmentManager().findFragmentByTag("HospitalsClinicsListing");
			if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
			
			fragment = getSupportFragmentManager().findFragmentByTag("DiagnosticCentersListing");
			if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
			
			fragment = getSupportFragmentManager().findFragmentByTag("ChemistStoreListing");
			if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
			
			fragment = getSupportFragmentManager().findFragmentByTag("DiagnosticHospitalChemistDeatil");
			if(fragment!=null)
			fragment.onActivityResult(requestCode, resultCode, data);
			
			
			
		
	}
	@Override
	public void onBackPressed() {
		
		// For any role other than 0 or 7 the back key is swallowed and the activity stays open.
		if(userInfo.getRoleId()==0 || userInfo.getRoleId()==7)
		super.onBackPressed();

	}
	
}
