/*
 * Stand-in for the Sina Weibo open API (api.weibo.com/2): shortens links, keeps the statuses
 * posted and the users followed. Any non-empty access token is taken as signed in.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboStandIn implements HttpHandler {

	/** The links shortened: each long link's code. */
	public final Map<String, String> shortUrls = new HashMap<String, String>();

	/** The statuses posted, oldest first: each the parameters it was posted with. */
	public final List<Map<String, String>> statuses = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The uids followed. */
	public final List<String> followed = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(exchange);
		String token = params.get("access_token");
		try {
			if (token == null || token.length() == 0) {
				StandInServer.reply(exchange, 403, error(21301, "auth failed"));
			} else if (path.equals("/2/short_url/shorten.json")) {
				JSONArray urls = new JSONArray();
				urls.put(new JSONObject().put("url_long", params.get("url_long"))
						.put("url_short", shorten(params.get("url_long"))).put("result", true));
				StandInServer.reply(exchange, 200, new JSONObject().put("urls", urls).toString());
			} else if (path.equals("/2/statuses/upload_url_text.json") || path.equals("/2/statuses/upload.json")) {
				if (params.get("status") == null) {
					StandInServer.reply(exchange, 400, error(10016, "miss required parameter (status)"));
					return;
				}
				statuses.add(params);
				// The id is the status's position in the list, counting from 1, whereas Weibo
				// returns its own large status id.
				StandInServer.reply(exchange, 200, new JSONObject().put("id", statuses.size())
						.put("text", params.get("status")).toString());
			} else if (path.equals("/2/friendships/create.json")) {
				// No uid check: a missing uid adds null to followed, whereas Weibo requires a uid
				// or a screen name.
				followed.add(params.get("uid"));
				StandInServer.reply(exchange, 200, new JSONObject().put("id", params.get("uid"))
						.put("screen_name", params.get("screen_name")).toString());
			} else {
				StandInServer.reply(exchange, 404, error(10014, "no such api " + path));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized String shorten(String longUrl) {
		String code = shortUrls.get(longUrl);
		if (code == null) {
			code = Integer.toString(shortUrls.size() + 1000, 36);
			shortUrls.put(longUrl, code);
		}
		return "http://t.cn/" + code;
	}

	private static String error(int code, String message) {
		return "{\"error_code\":" + code + ",\"error\":\"" + message + "\"}";
	}
}
