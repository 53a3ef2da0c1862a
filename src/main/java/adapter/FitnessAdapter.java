/*
 * Builds the fitness home pager: page 0 lists enquiries and every other position shows the fitness
 * profile, each with its title.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import diagnostic.DiagnosticAppointmentFragment;
import profile.FitnessProfile;

/**
 * Home pager tabs of the fitness role.
 */
public class FitnessAdapter extends TabsAdapter {

	public FitnessAdapter(FragmentManager fm, Context context) {
		super(fm, "Enquiries", "Profile");
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return DiagnosticAppointmentFragment.newInstance(0, titles[0]);
		default:
			return FitnessProfile.newInstance(1, titles[1]);
		}
	}
}
