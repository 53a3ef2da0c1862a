package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): the profiles of chemists, diagnostic and fitness
 * centres (fields on their users rows) and a diagnostic centre's tests, kept in the table
 * diagnostic_tests {id, diagnostic_id, test_id (a test_types id), description, actual_fee, offer_fee}.
 */
class Centres {

	static final String[] PROFILE_KEYS = { "name", "address", "contact_number", "specialities", "features",
			"profile_photo" };

	static void routes(Backend b) {
		b.on("GET", "/chemist/profile", r -> Backend.ok("Profile", Backend.pick(r.user(), PROFILE_KEYS)));
		b.on("GET", "/diagnostic/profile", r -> Backend.ok("Profile", Backend.pick(r.user(), PROFILE_KEYS)));
		// The fitness profile reads the contact number as "phone".
		b.on("GET", "/fitness/profile", r -> {
			JsonObject result = Backend.pick(r.user(), PROFILE_KEYS);
			result.add("phone", result.remove("contact_number"));
			return Backend.ok("Profile", result);
		});
		b.on("PUT", "/chemist/update", Centres::update);
		b.on("PUT", "/diagnostic/update", Centres::update);
		b.on("PUT", "/fitness/update", Centres::update);

		b.on("GET", "/tests/all", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject test : b.where("diagnostic_tests", "diagnostic_id", r.user().get("id").getAsString())) {
				JsonObject row = Backend.pick(test, "id", "description", "actual_fee", "offer_fee");
				JsonObject type = b.find("test_types", "id", test.get("test_id").getAsString());
				row.add("test_type", Backend.pick(type, "id", "medical_test_name"));
				rows.add(row);
			}
			return Backend.ok("Tests", rows);
		});
		b.on("POST", "/tests/add", r -> {
			JsonObject test = testFields(b, r, new JsonObject());
			test.add("diagnostic_id", r.user().get("id"));
			return Backend.ok("Test added", b.insert("diagnostic_tests", test));
		});
		b.on("PUT", "/tests/update", r -> {
			JsonObject test = b.find("diagnostic_tests", "id", r.param("id"));
			if (test == null || !test.get("diagnostic_id").getAsString().equals(r.user().get("id").getAsString()))
				return Backend.fail("No such test");
			return Backend.ok("Test updated", testFields(b, r, test));
		});
		b.on("DELETE", "/tests/delete", r -> b.delete("diagnostic_tests", r.header("Id"), "diagnostic_id",
				r.user().get("id").getAsString()) ? Backend.ok("Test deleted", null) : Backend.fail("No such test"));
	}

	/** Stores on the caller's row every field the update sends; a picked photo is stored as a file. */
	static JsonObject update(Backend.Request r) {
		JsonObject user = r.user();
		for (Map.Entry<String, String> field : r.params.entrySet())
			if (!field.getKey().equals("profile_photo"))
				user.addProperty(field.getKey(), field.getValue());
		String photo = r.storeImage("profile_photo");
		if (!photo.isEmpty())
			user.addProperty("profile_photo", photo);
		return Backend.ok("Profile updated", null);
	}

	static JsonObject testFields(Backend b, Backend.Request r, JsonObject test) {
		if (b.find("test_types", "id", r.param("test_id")) == null)
			throw new Backend.Fail("No such test type");
		for (String key : new String[] { "test_id", "description", "actual_fee", "offer_fee" })
			test.addProperty(key, r.param(key));
		return test;
	}
}
