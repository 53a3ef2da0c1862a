/*
 * Checks the edit-clinic screen. Opened from a clinic row, it shows the stored values, saves the
 * typed changes and keeps the fields the form has no input for. Opened with no clinic, it shows
 * the server's refusal and stays open.
 */
package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrarex.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditClinicTest extends ClinicScreens {

	@Test
	public void editedClinicIsStoredAndListed() throws Exception {
		JsonObject clinic = clinic("Menon Clinic");
		// The latitude is added to the stored clinic, and the form has no field for it, so the
		// check below shows the update keeps it.
		clinic.addProperty("latitude", "18.52");
		open(1);
		row(0).findViewById(R.id.edit).performClick();
		EditClinic edit = follow(home.get());
		assertEquals("Menon Clinic", text(edit, R.id.edt_clinicName));
		assertEquals("450", text(edit, R.id.edt_discountedFee));
		type(edit, R.id.edt_clinicName, "Menon Heart Clinic");
		type(edit, R.id.edt_consultationFee, "600");
		edit.findViewById(R.id.btnRegister).performClick();
		assertEquals("Clinic updated successfully", message());
		ok();
		assertTrue(edit.isFinishing());
		// The update is read through the same object that insert returned, so this relies on that
		// object being the stored row.
		assertEquals("600", clinic.get("consultation_charge").getAsString());
		assertEquals("18.52", clinic.get("latitude").getAsString());

		Object before = list.getAdapter();
		home.pause().resume();
		waitFor(() -> list.getAdapter() != before);
		assertEquals("Menon Heart Clinic", text(row(0), R.id.clinicName));
	}

	@Test
	public void updateWithoutAClinicGetsTheServersAnswer() throws Exception {
		signIn(1);
		// The screen is built with no intent extras, so no clinic is named and the server answers
		// that there is no such clinic.
		EditClinic edit = Robolectric.buildActivity(EditClinic.class).setup().get();
		int[] ids = { R.id.edt_clinicName, R.id.edt_ContactNo, R.id.edt_address, R.id.edt_city, R.id.edt_state,
				R.id.edt_pincode, R.id.edt_consultationFee, R.id.edt_discountedFee };
		String[] values = { "Lake Clinic", "9876512345", "4 Lake Road", "Pune", "MH", "411001", "500", "450" };
		for (int i = 0; i < ids.length; i++)
			type(edit, ids[i], values[i]);
		edit.findViewById(R.id.btnRegister).performClick();
		assertEquals("No such clinic", message());
		assertFalse(edit.isFinishing());
	}
}
