package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import diagnostic.DiagnosticAppointmentFragment;
import hospital.DoctorsList;
import profile.HospitalProfile;

/**
 * Home pager tabs of one role.
 */
public class HospitalAdapter extends FragmentPagerAdapter {

	static final String[] TITLES = { "Enquiries", "Profile", "Doctors" };

	public HospitalAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return DiagnosticAppointmentFragment.newInstance(0, TITLES[0]);
		case 1:
			return HospitalProfile.newInstance(1, TITLES[1]);
		default:
			return new DoctorsList().newInstance(2, TITLES[2]);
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
