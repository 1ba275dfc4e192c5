/*
 * Stand-in for the update server (update.example): GET /update/<language>/<channel> answers the
 * update information held for that language and channel as "name=value" lines (versionCode,
 * versionName, channel, size, mode, path, log...). It holds no signing key, so its answers carry
 * no "sign" line, and the app refuses them. A test puts the information in.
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

public final class UpdateStandIn implements HttpHandler {

	private final Map<String, Map<String, String>> updates = new HashMap<String, Map<String, String>>();

	/** The paths asked for, oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** The parameters of each request, oldest first. */
	public final List<Map<String, String>> requestParams = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Holds the information (in the order given) for the language (e.g. "zh") and channel. */
	public synchronized void putUpdate(String language, String channel, Map<String, String> info) {
		updates.put("/update/" + language + "/" + channel, info);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		requestParams.add(StandInServer.params(exchange));
		StringBuilder text = new StringBuilder();
		synchronized (this) {
			Map<String, String> info = updates.get(path);
			if (info == null) {
				DownloadStandIn.send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			for (Map.Entry<String, String> entry : info.entrySet()) {
				text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
			}
		}
		DownloadStandIn.send(exchange, 200, "text/plain; charset=utf-8", text.toString().getBytes("UTF-8"));
	}
}
