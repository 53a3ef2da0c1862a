package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the backend stand-in (see Backend): accounts, logging in and signing up.
 */
class Accounts {

	static final String[] USER_KEYS = { "id", "role", "title", "first_name", "last_name", "email", "phone",
			"profile_image", "Access-Token" };

	static void routes(Backend b) {
		b.on("POST", "/login", r -> {
			JsonObject user = b.find("users", "email", r.param("email"));
			if (user == null || !user.has("password") || !user.get("password").getAsString().equals(r.param("password")))
				return Backend.fail("Invalid email or password");
			return Backend.ok("Logged in", session(user, r));
		});
	}

	/** Gives the user a new access token and returns the fields the app stores. */
	static JsonObject session(JsonObject user, Backend.Request r) {
		user.addProperty("Access-Token", UUID.randomUUID().toString());
		user.addProperty("device_id", r.param("device_id"));
		JsonObject result = Backend.pick(user, USER_KEYS);
		result.addProperty("id", user.get("id").getAsInt());
		result.addProperty("role", user.get("role").getAsInt());
		return result;
	}
}
