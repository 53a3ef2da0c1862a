package utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a multipart/form-data POST. Header fields must be added before the first form field or
 * file part, which opens the request body.
 */
public class MultipartUtility {

	private static final String LINE = "\r\n";
	private final String boundary = "===" + System.currentTimeMillis() + "===";
	private final String charset;
	private HttpURLConnection connection;
	private OutputStream out;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		connection = (HttpURLConnection) new URL(requestURL).openConnection();
		connection.setDoOutput(true);
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public void addHeaderField(String name, String value) {
		connection.setRequestProperty(name, value);
	}

	public void addFormField(String name, String value) throws IOException {
		write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
				+ "Content-Type: text/plain; charset=" + charset + LINE + LINE + value + LINE);
	}

	/**
	 * A file that does not exist goes as an empty part with an empty file name, as a form with no
	 * file chosen sends it.
	 */
	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName
				+ "\"; filename=\"" + uploadFile.getName() + "\"" + LINE
				+ "Content-Type: application/octet-stream" + LINE + LINE);
		if (uploadFile.exists()) {
			InputStream in = new FileInputStream(uploadFile);
			copy(in, out);
			in.close();
		}
		write(LINE);
	}

	/**
	 * Ends the body and returns the server's reply.
	 */
	public String finish() throws IOException {
		write("--" + boundary + "--" + LINE);
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy(in, reply);
		in.close();
		connection.disconnect();
		return reply.toString(charset);
	}

	private void write(String text) throws IOException {
		if (out == null)
			out = connection.getOutputStream();
		out.write(text.getBytes(charset));
	}

	private static void copy(InputStream in, OutputStream to) throws IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			to.write(buffer, 0, n);
	}
}
