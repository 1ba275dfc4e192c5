/*
 * Stand-in for the maker's cloud sync server (sync.example). HEAD / answers with the server's
 * clock in the Date header; POST /2/last_sync_time gives the time of the user's last sync (Unix
 * seconds, 0 before the first); POST /2/sync merges the calendars and clocks sent (JSON arrays)
 * into those held for the user, by uid, the later update_time winning, and answers all of them
 * with the new sync time. The default calendars sent apart (those a device makes for itself) do
 * not overwrite the user's: one the user already has is kept and answered back, dated now so the
 * device takes it; a new one is stored. Each request needs the user_id and session_id that
 * the account server gave; result_code is 200, 401 for another session and 400 for a bad body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncStandIn implements HttpHandler {

	private static final String[] LISTS = { "calendars", "clocks" };

	private final AccountStandIn accounts;

	/** Per user id: per list name, the items held by uid. */
	private final Map<Integer, Map<String, Map<String, JSONObject>>> held = new HashMap<Integer, Map<String, Map<String, JSONObject>>>();
	private final Map<Integer, Long> syncTimes = new HashMap<Integer, Long>();

	SyncStandIn(AccountStandIn accounts) {
		this.accounts = accounts;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (exchange.getRequestMethod().equals("HEAD")) {
			// The server adds the Date header the app reads.
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(exchange);
		AccountStandIn.User user = accounts.userOf(params.get("session_id"), params.get("user_id"));
		try {
			JSONObject answer;
			if (!path.equals("/2/last_sync_time") && !path.equals("/2/sync")) {
				StandInServer.reply(exchange, 404, "no such api " + path);
				return;
			} else if (user == null) {
				answer = new JSONObject().put("result_code", 401);
			} else if (path.equals("/2/last_sync_time")) {
				answer = new JSONObject().put("result_code", 200).put("sync_time", syncTime(user.userId));
			} else {
				answer = sync(user.userId, params);
			}
			StandInServer.reply(exchange, 200, answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized long syncTime(int userId) {
		Long time = syncTimes.get(Integer.valueOf(userId));
		return time == null ? 0 : time.longValue();
	}

	private synchronized JSONObject sync(int userId, Map<String, String> params) throws JSONException {
		Map<String, Map<String, JSONObject>> lists = held.get(Integer.valueOf(userId));
		if (lists == null) {
			lists = new HashMap<String, Map<String, JSONObject>>();
			for (String list : LISTS) {
				lists.put(list, new LinkedHashMap<String, JSONObject>());
			}
			held.put(Integer.valueOf(userId), lists);
		}
		Map<String, JSONArray> sent = new HashMap<String, JSONArray>();
		try {
			for (String list : new String[] { "calendars", "default_calendars", "clocks" }) {
				sent.put(list, new JSONArray(params.get(list) == null ? "[]" : params.get(list)));
			}
		} catch (JSONException e) {
			return new JSONObject().put("result_code", 400);
		}
		long now = System.currentTimeMillis() / 1000;
		syncTimes.put(Integer.valueOf(userId), Long.valueOf(now));
		JSONObject answer = new JSONObject().put("result_code", 200).put("sync_time", now);
		Map<String, JSONObject> calendars = lists.get("calendars");
		JSONArray defaults = sent.get("default_calendars");
		JSONArray kept = new JSONArray();
		for (int i = 0; i < defaults.length(); i++) {
			JSONObject item = defaults.optJSONObject(i);
			String uid = item == null ? "" : item.optString("uid");
			if (uid.length() > 0) {
				JSONObject held = calendars.get(uid);
				if (held == null) {
					calendars.put(uid, item);
					held = item;
				} else {
					held.put("update_time", Math.max(System.currentTimeMillis(), item.optLong("update_time") + 1));
				}
				kept.put(held);
			}
		}
		answer.put("default_calendars", kept);
		for (String list : LISTS) {
			Map<String, JSONObject> items = lists.get(list);
			JSONArray array = sent.get(list);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				String uid = item == null ? "" : item.optString("uid");
				JSONObject old = items.get(uid);
				if (uid.length() > 0 && (old == null || item.optLong("update_time") >= old.optLong("update_time"))) {
					items.put(uid, item);
				}
			}
			answer.put(list, new JSONArray(items.values()));
		}
		return answer;
	}
}
