/*
 * Stand-in for the QQ open API (graph.qq.com, with graph.z.qq.com's /moc2/me): answers the openid
 * of the user an access token was given to, and keeps what each user posts to Tencent Weibo
 * (/t/add_t, /t/add_pic_t with the picture as the part "pic") and shares to QZone
 * (/share/add_share). A test gives a user their token; the sign-in page itself is not rebuilt.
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

public final class TencentStandIn implements HttpHandler {

	private final Map<String, String> openids = Collections.synchronizedMap(new HashMap<String, String>());

	/** The Tencent Weibo posts, oldest first: each the fields it was posted with. */
	public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The pictures posted with them, by the post's place in posts. */
	public final Map<Integer, byte[]> pictures = Collections.synchronizedMap(new HashMap<Integer, byte[]>());

	/** The QZone shares, oldest first. */
	public final List<Map<String, String>> shares = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * The user with this openid signs in and is given this access token.
	 */
	public void addUser(String token, String openid) {
		openids.put(token, openid);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, byte[]> parts = ImageStandIn.multipart(exchange);
		Map<String, String> params = ImageStandIn.fields(exchange, parts, "pic");
		String openid = openids.get(params.get("access_token"));
		if (openid == null) {
			StandInServer.reply(exchange, 403, error(100016, "access token check failed"));
		} else if (path.equals("/moc2/me")) {
			StandInServer.reply(exchange, 200, "openid=" + openid);
		} else if (!openid.equals(params.get("openid"))) {
			StandInServer.reply(exchange, 403, error(100014, "openid does not match the access token"));
		} else if (path.equals("/t/add_t") || path.equals("/t/add_pic_t")) {
			String content = params.get("content");
			if (content == null || content.length() == 0 || path.equals("/t/add_pic_t") && parts.get("pic") == null) {
				StandInServer.reply(exchange, 400, error(100001, "missing content or pic"));
				return;
			}
			synchronized (posts) {
				if (parts.get("pic") != null) {
					pictures.put(posts.size(), parts.get("pic"));
				}
				posts.add(params);
				StandInServer.reply(exchange, 200, "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + posts.size() + "\"}}");
			}
		} else if (path.equals("/share/add_share")) {
			shares.add(params);
			StandInServer.reply(exchange, 200, "{\"ret\":0,\"msg\":\"ok\",\"share_id\":" + shares.size() + "}");
		} else {
			StandInServer.reply(exchange, 404, error(100030, "no such api " + path));
		}
	}

	private static String error(int code, String message) {
		return "{\"ret\":" + code + ",\"msg\":\"" + message + "\"}";
	}
}
