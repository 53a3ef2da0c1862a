/*
 * Drives the add-clinic form reached from the doctor's empty clinics tab. A shadow Geocoder
 * answers the plain name lookup with whatever list the test puts in Places.answer. The first test
 * gives one place and checks the stored coordinates, the fee mapping, the clinic-list flag and the
 * refreshed list. The second test works through the form's checks in order and then gives no place
 * at all, expecting the generic error and nothing stored.
 */
package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;

import com.garrarex.R;
import com.google.gson.JsonObject;

import dataclasses.UserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's ShadowGeocoder answers only the listener forms of a name lookup; AddClinic
 * asks the plain getFromLocationName(String, int), so the test's geocoder answers that one.
 */
@Config(shadows = AddClinicTest.Places.class)
public class AddClinicTest extends ClinicScreens {

	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * This is static and shared by all tests in the class, so each test sets it before it
		 * fills in the form.
		 */
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return answer;
		}
	}

	/**
	 * Opens the home with no clinics, taps add, fills every field and presses register, then
	 * returns the screen so the caller can read its outcome.
	 */
	AddClinic form(String name, String phone, String address, String pin) throws Exception {
		open(0);
		home.get().findViewById(R.id.btnAddClinic).performClick();
		AddClinic add = follow(home.get());
		// The ids and values are paired by index, so both arrays must keep the same length and
		// order.
		int[] ids = { R.id.edt_clinicName, R.id.edt_ContactNo, R.id.edt_address, R.id.edt_city, R.id.edt_state,
				R.id.edt_pincode, R.id.edt_consultationFee, R.id.edt_discountedFee, R.id.edt_aboutClinic };
		String[] values = { name, phone, address, "Pune", "MH", pin, "500", "450", "Walk-ins welcome" };
		for (int i = 0; i < ids.length; i++)
			type(add, ids[i], values[i]);
		add.findViewById(R.id.btnRegister).performClick();
		return add;
	}

	@Test
	public void addedClinicIsPlacedStoredAndListed() throws Exception {
		Address place = new Address(Locale.getDefault());
		place.setLatitude(18.52);
		place.setLongitude(73.85);
		// One place at 18.52, 73.85 is expected to come back as the stored latitude "18.52".
		Places.answer = Collections.singletonList(place);
		AddClinic add = form("Lake Clinic", "9876512345", "4 Lake Road", "411001");
		assertEquals("Clinic added successfully", message());
		ok();
		assertTrue(add.isFinishing());
		JsonObject stored = backend.find("clinics", "full_name", "Lake Clinic");
		assertEquals("18.52", stored.get("latitude").getAsString());
		// The discounted fee of 450 typed into the form is stored as the online consultation
		// charge.
		assertEquals("450", stored.get("online_consultation_charge").getAsString());

		assertTrue(new UserInfo(add).getIsClinicListUpdate());
		// Pausing and resuming the home is what makes it reload the clinic list once the flag
		// above is set.
		home.pause().resume();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Lake Clinic", text(row(0), R.id.clinicName));
	}

	@Test
	public void badFormsAndUnknownPlacesGetTheScreensMessages() throws Exception {
		Places.answer = Collections.emptyList();
		// The contact number has only nine digits, which triggers the mobile-number message.
		AddClinic add = form("Lake Clinic", "987651234", "4 Lake Road", "411001");
		assertEquals("Please enter valid mobile number", message());
		type(add, R.id.edt_ContactNo, "9876512345");
		type(add, R.id.edt_pincode, "");
		add.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please enter pin", message());
		type(add, R.id.edt_pincode, "411001");
		add.findViewById(R.id.btnRegister).performClick();
		// The form is valid by now but the geocoder finds no place, so the screen shows the app's
		// error string and no clinic is stored.
		assertEquals(add.getString(R.string.error), message());
		assertEquals(0, backend.table("clinics").size());
	}
}
