/*
 * Stand-in for the maker's picture hosts: img.example takes uploads (POST /1/pic/<name>, the
 * picture in the multipart part "file") and answers gzip-compressed JSON with a result_code (200
 * stored, 304 already held); imgcdn.example serves the pictures held (GET /pic/<name>).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageStandIn implements HttpHandler {

	/** The pictures held, by name. */
	public final Map<String, byte[]> pictures = Collections.synchronizedMap(new HashMap<String, byte[]>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String path = exchange.getRequestURI().getPath();
		if (host.startsWith("imgcdn.example") && path.startsWith("/pic/")) {
			byte[] picture = pictures.get(path.substring(5));
			if (picture == null) {
				StandInServer.reply(exchange, 404, "no picture " + path);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, picture.length);
			OutputStream out = exchange.getResponseBody();
			out.write(picture);
			out.close();
		} else if (host.startsWith("img.example") && path.startsWith("/1/pic/")) {
			byte[] picture = multipart(exchange).get("file");
			try {
				if (picture == null || picture.length == 0) {
					replyGzip(exchange, new JSONObject().put("result_code", 400).put("description", "no picture sent"));
				} else {
					String name = path.substring(7);
					boolean held = Arrays.equals(picture, pictures.get(name));
					pictures.put(name, picture);
					replyGzip(exchange, new JSONObject().put("result_code", held ? 304 : 200).put("description", "")
							.put("imgs", name));
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else {
			StandInServer.reply(exchange, 404, "no such api " + path);
		}
	}

	/**
	 * Stores a picture and gives the address the picture host serves it at.
	 */
	public String put(String name, byte[] picture) {
		pictures.put(name, picture);
		return "http://imgcdn.example/pic/" + name;
	}

	private static void replyGzip(HttpExchange exchange, JSONObject answer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write(answer.toString().getBytes("UTF-8"));
		gzip.close();
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		exchange.sendResponseHeaders(200, bytes.size());
		OutputStream out = exchange.getResponseBody();
		bytes.writeTo(out);
		out.close();
	}

	/**
	 * The request's fields as text: the parts of a multipart body but the file, or for any other
	 * body its query and form parameters.
	 */
	static Map<String, String> fields(HttpExchange exchange, Map<String, byte[]> parts, String file) throws IOException {
		if (parts.isEmpty()) {
			return StandInServer.params(exchange);
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map.Entry<String, byte[]> part : parts.entrySet()) {
			if (!part.getKey().equals(file)) {
				fields.put(part.getKey(), new String(part.getValue(), "UTF-8"));
			}
		}
		return fields;
	}

	/**
	 * Every part of a multipart/form-data body, by name, as sent; empty for any other body.
	 */
	static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			return parts;
		}
		// ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the bytes.
		byte[] body = StandInServer.readAll(exchange.getRequestBody());
		String text = new String(body, "ISO-8859-1");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		int at = text.indexOf(boundary);
		while (at >= 0) {
			int next = text.indexOf("\r\n" + boundary, at + boundary.length());
			int headersEnd = text.indexOf("\r\n\r\n", at);
			int nameAt = text.indexOf("name=\"", at);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			// A part without a name, such as an empty one between two boundaries, is skipped.
			if (nameAt >= 0 && nameAt < headersEnd) {
				String name = text.substring(nameAt + 6, text.indexOf('"', nameAt + 6));
				parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next));
			}
			at = next + 2;
		}
		return parts;
	}
}
