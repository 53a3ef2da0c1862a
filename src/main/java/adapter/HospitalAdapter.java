/*
 * Builds the hospital home pager: enquiries, profile and the hospital's doctors, each page made
 * with its position and its title from TabsAdapter.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import diagnostic.DiagnosticAppointmentFragment;
import hospital.DoctorsList;
import profile.HospitalProfile;

/**
 * Home pager tabs of the hospital role.
 */
public class HospitalAdapter extends TabsAdapter {

	public HospitalAdapter(FragmentManager fm, Context context) {
		super(fm, "Enquiries", "Profile", "Doctors");
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return DiagnosticAppointmentFragment.newInstance(0, titles[0]);
		case 1:
			return HospitalProfile.newInstance(1, titles[1]);
		// Any position from 2 up gives the doctors page.
		default:
			return new DoctorsList().newInstance(2, titles[2]);
		}
	}
}
