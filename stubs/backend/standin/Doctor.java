package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): a doctor's appointments, dashboard, profile and the
 * reviews of the token's user.
 */
class Doctor {

	static final String[] PROFILE_KEYS = { "profile_image", "services", "brief", "experience", "specialities", "title",
			"first_name", "last_name", "degrees", "discounted_fee", "consultation_fee" };
	static final String[] EDITABLE = { "first_name", "last_name", "experience", "brief", "services", "degrees",
			"consultation_fee", "discounted_fee", "specialities" };

	static void routes(Backend b) {
		b.on("GET", "/doctor/clinic/appointment/list", r -> Backend.ok("Appointments",
				appointments(b, r.user(), "0000-00-00", "9999-99-99")));
		b.on("PUT", "/doctor/clinic/appointment/update", r -> {
			JsonObject appointment = b.find("appointments", "id", r.param("appointment_id"));
			if (appointment == null || !appointment.get("doctor_id").getAsString().equals(r.user().get("id").getAsString()))
				return Backend.fail("No such appointment");
			appointment.addProperty("appointment_status", r.param("appointment_status"));
			return Backend.ok("Appointment updated", null);
		});
		b.on("GET", "/doctor/clinic/appointment/all", r -> Backend.ok("Appointments",
				appointments(b, r.user(), r.param("start_date"), r.param("end_date"))));
		b.on("GET", "/doctor/dashboard", r -> {
			JsonObject user = r.user();
			String today = LocalDate.now().toString(), monthAgo = LocalDate.now().minusMonths(1).toString();
			int lastMonth = 0;
			List<JsonObject> enquiries = b.where("enquiries", "receiver_id", user.get("id").getAsString());
			for (JsonObject enquiry : enquiries)
				if (enquiry.get("created_at").getAsString().compareTo(monthAgo) >= 0)
					lastMonth++;
			JsonObject counters = new JsonObject();
			counters.addProperty("last_month_enquiries", lastMonth);
			counters.addProperty("today_appointments", appointments(b, user, today, today).size());
			counters.addProperty("total_appointments", b.where("appointments", "doctor_id", user.get("id").getAsString()).size());
			counters.addProperty("total_enquiry", enquiries.size());
			return Backend.ok("Dashboard", counters);
		});
		b.on("GET", "/doctor/profile", r -> {
			JsonObject user = r.user();
			JsonObject profile = Backend.pick(user, PROFILE_KEYS);
			profile.addProperty("recommendations", user.has("recommendations") ? user.get("recommendations").getAsInt() : 0);
			return Backend.ok("Profile", profile);
		});
		b.on("PUT", "/doctor/update", r -> {
			JsonObject user = r.user();
			for (String key : EDITABLE)
				user.addProperty(key, r.param(key));
			String image = r.storeImage("profile_image");
			if (!image.isEmpty())
				user.addProperty("profile_image", image);
			return Backend.ok("Profile updated successfully", null);
		});
		b.on("GET", "/review/all", r -> {
			JsonArray rows = new JsonArray();
			for (JsonObject review : b.where("reviews", "user_id", r.user().get("id").getAsString())) {
				JsonObject row = Backend.pick(review, "id", "reviews", "rating", "post_date");
				row.add("user", Backend.pick(b.find("users", "id", review.get("reviewer_id").getAsString()), "title",
						"first_name", "last_name"));
				rows.add(row);
			}
			JsonObject response = Backend.ok("Reviews", rows);
			response.addProperty("total_no", rows.size());
			return response;
		});
	}

	/** The doctor's appointments dated from start to end, each with the patient's user fields. */
	static List<JsonObject> appointments(Backend b, JsonObject doctor, String start, String end) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject appointment : b.where("appointments", "doctor_id", doctor.get("id").getAsString())) {
			String date = appointment.get("appointment_date").getAsString();
			if (date.compareTo(start) < 0 || date.compareTo(end) > 0)
				continue;
			JsonObject patient = b.find("users", "id", appointment.get("patient_id").getAsString());
			JsonObject row = Backend.pick(appointment, "id", "patient_id", "appointment_time", "appointment_date",
					"clinic_name", "appointment_status");
			row.addProperty("name", patient.get("first_name").getAsString() + " " + patient.get("last_name").getAsString());
			row.addProperty("mobile", patient.get("phone").getAsString());
			row.addProperty("email", patient.get("email").getAsString());
			row.addProperty("profile_image", patient.get("profile_image").getAsString());
			rows.add(row);
		}
		return rows;
	}
}
