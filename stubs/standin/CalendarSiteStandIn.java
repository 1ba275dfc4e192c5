/*
 * Stand-in for the app's web site (www.calendar-app.example). GET /share/image?type=&time=
 * [&target=] is the share image lookup: it answers, as plain text, the address of the picture
 * held for that kind of share (almanac, festival, constellation, titlepage), day and festival,
 * and /share/images/<n>.jpg serves that picture. Every other GET answers the page held at its
 * path, such as the more-apps page /mobile/web/index_cn.html. A test puts the pictures and pages
 * in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarSiteStandIn implements HttpHandler {

	/** One request received: its path and parameters. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	private final Map<String, Integer> shareImageIds = new HashMap<String, Integer>();
	private final List<byte[]> shareImages = new ArrayList<byte[]>();
	private final Map<String, String> pages = new HashMap<String, String>();

	/** Every request received, oldest first. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	/**
	 * Holds the JPEG shown when a share of the type (e.g. "almanac") for the day (yyyy-MM-dd) and
	 * festival (null for none) is looked up; returns the address the lookup answers.
	 */
	public synchronized String putShareImage(String type, String day, String target, byte[] jpeg) {
		shareImages.add(jpeg);
		shareImageIds.put(type + "|" + day + "|" + (target == null ? "" : target), Integer.valueOf(shareImages.size() - 1));
		return imageUrl(shareImages.size() - 1);
	}

	/** Holds the HTML page at the path. */
	public synchronized void putPage(String path, String html) {
		pages.put(path, html);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(exchange);
		requests.add(new Request(path, params));
		synchronized (this) {
			if (path.equals("/share/image")) {
				String target = params.get("target");
				Integer id = shareImageIds.get(params.get("type") + "|" + params.get("time") + "|" + (target == null ? "" : target));
				if (id == null) {
					DownloadStandIn.send(exchange, 404, "text/plain", new byte[0]);
				} else {
					DownloadStandIn.send(exchange, 200, "text/plain; charset=utf-8", imageUrl(id.intValue()).getBytes("UTF-8"));
				}
			} else if (path.startsWith("/share/images/") && path.endsWith(".jpg")) {
				byte[] image = null;
				try {
					int id = Integer.parseInt(path.substring(14, path.length() - 4));
					image = id >= 0 && id < shareImages.size() ? shareImages.get(id) : null;
				} catch (NumberFormatException e) {
				}
				DownloadStandIn.send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
			} else if (pages.containsKey(path)) {
				DownloadStandIn.send(exchange, 200, "text/html; charset=utf-8", pages.get(path).getBytes("UTF-8"));
			} else {
				DownloadStandIn.send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes("UTF-8"));
			}
		}
	}

	private static String imageUrl(int id) {
		return "http://www.calendar-app.example/share/images/" + id + ".jpg";
	}
}
