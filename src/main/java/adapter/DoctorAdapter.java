/*
 * Builds the doctor home pager: appointments, profile and clinics pages, each made fresh with its
 * position and the matching title from TabsAdapter.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import doctors.ClinicList;
import doctors.PatientListTest;
import profile.DrProfile;

/**
 * Home pager tabs of the doctor role.
 */
public class DoctorAdapter extends TabsAdapter {

	public DoctorAdapter(FragmentManager fm, Context context) {
		super(fm, "Appointments", "Profile", "Clinics");
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return PatientListTest.newInstance(0, titles[0]);
		case 1:
			return DrProfile.newInstance(1, titles[1]);
		// Any position from 2 up gives the clinic list.
		default:
			return ClinicList.newInstance(2, titles[2]);
		}
	}
}
