package standin;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see Backend): a business's events (with their uploaded picture and
 * attachment), offers and packages, each row kept with the id of the user who added it.
 */
class Listings {

	static final String[] EVENT = { "id", "title", "description", "image", "youtube_id", "pdf_file" };
	static final String[] OFFER = { "id", "offer_title", "offer_description", "offer_start_date", "offer_end_date" };
	static final String[] PACKAGE = { "id", "name", "description", "actual_fee", "offer_fee" };

	static void routes(Backend b) {
		listing(b, "events", "/events", EVENT, "title", "description");
		listing(b, "offers", "/offers", OFFER, "offer_title", "offer_description");
		listing(b, "packages", "/packages", PACKAGE, "name", "description", "actual_fee", "offer_fee");
		// The event's picture and attachment, stored before the event is added.
		b.on("POST", "/events/imageupload", r -> {
			JsonObject data = new JsonObject();
			data.addProperty("image", r.storeFile("image"));
			data.addProperty("pdf", r.storeFile("pdf"));
			JsonObject response = Backend.ok("Files uploaded", null);
			response.remove("result");
			response.add("data", data);
			return response;
		});
	}

	/** all, add and delete (id in the "id" header) of one kind of listing. */
	static void listing(Backend b, String table, String path, String[] keys, String... required) {
		String kind = table.substring(0, table.length() - 1);
		b.on("GET", path + "/all", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : b.where(table, "user_id", r.user().get("id").getAsString()))
				rows.add(Backend.pick(row, keys));
			return Backend.ok(kind.substring(0, 1).toUpperCase() + kind.substring(1) + "s", rows);
		});
		b.on("POST", path + "/add", r -> {
			JsonObject user = r.user();
			for (String key : required)
				if (r.param(key).trim().isEmpty())
					throw new Backend.Fail(key.replace('_', ' ') + " is required");
			JsonObject row = form(r, keys);
			row.remove("id");
			if (table.equals("offers")) {
				row.addProperty("offer_start_date", date(r, "offer_start_date"));
				row.addProperty("offer_end_date", date(r, "offer_end_date"));
			}
			row.addProperty("user_id", user.get("id").getAsInt());
			b.insert(table, row);
			return Backend.ok("The " + kind + " has been added", null);
		});
		b.on("DELETE", path + "/delete", r -> {
			if (!b.delete(table, r.header("id"), "user_id", r.user().get("id").getAsInt()))
				throw new Backend.Fail("No such " + kind);
			return Backend.ok("The " + kind + " has been deleted", null);
		});
	}

	/** The date a picker sent (" d-m-yyyy"), as a server that keeps dates returns it. */
	static String date(Backend.Request r, String field) {
		SimpleDateFormat picked = new SimpleDateFormat("d-M-yyyy");
		picked.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(picked.parse(r.param(field).trim()));
		} catch (ParseException e) {
			throw new Backend.Fail("Invalid " + field.replace('_', ' '));
		}
	}

	/** These fields of the call, trimmed ("" where one is missing). */
	static JsonObject form(Backend.Request r, String... keys) {
		JsonObject row = new JsonObject();
		for (String key : keys)
			row.addProperty(key, r.param(key).trim());
		return row;
	}
}
