package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Part of the backend stand-in (see Backend): the files users share with each other (table
 * "files", one row per share), the comments on them, and the prescriptions a doctor sends.
 */
class Documents {

	static void routes(Backend b) {
		// The shares this user received, with the sender's name and the file.
		b.on("GET", "/files/all", r -> {
			JsonArray rows = new JsonArray();
			for (JsonObject share : b.where("files", "receiver_id", number(r, "user_id"))) {
				JsonObject row = Backend.pick(share, "id", "sender_id", "receiver_id");
				row.addProperty("file_id", share.get("id").getAsString());
				row.add("sender", Backend.pick(sender(b, share), "title", "first_name", "last_name"));
				row.add("file", Backend.pick(share, "document_type", "document", "timestamp"));
				rows.add(row);
			}
			return Backend.ok("Shared documents", rows);
		});
		b.on("POST", "/files/comment", r -> {
			JsonObject share = b.find("files", "id", number(r, "sharing_id"));
			if (share == null || !share.get("id").getAsString().equals(r.param("file_id")))
				throw new Backend.Fail("No such shared document");
			String user = number(r, "user_id");
			if (!user.equals(share.get("receiver_id").getAsString()) && !user.equals(share.get("sender_id").getAsString()))
				throw new Backend.Fail("This document was not shared with you");
			if (r.param("comment").trim().isEmpty())
				throw new Backend.Fail("The comment is empty");
			JsonObject comment = new JsonObject();
			comment.addProperty("user_id", user);
			comment.addProperty("comment", r.param("comment"));
			comment.addProperty("timestamp", now());
			if (!share.has("comments"))
				share.add("comments", new JsonArray());
			share.getAsJsonArray("comments").add(comment);
			return Backend.ok("Your suggestion has been sent", null);
		});
		// A treatment note and/or a prescription image from a doctor to a patient.
		b.on("POST", "/prescription/create", r -> {
			JsonObject patient = b.find("users", "id", number(r, "patient_id"));
			if (patient == null || b.find("users", "id", number(r, "uploader_id")) == null)
				throw new Backend.Fail("Unknown patient or uploader");
			String document = r.storeFile("prescription_file");
			if (document.isEmpty() && r.param("treatment").isEmpty())
				throw new Backend.Fail("Give a treatment or a prescription");
			JsonObject share = new JsonObject();
			share.addProperty("sender_id", Integer.parseInt(r.param("uploader_id")));
			share.addProperty("receiver_id", patient.get("id").getAsInt());
			share.addProperty("title", document.isEmpty() ? "Treatment" : "Prescription");
			share.addProperty("document_type", "1");
			share.addProperty("document", document);
			share.addProperty("treatment", r.param("treatment"));
			share.addProperty("visit_date", r.param("visit_date"));
			share.addProperty("timestamp", now());
			share.add("comments", new JsonArray());
			b.insert("files", share);
			return Backend.ok("Prescription sent to " + patient.get("first_name").getAsString(), null);
		});
		// The files user_id1 sent to user_id2 (shared_to) and those user_id2 sent to user_id1
		// (shared_by).
		b.on("GET", "/files/with", r -> {
			String one = number(r, "user_id1"), two = number(r, "user_id2");
			JsonObject result = new JsonObject();
			result.add("shared_to", between(b, one, two));
			result.add("shared_by", between(b, two, one));
			return Backend.ok("Shared files", result);
		});
	}

	static JsonArray between(Backend b, String sender, String receiver) {
		JsonArray rows = new JsonArray();
		for (JsonObject share : b.where("files", "sender_id", sender))
			if (share.get("receiver_id").getAsString().equals(receiver)) {
				JsonObject row = Backend.pick(share, "id");
				row.add("file", Backend.pick(share, "title", "document", "document_type", "timestamp"));
				rows.add(row);
			}
		return rows;
	}

	static JsonObject sender(Backend b, JsonObject share) {
		JsonObject user = b.find("users", "id", share.get("sender_id").getAsString());
		return user == null ? new JsonObject() : user;
	}

	/** A parameter that must be a user or record id. */
	static String number(Backend.Request r, String name) {
		if (!r.param(name).trim().matches("\\d+"))
			throw new Backend.Fail("Invalid " + name);
		return r.param(name).trim();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
