package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import doctors.ClinicList;
import doctors.PatientListTest;
import profile.DrProfile;

/**
 * Home pager tabs of one role.
 */
public class DoctorAdapter extends FragmentPagerAdapter {

	static final String[] TITLES = { "Appointments", "Profile", "Clinics" };

	public DoctorAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return PatientListTest.newInstance(0, TITLES[0]);
		case 1:
			return DrProfile.newInstance(1, TITLES[1]);
		default:
			return ClinicList.newInstance(2, TITLES[2]);
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
