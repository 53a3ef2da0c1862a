package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's REST backend, which can't be had. It listens on 127.0.0.1 only and answers
 * the paths the app calls under /pro/v1 (the app's api.url points there) with HTTP 200 and
 * {"response":{"error":…,"message":…,"result":…}}. Records live in memory, in named tables of JSON
 * objects; those that come from elsewhere (accounts made beforehand, patients, appointments,
 * enquiries, shared files, reviews and the catalogues) come from the JSON seed file given at start,
 * whose keys are table names. Uploaded files are kept in memory and served under /uploads/.
 *
 * Tables: users {id, role, title, first_name, last_name, email, password, phone, profile_image, …};
 * files {id, sender_id, receiver_id, title, document_type, document, timestamp, comments[]};
 * appointments, enquiries, reviews, subcategories {category, sub_category_title}, degrees
 * {degree_name}, test_types {id, medical_test_name}; the others are made by the app's own calls.
 *
 * Start: java standin.Backend PORT SEED.json (classpath: gson), or the README's command.
 */
public class Backend {

	public static final String BASE = "/pro/v1";

	/** A failure the app sees as "error":true with this message. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	public interface Handler {
		JsonObject handle(Request request) throws Exception;
	}

	/** One call: its query, form or multipart fields, file parts and headers. */
	public class Request {
		public final HttpExchange exchange;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = read(exchange.getRequestBody());
			String type = header("Content-Type");
			if (type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).trim());
			else
				parseForm(new String(body, StandardCharsets.UTF_8));
		}

		public String header(String name) {
			String value = exchange.getRequestHeaders().getFirst(name);
			return value == null ? "" : value;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The user whose Access-Token the call carries. */
		public JsonObject user() {
			JsonObject user = find("users", "Access-Token", header("Access-Token"));
			if (user == null || header("Access-Token").isEmpty())
				throw new Fail("Invalid access token");
			return user;
		}

		/** Stores a file part and returns its address, or "" when the part is empty or missing. */
		public String storeFile(String part) {
			byte[] data = files.get(part);
			return data == null || data.length == 0 ? "" : store(data, fileNames.get(part));
		}

		/** Stores a Base64 image field and returns its address, or "" for an empty or "NULL" value. */
		public String storeImage(String field) {
			String value = param(field).replaceAll("\\s", "");
			return value.isEmpty() || value.equals("NULL") ? "" : store(Base64.getDecoder().decode(value), "image.png");
		}

		void parseForm(String text) throws IOException {
			if (text == null || text.isEmpty())
				return;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				if (!params.containsKey(key))
					params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		/** A body without its closing boundary is read up to its end. */
		void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0)
					continue;
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					files.put(name, bytes);
					fileNames.put(name, fileName);
				} else if (name != null)
					params.put(name, new String(bytes, StandardCharsets.UTF_8).trim());
			}
		}

		String attribute(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}
	}

	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final AtomicInteger ids = new AtomicInteger(1000);
	/** Numbers the stored files; never reset, so an address names one file for good. */
	final AtomicInteger fileIds = new AtomicInteger();
	/** Counts each call's start and end, for a test to wait until the app has stopped calling. */
	public final AtomicInteger calls = new AtomicInteger();
	HttpServer server;

	public Backend() {
		Accounts.routes(this);
		Home.routes(this);
		Doctor.routes(this);
		Documents.routes(this);
		Hospital.routes(this);
		Enquiries.routes(this);
		Centres.routes(this);
		Listings.routes(this);
		Clinics.routes(this);
		on("GET", "/subcategory/list", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : where("subcategories", "category", r.param("category")))
				rows.add(pick(row, "sub_category_title"));
			return ok("Specialities", rows);
		});
		on("GET", "/doctor/degrees", r -> {
			r.user();
			return ok("Degrees", table("degrees"));
		});
		on("GET", "/tests/types", r -> ok("Test types", table("test_types")));
	}

	/** Registers a handler for a method and a path under the base, e.g. ("GET", "/events/all"). */
	public void on(String method, String path, Handler handler) {
		routes.put(method + " " + BASE + path, handler);
	}

	/** The handler registered for a method and a path under the base. */
	public Handler route(String method, String path) {
		return routes.get(method + " " + BASE + path);
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one) with the records of the seed. */
	public Backend start(int port, String seedJson) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		seed(seedJson);
		server.start();
		return this;
	}

	/** The address the app's api.url points at. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
	}

	/**
	 * Drops every record and loads the seed again. Its table "uploads" {name, data (Base64)} holds
	 * files that were uploaded elsewhere; a value "/uploads/NAME" in the seed is that file's address.
	 */
	public synchronized void seed(String seedJson) {
		tables.clear();
		uploads.clear();
		JsonObject seed = JsonParser.parseString(seedJson.replace("\"/uploads/", "\"" + address(""))).getAsJsonObject();
		int max = 0;
		for (Map.Entry<String, JsonElement> table : seed.entrySet())
			for (JsonElement row : table.getValue().getAsJsonArray()) {
				table(table.getKey()).add(row.getAsJsonObject());
				if (row.getAsJsonObject().has("id"))
					max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
			}
		ids.set(max);
		for (JsonObject file : table("uploads"))
			uploads.put(file.get("name").getAsString(), Base64.getDecoder().decode(file.get("data").getAsString()));
	}

	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> table = tables.get(name);
		if (table == null)
			tables.put(name, table = new ArrayList<JsonObject>());
		return table;
	}

	public synchronized List<JsonObject> where(String table, String key, Object value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : table(table))
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value)))
				rows.add(row);
		return rows;
	}

	public JsonObject find(String table, String key, Object value) {
		List<JsonObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Gives the row a new id and stores it. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		row.addProperty("id", ids.incrementAndGet());
		table(table).add(row);
		return row;
	}

	/** Removes the row of that id, if the owner key holds the owner's id; false when there is none. */
	public synchronized boolean delete(String table, String id, String ownerKey, Object owner) {
		for (JsonObject row : table(table))
			if (row.get("id").getAsString().equals(id.trim()) && row.get(ownerKey).getAsString().equals(String.valueOf(owner)))
				return table(table).remove(row);
		return false;
	}

	public String store(byte[] data, String fileName) {
		String name = fileIds.incrementAndGet() + (fileName != null && fileName.contains(".")
				? fileName.substring(fileName.lastIndexOf('.')) : "");
		synchronized (this) {
			uploads.put(name, data);
		}
		return address(name);
	}

	String address(String file) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/uploads/" + file;
	}

	/** The bytes of a stored file, by its address. */
	public synchronized byte[] upload(String address) {
		return uploads.get(address.substring(address.lastIndexOf('/') + 1));
	}

	public static JsonObject ok(String message, Object result) {
		JsonObject response = new JsonObject();
		response.addProperty("error", false);
		response.addProperty("message", message);
		response.add("result", result == null ? JsonNull.INSTANCE : new Gson().toJsonTree(result));
		return response;
	}

	public static JsonObject fail(String message) {
		JsonObject response = new JsonObject();
		response.addProperty("error", true);
		response.addProperty("message", message);
		return response;
	}

	/** A copy of the row with only these keys, each given as a string ("" where it is missing). */
	public static JsonObject pick(JsonObject row, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys)
			out.addProperty(key, row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "");
		return out;
	}

	void serve(HttpExchange exchange) throws IOException {
		calls.incrementAndGet();
		String path = exchange.getRequestURI().getPath();
		byte[] reply;
		String type = "application/json";
		if (path.startsWith("/uploads/")) {
			reply = upload(path);
			type = "application/octet-stream";
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} else {
			JsonObject response;
			try {
				Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
				if (handler == null)
					throw new Fail("Unknown path " + path);
				Request request = new Request(exchange);
				synchronized (this) {
					response = handler.handle(request);
				}
			} catch (Fail f) {
				response = fail(f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				response = fail("Server error: " + e);
			}
			JsonObject envelope = new JsonObject();
			envelope.add("response", response);
			reply = envelope.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
		calls.incrementAndGet();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend().start(Integer.parseInt(args[0]),
				new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		System.out.println("Backend stand-in at " + backend.url());
	}
}
