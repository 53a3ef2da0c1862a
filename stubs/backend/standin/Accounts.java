/*
 * Registers the account routes on a Backend. Each handler reads request params, looks up or
 * changes rows of the users and otps tables, and answers with Backend.ok or Backend.fail. Sign-up
 * needs its calls in order: generateotp adds an otps row, matchotp marks it verified, and register
 * checks it, adds the user and removes the row. Login and register both end in session, which
 * issues a fresh token.
 */
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Part of the backend stand-in (see Backend): accounts, logging in and signing up. It also stands
 * in for the SMS gateway: each OTP it makes is printed to its log and kept in the table "otps"
 * {id, mobile, otp, verified}. A new password from "forgot password" is printed as the mail would
 * be sent and kept in the table "password_mails" {email, password}.
 */
class Accounts {

	static final String[] USER_KEYS = { "id", "role", "title", "first_name", "last_name", "email", "phone",
			"profile_image", "Access-Token" };

	static final SecureRandom RANDOM = new SecureRandom();

	static void routes(Backend b) {
		b.on("POST", "/login", r -> {
			JsonObject user = b.find("users", "email", r.param("email"));
			if (user == null || !user.has("password") || !user.get("password").getAsString().equals(r.param("password")))
				return Backend.fail("Invalid email or password");
			return Backend.ok("Logged in", session(user, r));
		});
		b.on("POST", "/rest_bookings/generateotp", r -> {
			String mobile = r.param("data[mobile]");
			if (!mobile.matches("\\d{10}"))
				return Backend.fail("Invalid mobile number");
			JsonObject otp = new JsonObject();
			otp.addProperty("mobile", mobile);
			otp.addProperty("otp", String.format("%06d", RANDOM.nextInt(1000000)));
			otp.addProperty("verified", false);
			b.insert("otps", otp);
			System.out.println("SMS to " + mobile + ": your garraRex OTP is " + otp.get("otp").getAsString());
			JsonObject result = new JsonObject();
			result.addProperty("otp_id", otp.get("id").getAsInt());
			return Backend.ok("OTP sent", result);
		});
		b.on("POST", "/rest_bookings/matchotp", r -> {
			JsonObject otp = b.find("otps", "id", r.param("data[otp_id]"));
			if (otp == null || !otp.get("otp").getAsString().equals(r.param("data[otp]")))
				return Backend.fail("The OTP does not match");
			otp.addProperty("verified", true);
			return Backend.ok("OTP verified", null);
		});
		b.on("POST", "/register", r -> {
			JsonObject otp = b.find("otps", "id", r.param("otpid"));
			if (otp == null || !otp.get("verified").getAsBoolean() || !otp.get("otp").getAsString().equals(r.param("otp"))
					|| !otp.get("mobile").getAsString().equals(r.param("mobile")))
				return Backend.fail("The mobile number is not verified");
			if (!r.param("type").matches("[1-5]"))
				return Backend.fail("Unknown registration type");
			if (b.find("users", "email", r.param("email")) != null)
				return Backend.fail("This email is already registered");
			JsonObject user = new JsonObject();
			user.addProperty("role", Integer.parseInt(r.param("type")));
			user.addProperty("title", r.param("title"));
			user.addProperty("first_name", r.param("firstname"));
			user.addProperty("last_name", r.param("lastname"));
			user.addProperty("email", r.param("email"));
			user.addProperty("password", r.param("password"));
			user.addProperty("phone", r.param("mobile"));
			user.addProperty("profile_image", r.storeImage("image"));
			user.addProperty("registration_number", r.param("regnumber"));
			user.addProperty("referral", r.param("referal"));
			b.insert("users", user);
			b.table("otps").remove(otp);
			return Backend.ok("Registered", session(user, r));
		});
		b.on("POST", "/uploaddocs", r -> {
			JsonObject user = r.user();
			String registration = r.storeImage("registration_proof"), id = r.storeImage("id_proof");
			if (registration.isEmpty() || id.isEmpty())
				return Backend.fail("Both documents are required");
			user.addProperty("registration_proof", registration);
			user.addProperty("id_proof", id);
			return Backend.ok("Documents uploaded", null);
		});
		b.on("POST", "/rest_users/forget_password.json", r -> {
			JsonObject user = b.find("users", "email", r.param("data[email]"));
			if (user == null)
				return Backend.fail("No account has this email");
			user.addProperty("password", UUID.randomUUID().toString().substring(0, 8));
			JsonObject mail = new JsonObject();
			mail.addProperty("email", user.get("email").getAsString());
			mail.addProperty("password", user.get("password").getAsString());
			b.table("password_mails").add(mail);
			System.out.println("Mail to " + mail.get("email").getAsString() + ": your new garraRex password is "
					+ mail.get("password").getAsString());
			return Backend.ok("A new password has been sent to your email", null);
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
