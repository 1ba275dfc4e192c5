/*
 * Stand-in for the maker's account server (accounts.example, and account.example, the name the
 * app's logout calls): registers users with their passwords, logs them in with a new session,
 * keeps the password-reset mails asked for known emails, and keeps each user's nickname, sex and
 * avatar, which the picture host then serves. Answers carry error_code 200 on success, 611 for a
 * wrong email or password, 612 for an unknown email, 613 for an email already registered and 401
 * for a session that is not the user's, and the user as the app reads it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountStandIn implements HttpHandler {

	/** One registered user. */
	public static final class User {
		public int userId;
		public String email;
		public String password;
		public String nickname;
		public int sex;
		public String headUrl;
	}

	private final ImageStandIn images;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();

	/** The emails a password-reset mail was sent to, oldest first. */
	public final List<String> resetMails = Collections.synchronizedList(new ArrayList<String>());

	AccountStandIn(ImageStandIn images) {
		this.images = images;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, byte[]> parts = ImageStandIn.multipart(exchange);
		Map<String, String> params;
		if (parts.isEmpty()) {
			params = StandInServer.params(exchange);
		} else {
			params = new HashMap<String, String>();
			for (Map.Entry<String, byte[]> part : parts.entrySet()) {
				params.put(part.getKey(), new String(part.getValue(), "UTF-8"));
			}
		}
		try {
			JSONObject answer = answer(path, params, parts.get("file"));
			if (answer == null) {
				StandInServer.reply(exchange, 404, "no such api " + path);
			} else {
				StandInServer.reply(exchange, 200, answer.toString());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> params, byte[] avatar) throws JSONException {
		String email = params.get("email") == null ? null : params.get("email").toLowerCase(Locale.US);
		User user;
		if (path.equals("/api/register")) {
			if (users.containsKey(email)) {
				return error(613, "email already registered");
			}
			user = new User();
			user.userId = users.size() + 1;
			user.email = email;
			user.password = params.get("password");
			users.put(email, user);
			return signIn(user);
		} else if (path.equals("/api/login")) {
			user = users.get(email);
			if (user == null || !user.password.equals(params.get("password"))) {
				return error(611, "wrong email or password");
			}
			return signIn(user);
		} else if (path.equals("/api/sendResetEmail")) {
			if (!users.containsKey(email)) {
				return error(612, "email not registered");
			}
			resetMails.add(email);
			return error(200, "reset mail sent");
		}
		user = userOf(params.get("sessionId"), params.get("userId"));
		if (user == null) {
			return error(401, "not signed in");
		} else if (path.equals("/api/logout")) {
			sessions.remove(params.get("sessionId"));
			return error(200, "signed out");
		} else if (path.equals("/user/getUserInfo")) {
			return error(200, "").put("user", toJson(user, params.get("sessionId")));
		} else if (path.equals("/user/modifyUserInfo")) {
			user.nickname = params.get("nickname");
			try {
				user.sex = Integer.parseInt(params.get("sex"));
			} catch (NumberFormatException e) {
				return error(400, "bad sex " + params.get("sex"));
			}
			if (avatar != null && avatar.length > 0) {
				user.headUrl = images.put(sha1(avatar) + ".jpg", avatar);
			}
			return error(200, "").put("user", toJson(user, params.get("sessionId")));
		}
		return null;
	}

	/**
	 * The user a session was given to, or null when the session is unknown or another user's.
	 */
	synchronized User userOf(String sessionId, String userId) {
		User user = sessionId == null ? null : sessions.get(sessionId);
		return user != null && String.valueOf(user.userId).equals(userId) ? user : null;
	}

	private JSONObject signIn(User user) throws JSONException {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, user);
		return error(200, "").put("user", toJson(user, sessionId));
	}

	private static JSONObject toJson(User user, String sessionId) throws JSONException {
		return new JSONObject().put("sessionId", sessionId).put("userId", user.userId).put("nickname", user.nickname)
				.put("sex", user.sex).put("headUrl", user.headUrl);
	}

	private static String sha1(byte[] data) {
		try {
			return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject error(int code, String description) throws JSONException {
		return new JSONObject().put("error_code", code).put("error_description", description);
	}
}
