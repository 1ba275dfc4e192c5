/*
 * Stand-in for the daily cover service (networkimage.example): a POST to /api answers the
 * configuration of the covers it holds, as a JSON array of entries (name, doc, mode, priority,
 * start_time, end_time, and one "splash" image with its format, URL and MD5), and GET
 * /image/<name> serves a held cover's picture. A test puts the covers in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CoverStandIn implements HttpHandler {

	/** One cover: shown from start to end, the highest priority winning. */
	public static final class Cover {
		public String name;
		public String doc = "";
		/** 0 for a daily cover. */
		public int mode;
		public int priority;
		public Date start;
		public Date end;
		/** "png", "jpg" or "png-9". */
		public String format = "png";
		public byte[] image;
	}

	private final Map<String, Cover> covers = new LinkedHashMap<String, Cover>();

	/** The parameters of every configuration request, oldest first. */
	public final List<Map<String, String>> configRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The names of the pictures fetched, oldest first. */
	public final List<String> imagesServed = Collections.synchronizedList(new ArrayList<String>());

	/** Holds the cover under its name, replacing any held before. */
	public synchronized void putCover(Cover cover) {
		covers.put(cover.name, cover);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/api") && exchange.getRequestMethod().equals("POST")) {
				configRequests.add(StandInServer.params(exchange));
				StandInServer.reply(exchange, 200, config().toString());
			} else if (path.startsWith("/image/")) {
				Cover cover = find(path.substring(7));
				if (cover == null) {
					StandInServer.reply(exchange, 404, "{\"error\":\"no cover " + path.substring(7) + "\"}");
				} else {
					imagesServed.add(cover.name);
					DownloadStandIn.send(exchange, 200, "image/" + (cover.format.startsWith("png") ? "png" : "jpeg"), cover.image);
				}
			} else {
				StandInServer.reply(exchange, 404, "{\"error\":\"no such api " + path + "\"}");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized Cover find(String name) {
		return covers.get(name);
	}

	private synchronized JSONArray config() throws JSONException, IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray entries = new JSONArray();
		for (Cover cover : covers.values()) {
			JSONObject image = new JSONObject().put("suffix", "splash").put("format", cover.format)
					.put("url", "http://networkimage.example/image/" + URLEncoder.encode(cover.name, "UTF-8").replace("+", "%20"))
					.put("md5", md5(cover.image));
			entries.put(new JSONObject().put("name", cover.name).put("doc", cover.doc).put("mode", cover.mode)
					.put("priority", cover.priority).put("start_time", format.format(cover.start))
					.put("end_time", format.format(cover.end)).put("images", new JSONArray().put(image)));
		}
		return entries;
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
