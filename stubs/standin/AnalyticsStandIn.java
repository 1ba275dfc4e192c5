/*
 * Stand-in for the app's analytics service: the event hosts (stat.calendar-app.example,
 * stats.example) and the error report hosts (report.calendar-app.example, reports.example). It
 * keeps every JSON text posted to it (unzipping a gzip body), answers the online config request
 * (path .../get_online_config) with the config a test sets, and answers everything else as taken.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class AnalyticsStandIn implements HttpHandler {

	/** One request the service received. */
	public static final class Post {
		public final String host;
		public final String path;
		public final String body;

		Post(String host, String path, String body) {
			this.host = host;
			this.path = path;
			this.body = body;
		}
	}

	/** The reports posted (events, activities, heartbeats, errors), oldest first. */
	public final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

	/** The online config requests, oldest first. */
	public final List<Post> configRequests = Collections.synchronizedList(new ArrayList<Post>());

	/** What the online config request is answered with. */
	public volatile JSONObject onlineConfig = new JSONObject();

	/** The status every request is answered with; a test sets a failure such as 503. */
	public volatile int status = 200;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		String path = exchange.getRequestURI().getPath();
		byte[] data = StandInServer.readAll(exchange.getRequestBody());
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			data = StandInServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		}
		Post post = new Post(host, path, new String(data, "UTF-8"));
		int answer = status;
		if (path.endsWith("/get_online_config")) {
			configRequests.add(post);
			StandInServer.reply(exchange, answer, answer == 200 ? onlineConfig.toString() : "{}");
		} else {
			if (answer == 200) {
				posts.add(post);
			}
			StandInServer.reply(exchange, answer, "{\"success\":" + (answer == 200) + "}");
		}
	}

	/** The bodies posted to the host, oldest first. */
	public List<String> bodiesTo(String host) {
		List<String> bodies = new ArrayList<String>();
		synchronized (posts) {
			for (Post post : posts) {
				if (post.host != null && post.host.equals(host)) {
					bodies.add(post.body);
				}
			}
		}
		return bodies;
	}
}
