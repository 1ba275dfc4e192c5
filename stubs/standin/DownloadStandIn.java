/*
 * Stand-in for the download servers (download.example, download.vendor.example): serves the
 * files a test puts in, by host and path, with their length; anything else is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadStandIn implements HttpHandler {

	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The URLs asked for (host and path), oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Holds the file at the URL (http://host/path), replacing any held before. */
	public synchronized void putFile(String url, byte[] data) {
		files.put(url.substring(url.indexOf("://") + 3), data);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		String key = host + exchange.getRequestURI().getPath();
		requests.add(key);
		byte[] data;
		synchronized (this) {
			data = files.get(key);
		}
		if (data == null) {
			StandInServer.reply(exchange, 404, "{\"error\":\"no file " + key + "\"}");
		} else {
			send(exchange, 200, "application/octet-stream", data);
		}
	}

	/** Answers with the bytes as the given content type. */
	static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// A length of 0 would mean a chunked body; -1 sends none.
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
