/*
 * Builds the home screen around the role id stored in UserInfo. onCreate reads that role and fills
 * a tabbed ViewPager with the adapter for that role, or sends role 0 to Login. It then configures
 * a left side drawer whose entries are shown, hidden or relabelled per role. setGUI and setSideBar
 * depend on fields set earlier in onCreate, so `sizes`, `userInfo` and `width` must be assigned
 * before either runs. The menu icon, the activity's own touch handling and every drawer entry
 * share mDrawerLayout, and the first two also share the side_menuOpen flag to decide when to close
 * the drawer.
 */
package homescreen;

import adapter.ChemistAdapter;
import adapter.DiagnosticAdapter;
import adapter.DoctorAdapter;
import adapter.FitnessAdapter;
import adapter.HospitalAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrarex.HelpActivity;
import com.garrarex.R;
import com.koushikdutta.ion.Ion;

import dashboard.DashboardDoctor;

import dataclasses.UserInfo;

import diagnostic.AddTestActivity;
import diagnostic.DiagnosticAppointmentFragment;
import diagnostic.DiagnosticTestFragment;

import doctors.ClinicList;
import doctors.PatientListTest;

import document.DocumentActivity;

import ixravik.EventList;
import ixravik.OfferList;
import ixravik.PackageList;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import hospital.AddDoctorActivity;
import hospital.DoctorsList;

import login.Login;

import profile.ChemistProfile;
import profile.DiagnosticProfile;
import profile.DrProfile;
import profile.FitnessProfile;
import profile.HospitalProfile;

import utils.DeBug;

/**
 * The activity is itself the click listener, but only for the menu icon; drawer entries get a
 * SiderBarListener and logout gets its own anonymous listener.
 */
@SuppressLint("NewApi")
public class HomeScreenActivity_Test extends FragmentActivity implements
View.OnClickListener {	
	
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Drawer width in pixels, computed once in onCreate and applied to the drawer's layout params
	 * in setGUI.
	 */
	private int width;
	UserInfo userInfo;
	FragmentTransaction ft;
	Fragment mFragment;
	DrawerLayout mDrawerLayout;
	LinearLayout menuItems;
	/**
	 * Set only by the menu icon taps and cleared by onTouchEvent, so it can disagree with the
	 * drawer's real state after a swipe.
	 */
	boolean side_menuOpen = false;
	ViewPager vpPager;
	private ImageView profileImage;
	private TextView logout;
	/**
	 * Package id used to build the store URI for the rate entry.
	 */
	private String APP_NAME = "com.garrarex";

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeccreen_test);
		DeBug.ShowLog("this is HomeScreenTest");
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);
		DeBug.ShowLog("this is HomeScreenTest roleId....." + userInfo.getRoleId());
		// Seventy percent of the screen width, truncated to an int; on a 1080 px wide screen the
		// drawer is 756 px.
		width = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);

		// setGUI reads `width` and `sizes`, and setSideBar reads `userInfo`, so both calls must
		// stay after the assignments above.
		setGUI();
		setSideBar();
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		// Keeps up to three pages on each side of the current one alive, so a pager of four or
		// fewer pages keeps each page once it is created.
		vpPager.setOffscreenPageLimit(3);
		// Returning false leaves every touch unconsumed, so the pager's own swipe handling still
		// runs.
		vpPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// Picks the pager adapter by role: 1 to 5 each get their own adapter and page listener, 0
		// goes to Login, and any other value leaves the pager with no adapter.
		switch (userInfo.getRoleId()) {
		case 0:
			// finish() does not return from onCreate, so the tab strip setup below still runs for
			// role 0.
			startActivity(new Intent(this, Login.class).putExtra("Details", true));
			finish();
			break;

		case 1:
			vpPager.setAdapter(new DoctorAdapter(getSupportFragmentManager(),this));
			vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							switch (position) {
						
							case 0:
								{
									PatientListTest.newInstance(0, "");
								}
								
							case 1:
								{
									DrProfile.newInstance(0, "");
								}
								
							case 2:
								{
									ClinicList.newInstance(0, "");
								}
								break;
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			break;
		case 2:
			vpPager.setAdapter(new HospitalAdapter(getSupportFragmentManager(),this));
			vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							switch (position) {
							case 0:
								{
									DiagnosticAppointmentFragment.newInstance( 0, "" );
								}

							case 1:
								{
									HospitalProfile.newInstance( 0, "" );
								}

							case 2:
								{
									new DoctorsList().newInstance( 0, "" );
								}
								break;
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			break;
		case 3:
			vpPager.setAdapter(new ChemistAdapter(getSupportFragmentManager(),this));
			vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							switch (position) {
							case 0:
								{
									DiagnosticAppointmentFragment.newInstance( 0, "" );
								}

							case 1:
								{
									ChemistProfile.newInstance( 0, "" );
								}
								break;
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			break;
		case 4:
			vpPager.setAdapter(new DiagnosticAdapter(getSupportFragmentManager(),this));

			vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							switch (position) {
							case 0:
								{
									DiagnosticAppointmentFragment.newInstance( 0, "" );
								}

							case 1:
								{
									DiagnosticProfile.newInstance( 0, "" );
								}

							case 2:
								{
									DiagnosticTestFragment.newInstance( 0, "" );
								}
								break;
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			break;
		case 5:
			vpPager.setAdapter(new FitnessAdapter(getSupportFragmentManager(),this));
			vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							switch (position) {
							case 0:
								{
									DiagnosticAppointmentFragment.newInstance( 0, "" );
								}
								
							case 1:
								{
									FitnessProfile.newInstance( 0, "" );
								}
								break;
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			break;
		}

		// Runs for every role, after the adapter is set; the strip height comes from the
		// density-scaled size helper.
		PagerTabStrip mPagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
		mPagerTabStrip.getLayoutParams().height = sizes.getSize(100);
		// Only direct TextView children of the strip are recoloured white; the indicator and
		// underline are set separately below.
		for (int i = 0; i < mPagerTabStrip.getChildCount(); ++i) {
			View nextChild = mPagerTabStrip.getChildAt(i);
			if (nextChild instanceof TextView) {
				TextView textViewToConvert = (TextView) nextChild;
				textViewToConvert.setTextColor(getResources().getColor(R.color.white));
			}
		}

		mPagerTabStrip.setDrawFullUnderline(true);
		mPagerTabStrip.setTabIndicatorColorResource(R.color.white);

	}

	/**
	 * Wires the menu icon and sizes the drawer; must run before any drawer listener fires, because
	 * they all use mDrawerLayout and menuItems.
	 */
	void setGUI() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ImageView menu = (ImageView) findViewById(R.id.menuTest);
		menuItems = (LinearLayout) findViewById(R.id.left_drawer);
		menuItems.getLayoutParams().width = width;
		menu.setPadding(sizes.getMediumPadding(), sizes.getPadding(),	sizes.getMediumPadding(), sizes.getPadding());
		menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap on the menu icon opens the left drawer when it is closed, whatever closed it,
		// and otherwise closes every drawer.
		case R.id.menuTest:
			DeBug.ShowLog("sidr_menuOpen...." + side_menuOpen);
			// isDrawerVisible is true even while the drawer is only partly slid in, so a tap
			// during the slide takes the close branch.
			if (!mDrawerLayout.isDrawerVisible(menuItems)) {
				side_menuOpen = true;
				mDrawerLayout.openDrawer(menuItems);
			} else {
				side_menuOpen = false;
				mDrawerLayout.closeDrawers();
			}
			break;
		}
	}

	/**
	 * The activity only receives touches that no view consumed; when the flag says the menu is
	 * open, any such touch closes all drawers before default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (side_menuOpen) {
			side_menuOpen = false;
			mDrawerLayout.closeDrawers();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Fills the drawer header from UserInfo, applies fonts, sizes and padding to each entry, hides
	 * entries by role, and attaches the click listeners.
	 */
	void setSideBar() {
		LinearLayout llsharedDoc = (LinearLayout) findViewById(R.id.llsharedDoc);
		LinearLayout lladd = (LinearLayout) findViewById(R.id.lladd);
		LinearLayout llpackages = (LinearLayout) findViewById(R.id.llPackages);
		LinearLayout lloffers = (LinearLayout) findViewById(R.id.lloffers);
		LinearLayout llEvents = (LinearLayout) findViewById(R.id.llevent);

		TextView name = (TextView) findViewById(R.id.name1);
		TextView dashboard = (TextView) findViewById(R.id.dashboard);
		TextView sharedDoc = (TextView) findViewById(R.id.shareddocs);
		TextView packages = (TextView) findViewById(R.id.packages);
		TextView share = (TextView) findViewById(R.id.share);
		TextView tutorial = (TextView) findViewById(R.id.tutorial);
		TextView rateUs = (TextView) findViewById(R.id.rateUs);
		TextView add = (TextView) findViewById(R.id.add);
		TextView events = (TextView) findViewById(R.id.event);
		TextView offers = (TextView) findViewById(R.id.offers);

		logout = (TextView) findViewById(R.id.logout);

		ImageView profileImg = (ImageView) findViewById(R.id.profileImg);
		// Both dimensions use the same scaled size, so the profile image is square.
		profileImg.getLayoutParams().height = sizes.getSize(150);
		profileImg.getLayoutParams().width = sizes.getSize(150);

		name.setTypeface(CustomTypeFace.ARIAl_BOLD);
		dashboard.setTypeface(CustomTypeFace.ARIAL);
		logout.setTypeface(CustomTypeFace.ARIAL);
		sharedDoc.setTypeface(CustomTypeFace.ARIAL);
		packages.setTypeface(CustomTypeFace.ARIAL);
		share.setTypeface(CustomTypeFace.ARIAL);
		tutorial.setTypeface(CustomTypeFace.ARIAL);
		rateUs.setTypeface(CustomTypeFace.ARIAL);
		add.setTypeface(CustomTypeFace.ARIAL);
		events.setTypeface(CustomTypeFace.ARIAL);
		offers.setTypeface(CustomTypeFace.ARIAL);

		name.setTextSize(sizes.getLargeFontSize());
		dashboard.setTextSize(sizes.getMediumFontSize());
		logout.setTextSize(sizes.getMediumFontSize());
		sharedDoc.setTextSize(sizes.getMediumFontSize());
		packages.setTextSize(sizes.getMediumFontSize());
		share.setTextSize(sizes.getMediumFontSize());
		tutorial.setTextSize(sizes.getMediumFontSize());
		rateUs.setTextSize(sizes.getMediumFontSize());
		add.setTextSize(sizes.getMediumFontSize());
		offers.setTextSize(sizes.getMediumFontSize());
		events.setTextSize(sizes.getMediumFontSize());

		name.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getPadding());
		add.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		offers.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		events.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		dashboard.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		logout.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		sharedDoc.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		packages.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		share.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		tutorial.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		rateUs.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) profileImg.getLayoutParams();
		imgParam.setMargins(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
		DeBug.ShowLog("profile_image in homeScreen...." + userInfo.getProfilePic());
		// A remote image is loaded only when the stored value contains "http"; otherwise the
		// layout's own image stays, and on a load failure the same fallback drawable is shown.
		if (userInfo.getProfilePic().contains("http")) {
			Ion.with(profileImg).placeholder(R.drawable.patient_image)
					.error(R.drawable.patient_image).load(userInfo.getProfilePic());
		}
		// Joins title, first and last name with single spaces.
		name.setText(userInfo.getTitle() + " " + userInfo.getFirstName() + " " + userInfo.getLastName());
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the role to 0 makes the next onCreate of this screen redirect to
				// Login. The access token does not outlive the session.
				userInfo.setUserId(0);
				userInfo.setRoleId(0);
				userInfo.setAccessToken("");
				// finish() drops this screen, so Back from Login does not return to the signed-in
				// home screen.
				startActivity(new Intent(HomeScreenActivity_Test.this, Login.class));
				finish();
			}
		});

		// Each hidden entry has both its row container and its TextView set to GONE; roles 3 and 5
		// hide the same set, leaving offers visible for both.
		switch (userInfo.getRoleId()) {
		case 1:
			lladd.setVisibility(View.GONE);
			lloffers.setVisibility(View.GONE);
			llpackages.setVisibility(View.GONE);
			llEvents.setVisibility(View.GONE);
			events.setVisibility(View.GONE);
			offers.setVisibility(View.GONE);
			packages.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			break;
		// hospital
		case 2:
			llsharedDoc.setVisibility(View.GONE);
			sharedDoc.setVisibility(View.GONE);
			// Hospitals reuse the generic add entry, relabelled; SiderBarListener opens the doctor
			// form for role 2.
			add.setText("Add doctor");
			break;
		// chemist
		case 3:
			llsharedDoc.setVisibility(View.GONE);
			sharedDoc.setVisibility(View.GONE);
			lladd.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			llEvents.setVisibility(View.GONE);
			events.setVisibility(View.GONE);
			packages.setVisibility(View.GONE);
			llpackages.setVisibility(View.GONE);
			break;
			// diagnostic
		case 4:
			llsharedDoc.setVisibility(View.GONE);
			sharedDoc.setVisibility(View.GONE);
			// Diagnostic centres reuse the same entry for tests; SiderBarListener opens the test
			// form for role 4.
			add.setText("Add Test");
			llEvents.setVisibility(View.GONE);
			events.setVisibility(View.GONE);
			break;
			// fitness
		case 5:
			llsharedDoc.setVisibility(View.GONE);
			sharedDoc.setVisibility(View.GONE);
			lladd.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			llEvents.setVisibility(View.GONE);
			events.setVisibility(View.GONE);
			packages.setVisibility(View.GONE);
			llpackages.setVisibility(View.GONE);
			break;
		}

		// Each entry gets its own listener instance, which holds no state of its own; dispatch is
		// by view id in SiderBarListener.
		dashboard.setOnClickListener(new SiderBarListener());
		sharedDoc.setOnClickListener(new SiderBarListener());
		packages.setOnClickListener(new SiderBarListener());
		share.setOnClickListener(new SiderBarListener());
		tutorial.setOnClickListener(new SiderBarListener());
		rateUs.setOnClickListener(new SiderBarListener());
		add.setOnClickListener(new SiderBarListener());
		offers.setOnClickListener(new SiderBarListener());
		events.setOnClickListener(new SiderBarListener());
		
	}

	/**
	 * Routes drawer entry taps by view id, closing the drawer and starting the matching screen; an
	 * id with no case is ignored.
	 */
	class SiderBarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:
				// Closes the drawer first, so it is not left open when the user comes back to this
				// screen.
				mDrawerLayout.closeDrawers();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Please have a look.This is garraRex app-https://play.google.com/store/apps/details?id=com.garrarex";
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				// The chooser lets the user pick any app that accepts plain text sharing.
				startActivity(Intent.createChooser(sharingIntent, "garraRex app Sharing"));
				break;

			case R.id.add:
				mDrawerLayout.closeDrawers();
				// Only roles 2 and 4 launch anything here; setSideBar hides this entry for roles
				// 1, 3 and 5.
				if (userInfo.getRoleId() == 2) {
					startActivity(new Intent(HomeScreenActivity_Test.this,AddDoctorActivity.class));
				} else if (userInfo.getRoleId() == 4) {
					startActivity(new Intent(HomeScreenActivity_Test.this,AddTestActivity.class));
				}
				break;
				
			case R.id.dashboard:
				mDrawerLayout.closeDrawers();
				// Opens the same dashboard for every role.
				startActivity(new Intent(HomeScreenActivity_Test.this,DashboardDoctor.class));
				break;
				
			case R.id.shareddocs:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(HomeScreenActivity_Test.this,DocumentActivity.class));
				break;
				
			case R.id.packages:
				mDrawerLayout.closeDrawers();
				startActivity( new Intent( HomeScreenActivity_Test.this,PackageList.class ) );
				break;

				
			case R.id.tutorial:
				DeBug.ShowLog("this is tutorial sidebarr click ");
				mDrawerLayout.closeDrawers();
				startActivity( new Intent( HomeScreenActivity_Test.this,HelpActivity.class ) );
				break;
				
			case R.id.rateUs:
				// Builds a store URI from APP_NAME; here the drawer closes after the activity is
				// started, not before as in the other cases.
				startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + APP_NAME ) ) );
				mDrawerLayout.closeDrawers();
				break;
			
			case R.id.event:
				mDrawerLayout.closeDrawers();
				startActivity( new Intent( HomeScreenActivity_Test.this,EventList.class ) );
				break;
			case R.id.offers:
				mDrawerLayout.closeDrawers();
				startActivity( new Intent( HomeScreenActivity_Test.this,OfferList.class ) );
				break;
			
				
			}
	
		}
	}
}
