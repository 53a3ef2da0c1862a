/*
 * Builds the diagnostic home pager from three titles, and maps each page position to a new
 * fragment that gets its position and title.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import diagnostic.DiagnosticAppointmentFragment;
import diagnostic.DiagnosticTestFragment;
import profile.DiagnosticProfile;

/**
 * Home pager tabs of the diagnostic role.
 */
public class DiagnosticAdapter extends TabsAdapter {

	public DiagnosticAdapter(FragmentManager fm, Context context) {
		super(fm, "Enquiries", "Profile", "Tests");
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return DiagnosticAppointmentFragment.newInstance(0, titles[0]);
		case 1:
			return DiagnosticProfile.newInstance(1, titles[1]);
		// Position 2 and anything past it get the tests page; the pager only asks for positions
		// below the title count of three.
		default:
			return DiagnosticTestFragment.newInstance(2, titles[2]);
		}
	}
}
