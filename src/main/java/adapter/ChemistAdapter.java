/*
 * Builds the chemist home pager: TabsAdapter holds the two titles and the page count, and getItem
 * makes a new fragment for each page, passing it the page position and its title.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import diagnostic.DiagnosticAppointmentFragment;
import profile.ChemistProfile;

/**
 * Home pager tabs of the chemist role.
 */
public class ChemistAdapter extends TabsAdapter {

	public ChemistAdapter(FragmentManager fm, Context context) {
		super(fm, "Enquiries", "Profile");
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return DiagnosticAppointmentFragment.newInstance(0, titles[0]);
		// Any position but 0 gets the profile page.
		default:
			return ChemistProfile.newInstance(1, titles[1]);
		}
	}
}
