package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the backend stand-in (see Backend): a doctor's clinics and their weekly schedules. A
 * clinic is kept under the names AddClinic sends and listed under the names ClinicList reads.
 */
class Clinics {

	static final String[] FIELDS = { "full_name", "phone", "address", "city", "state", "pin", "consultation_charge",
			"online_consultation_charge", "clinic_brief", "features", "specility" };

	static void routes(Backend b) {
		b.on("GET", "/doctor/clinic/all", r -> {
			JsonArray rows = new JsonArray();
			for (JsonObject clinic : b.where("clinics", "doctor_id", r.user().get("id").getAsString())) {
				JsonObject row = Backend.pick(clinic, "id", "doctor_id", "address", "city", "state", "pin", "phone",
						"clinic_brief");
				row.addProperty("clinic_name", clinic.get("full_name").getAsString());
				row.addProperty("fee", clinic.get("consultation_charge").getAsString());
				row.addProperty("discount_drquik", clinic.get("online_consultation_charge").getAsString());
				JsonArray schedules = new JsonArray();
				for (JsonObject schedule : b.where("schedules", "clinic_id", clinic.get("id").getAsString()))
					schedules.add(Backend.pick(schedule, "id", "day_of_week", "start_time", "end_time", "session", "slot_time"));
				row.add("schedules", schedules);
				rows.add(row);
			}
			return Backend.ok("Clinics", rows);
		});
		b.on("POST", "/doctor/clinic/add", r -> {
			JsonObject clinic = new JsonObject();
			clinic.addProperty("doctor_id", r.user().get("id").getAsInt());
			for (String key : FIELDS)
				clinic.addProperty(key, r.param(key));
			clinic.addProperty("latitude", r.param("latitude"));
			clinic.addProperty("longitude", r.param("longitude"));
			b.insert("clinics", clinic);
			return Backend.ok("Clinic added successfully", null);
		});
		b.on("POST", "/doctor/clinic/update", r -> {
			JsonObject clinic = clinic(b, r, r.param("clinic_id"));
			for (String key : FIELDS)
				clinic.addProperty(key, r.param(key));
			return Backend.ok("Clinic updated successfully", null);
		});
		b.on("DELETE", "/doctor/clinic/delete", r -> {
			JsonObject clinic = clinic(b, r, r.header("clinic-id"));
			b.table("schedules").removeAll(b.where("schedules", "clinic_id", clinic.get("id").getAsString()));
			b.table("clinics").remove(clinic);
			return Backend.ok("Clinic deleted successfully", null);
		});
		b.on("POST", "/doctor/clinic/schedule/make", r -> {
			JsonObject clinic = clinic(b, r, r.param("clinic_id"));
			for (JsonElement item : JsonParser.parseString(r.param("schedule_data")).getAsJsonArray()) {
				JsonObject schedule = Backend.pick(item.getAsJsonObject(), "day_of_week", "start_time", "end_time",
						"slot_time", "session");
				schedule.add("clinic_id", clinic.get("id"));
				schedule.add("doctor_id", clinic.get("doctor_id"));
				b.insert("schedules", schedule);
			}
			return Backend.ok("Schedule created successfully", null);
		});
		b.on("DELETE", "/doctor/clinic/schedule/delete", r -> {
			Object doctor = r.user().get("id").getAsInt();
			for (String id : r.header("ids").replaceAll("[\\[\\]]", "").split(","))
				if (!b.delete("schedules", id, "doctor_id", doctor))
					return Backend.fail("No such schedule");
			return Backend.ok("Schedule deleted successfully", null);
		});
	}

	/** The token's user's clinic of that id. */
	static JsonObject clinic(Backend b, Backend.Request r, String id) {
		JsonObject clinic = b.find("clinics", "id", id.trim());
		if (clinic == null || !clinic.get("doctor_id").getAsString().equals(r.user().get("id").getAsString()))
			throw new Backend.Fail("No such clinic");
		return clinic;
	}
}
