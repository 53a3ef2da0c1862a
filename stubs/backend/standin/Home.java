package standin;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in (see Backend): the legacy booking calls of the older home screen.
 */
class Home {

	static void routes(Backend b) {
		// Accepts (flag 1) or rejects (flag 2) a booking; the legacy call carries no access token.
		b.on("POST", "/rest_bookings/request.json", r -> {
			JsonObject appointment = b.find("appointments", "id", r.param("data[id]"));
			if (appointment == null)
				return Backend.fail("No such booking");
			String flag = r.param("data[flag_status]");
			if (!flag.equals("1") && !flag.equals("2"))
				return Backend.fail("Unknown status");
			appointment.addProperty("appointment_status", flag);
			return Backend.ok(flag.equals("1") ? "Booking accepted" : "Booking rejected", null);
		});
		// How many of the user's bookings still wait for an answer (status 0).
		b.on("GET", "/rest_bookings/bookingcount.json", r -> {
			JsonObject count = new JsonObject();
			count.addProperty("bookingcount", b.where("appointments", "doctor_id", r.param("user_id")).stream()
					.filter(booking -> booking.get("appointment_status").getAsString().equals("0")).count());
			return Backend.ok("Bookings", count);
		});
	}
}
