/*
 * Stand-in for the weather service (api.example): /weather/get.do answers a place's weather from
 * the reports a test puts in, /weather/locate.do the held place nearest to the coordinates sent.
 * Each request must carry the signature the app makes: the lower-case MD5 hex of its parameters
 * sorted by name, each written "name=value&", followed by "secret=" and the secret.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherStandIn implements HttpHandler {

	/** The secret the app signs its requests with. */
	private static final String SECRET = "YOUR_SECRET";

	/**
	 * One place's weather, each field under the name get.do reports it by, and where the place
	 * lies. Temperatures are in degrees Celsius; days run from today.
	 */
	public static final class Report {
		public double latitude;
		public double longitude;
		public String cityCn = "";
		public String cityEn = "";
		public String cityFn = "";
		public int temp;
		public int humidity;
		/** Wind codes as the app reads them, e.g. "fb_3". */
		public String windy = "";
		public int[] tempHigh = new int[5];
		public int[] tempLow = new int[5];
		/** Weather codes, e.g. 0 for cloudy. */
		public int[] weather = new int[5];
		public String aqi = "";
		public String pm25 = "";
		public String pm10 = "";
		public String o3 = "";
		public String no2 = "";
		public String so2 = "";
		public String quality = "";
		public String ultraviolet = "";
		public String indexCl = "";
		public String indexCy = "";
		public String indexGm = "";
		public String indexLs = "";
		public String indexLy = "";
		public String indexSs = "";
		public String indexXc = "";
	}

	private final Map<Integer, Report> reports = new HashMap<Integer, Report>();

	/** The parameters of every request received, oldest first. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Holds the report for a place id, replacing any held before. */
	public synchronized void putWeather(int place, Report report) {
		reports.put(Integer.valueOf(place), report);
	}

	public synchronized void removeWeather(int place) {
		reports.remove(Integer.valueOf(place));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(exchange);
		requests.add(params);
		try {
			if (!signed(params)) {
				StandInServer.reply(exchange, 403, error("1", "bad signature"));
			} else if (path.equals("/weather/get.do")) {
				Report report = find(params.get("place"));
				if (report == null) {
					StandInServer.reply(exchange, 200, error("2", "no weather for place " + params.get("place")));
				} else {
					StandInServer.reply(exchange, 200, new JSONObject().put("code", "0").put("result", toJson(report))
							.toString());
				}
			} else if (path.equals("/weather/locate.do")) {
				Integer place = nearest(params.get("lat"), params.get("lon"));
				if (place == null) {
					StandInServer.reply(exchange, 200, error("2", "no place near " + params.get("lat") + "," + params.get("lon")));
				} else {
					StandInServer.reply(exchange, 200, new JSONObject().put("code", "0").put("result", place.toString())
							.toString());
				}
			} else {
				StandInServer.reply(exchange, 404, error("3", "no such api " + path));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static boolean signed(Map<String, String> params) {
		String signature = params.get("signature");
		List<String> names = new ArrayList<String>(params.keySet());
		names.remove("signature");
		Collections.sort(names);
		StringBuilder query = new StringBuilder();
		for (String name : names) {
			query.append(name).append('=').append(params.get(name)).append('&');
		}
		return signature != null && signature.equals(md5(query + "secret=" + SECRET));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized Report find(String place) {
		try {
			return place == null ? null : reports.get(Integer.valueOf(place));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The held place with the shortest great-circle distance to the point, or null without a
	 * point or a place.
	 */
	private synchronized Integer nearest(String lat, String lon) {
		double latitude;
		double longitude;
		try {
			latitude = Math.toRadians(Double.parseDouble(lat));
			longitude = Math.toRadians(Double.parseDouble(lon));
		} catch (RuntimeException e) {
			return null;
		}
		Integer best = null;
		double bestAngle = Double.MAX_VALUE;
		for (Map.Entry<Integer, Report> entry : reports.entrySet()) {
			double placeLatitude = Math.toRadians(entry.getValue().latitude);
			double placeLongitude = Math.toRadians(entry.getValue().longitude);
			double a = Math.pow(Math.sin((placeLatitude - latitude) / 2), 2)
					+ Math.cos(latitude) * Math.cos(placeLatitude) * Math.pow(Math.sin((placeLongitude - longitude) / 2), 2);
			double angle = 2 * Math.asin(Math.sqrt(a));
			if (angle < bestAngle) {
				bestAngle = angle;
				best = entry.getKey();
			}
		}
		return best;
	}

	private static JSONObject toJson(Report report) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("city_cn", report.cityCn).put("city_en", report.cityEn).put("city_fn", report.cityFn);
		result.put("temp", report.temp).put("humidity", report.humidity).put("windy", report.windy);
		for (int i = 0; i < 5; i++) {
			result.put("temphigh" + (i + 1), report.tempHigh[i]);
			result.put("templow" + (i + 1), report.tempLow[i]);
			result.put("weather" + (i + 1), String.valueOf(report.weather[i]));
		}
		result.put("aqi", report.aqi).put("pm2_5", report.pm25).put("pm10", report.pm10).put("o3", report.o3)
				.put("no2", report.no2).put("so2", report.so2).put("quality", report.quality)
				.put("ultraviolet", report.ultraviolet);
		result.put("index_cl", report.indexCl).put("index_cy", report.indexCy).put("index_gm", report.indexGm)
				.put("index_ls", report.indexLs).put("index_ly", report.indexLy).put("index_ss", report.indexSs)
				.put("index_xc", report.indexXc);
		return result;
	}

	private static String error(String code, String message) {
		return "{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}";
	}
}
