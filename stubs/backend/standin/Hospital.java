package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): a hospital's profile and the doctors it adds, kept in
 * the table hospital_doctors {id, hospital_id, title, first_name, last_name, email, mobile, degrees,
 * designation, experience, booking_url, specialities, profile_image}.
 */
class Hospital {

	static final String[] DOCTOR_KEYS = { "id", "degrees", "title", "first_name", "last_name", "experience",
			"designation", "profile_image", "specialities" };

	static void routes(Backend b) {
		b.on("GET", "/hospital/profile", r -> {
			JsonObject result = Backend.pick(r.user(), "contact_number", "specialities", "name", "address",
					"hospital_brief", "profile_photo");
			result.add("hospital_photos", new JsonArray());
			return Backend.ok("Profile", result);
		});
		b.on("PUT", "/hospital/update", Centres::update);
		b.on("GET", "/hospital/doctors", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : b.where("hospital_doctors", "hospital_id", r.user().get("id").getAsString()))
				rows.add(Backend.pick(row, DOCTOR_KEYS));
			return Backend.ok("Doctors", rows);
		});
		b.on("POST", "/hospital/deletedoctor", r -> b.delete("hospital_doctors", r.header("Id"), "hospital_id",
				r.user().get("id").getAsString()) ? Backend.ok("Doctor deleted", null) : Backend.fail("No such doctor"));
		// Multipart; the name is one field, split at its first space into first and last name.
		b.on("POST", "/hospital/adddoctor", r -> {
			JsonObject doctor = new JsonObject();
			doctor.add("hospital_id", r.user().get("id"));
			String[] name = r.param("name").trim().split(" ", 2);
			doctor.addProperty("title", r.param("salutation"));
			doctor.addProperty("first_name", name[0]);
			doctor.addProperty("last_name", name.length > 1 ? name[1] : "");
			doctor.addProperty("degrees", r.param("degree"));
			for (String key : new String[] { "email", "mobile", "designation", "experience", "booking_url", "specialities" })
				doctor.addProperty(key, r.param(key));
			doctor.addProperty("profile_image", r.storeFile("image"));
			return Backend.ok("Doctor added", Backend.pick(b.insert("hospital_doctors", doctor), DOCTOR_KEYS));
		});
	}
}
