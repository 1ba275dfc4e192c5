/*
 * Stand-in for Facebook's Graph API (graph.facebook.com): answers the user an access token was
 * given to (/me) and their friends (/me/friends, in pages of "limit" from "offset" with a "next"
 * link), keeps the photos uploaded (/me/photos, the picture in a multipart part) and serves them
 * (/<id>?fields=source gives /<id>/picture), serves the pictures of the users it holds
 * (/<id>/picture), and keeps the feed posts (/me/feed). A test gives a user their token, friends
 * and pictures; the sign-in dialog itself is not rebuilt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookStandIn implements HttpHandler {

	/** A user, as a friend of another too; birthday is MM/DD/YYYY or MM/DD, or null. */
	public static final class User {
		public final String id;
		public final String name;
		public final String birthday;
		public final String gender;
		public final List<User> friends = Collections.synchronizedList(new ArrayList<User>());
		/** The user's picture, or null. */
		public byte[] picture;

		public User(String id, String name, String birthday, String gender) {
			this.id = id;
			this.name = name;
			this.birthday = birthday;
			this.gender = gender;
		}
	}

	private final Map<String, User> tokens = Collections.synchronizedMap(new HashMap<String, User>());

	/** The photos uploaded, by id. */
	public final Map<String, byte[]> photos = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

	/** The feed posts, oldest first: each the fields it was posted with, and "from", the user's id. */
	public final List<Map<String, String>> feed = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * The user signs in and is given this access token.
	 */
	public void addUser(String token, User user) {
		tokens.put(token, user);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, byte[]> parts = ImageStandIn.multipart(exchange);
		Map<String, String> params = ImageStandIn.fields(exchange, parts, "photo");
		byte[] photo = parts.get("photo");
		User user = tokens.get(params.get("access_token"));
		try {
			if (path.endsWith("/picture")) {
				String id = path.substring(1, path.length() - 8);
				byte[] picture = photos.containsKey(id) ? photos.get(id) : pictureOf(id);
				if (picture == null) {
					StandInServer.reply(exchange, 404, error(803, "No picture " + path));
				} else {
					DownloadStandIn.send(exchange, 200, "image/jpeg", picture);
				}
			} else if (user == null) {
				StandInServer.reply(exchange, 400, error(190, "Invalid OAuth access token."));
			} else if (path.equals("/me")) {
				StandInServer.reply(exchange, 200, new JSONObject().put("id", user.id).put("name", user.name).toString());
			} else if (path.equals("/me/friends")) {
				StandInServer.reply(exchange, 200, friends(user, params).toString());
			} else if (path.equals("/me/photos")) {
				if (photo == null || photo.length == 0) {
					StandInServer.reply(exchange, 400, error(324, "Requires upload file"));
					return;
				}
				String id = user.id + "0" + (photos.size() + 1);
				photos.put(id, photo);
				StandInServer.reply(exchange, 200, new JSONObject().put("id", id).toString());
			} else if (path.equals("/me/feed")) {
				params.put("from", user.id);
				feed.add(params);
				StandInServer.reply(exchange, 200, new JSONObject().put("id", user.id + "_" + feed.size()).toString());
			} else if (photos.containsKey(path.substring(1))) {
				StandInServer.reply(exchange, 200, new JSONObject().put("id", path.substring(1))
						.put("source", "https://graph.facebook.com" + path + "/picture").toString());
			} else {
				StandInServer.reply(exchange, 404, error(803, "Unknown path " + path));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The picture of the user with this id, among those signed in and their friends.
	 */
	private byte[] pictureOf(String id) {
		synchronized (tokens) {
			for (User user : tokens.values()) {
				if (user.id.equals(id)) {
					return user.picture;
				}
				synchronized (user.friends) {
					for (User friend : user.friends) {
						if (friend.id.equals(id)) {
							return friend.picture;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * One page of the user's friends with the fields asked for among id, name, birthday, gender
	 * and picture.
	 */
	private static JSONObject friends(User user, Map<String, String> params) throws JSONException, IOException {
		String fields = "," + (params.containsKey("fields") ? params.get("fields") : "id,name") + ",";
		int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
		int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
		JSONArray data = new JSONArray();
		for (int i = offset; i < offset + limit && i < user.friends.size(); i++) {
			User friend = user.friends.get(i);
			JSONObject item = new JSONObject().put("id", friend.id);
			if (fields.contains(",name,")) {
				item.put("name", friend.name);
			}
			if (fields.contains(",birthday,") && friend.birthday != null) {
				item.put("birthday", friend.birthday);
			}
			if (fields.contains(",gender,") && friend.gender != null) {
				item.put("gender", friend.gender);
			}
			if (fields.contains(",picture,")) {
				item.put("picture", new JSONObject().put("data", new JSONObject()
						.put("url", "https://graph.facebook.com/" + friend.id + "/picture")));
			}
			data.put(item);
		}
		JSONObject paging = new JSONObject();
		if (offset + limit < user.friends.size()) {
			paging.put("next", "https://graph.facebook.com/me/friends?fields=" + URLEncoder.encode(fields.substring(1, fields.length() - 1), "UTF-8")
					+ "&access_token=" + URLEncoder.encode(params.get("access_token"), "UTF-8") + "&limit=" + limit + "&offset=" + (offset + limit));
		}
		return new JSONObject().put("data", data).put("paging", paging);
	}

	private static String error(int code, String message) {
		return "{\"error\":{\"message\":\"" + message + "\",\"type\":\"OAuthException\",\"code\":" + code + "}}";
	}
}
