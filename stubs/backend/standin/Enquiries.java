package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in (see Backend): the enquiries patients send to a business, and the
 * mail server the replies go through. Each mail is kept in the table "outbox" and printed to the
 * log instead of being delivered.
 */
class Enquiries {

	static void routes(Backend b) {
		// The enquiries this user received, each with its sender's name, contacts and photo.
		b.on("GET", "/enquiries/all", r -> {
			JsonArray rows = new JsonArray();
			for (JsonObject enquiry : b.where("enquiries", "receiver_id", r.user().get("id").getAsString())) {
				JsonObject sender = Backend.pick(Documents.sender(b, enquiry), "first_name", "last_name", "phone", "email",
						"profile_image");
				JsonObject row = Backend.pick(enquiry, "id", "sender_id", "message", "created_at");
				row.addProperty("name", sender.get("first_name").getAsString() + " " + sender.get("last_name").getAsString());
				row.addProperty("mobile", sender.get("phone").getAsString());
				row.addProperty("email", sender.get("email").getAsString());
				row.add("profile_image", sender.get("profile_image"));
				rows.add(row);
			}
			return Backend.ok("Enquiries", rows);
		});
		b.on("POST", "/mail/send", r -> {
			JsonObject user = r.user();
			for (String field : new String[] { "sender_email", "receiver_email" })
				if (!r.param(field).trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					throw new Backend.Fail("Invalid " + field.replace('_', ' '));
			JsonObject mail = Listings.form(r, "sender_email", "receiver_email", "subject", "body");
			mail.addProperty("user_id", user.get("id").getAsInt());
			b.insert("outbox", mail);
			System.out.println("Mail from " + mail.get("sender_email").getAsString() + " to "
					+ mail.get("receiver_email").getAsString() + ": " + mail.get("subject").getAsString() + "\n"
					+ mail.get("body").getAsString());
			return Backend.ok("Mail sent", null);
		});
	}
}
