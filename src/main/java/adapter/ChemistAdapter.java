package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import diagnostic.DiagnosticAppointmentFragment;
import profile.ChemistProfile;

/**
 * Home pager tabs of one role.
 */
public class ChemistAdapter extends FragmentPagerAdapter {

	static final String[] TITLES = { "Enquiries", "Profile" };

	public ChemistAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return DiagnosticAppointmentFragment.newInstance(0, TITLES[0]);
		default:
			return ChemistProfile.newInstance(1, TITLES[1]);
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
