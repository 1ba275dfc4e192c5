/*
 * Stand-in for the horoscope service (stars.example): GET /media/data/[HK/|TW/]<sign>.js answers
 * today's reading of the sign it holds for that region, <sign>_tomorrow.js tomorrow's and
 * <sign>_week.js this week's, as JSON, dated with the day it is asked on by this machine's clock
 * (tomorrow's reading with tomorrow). A test puts the readings in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HoroscopeStandIn implements HttpHandler {

	public static final String TODAY = "";
	public static final String TOMORROW = "_tomorrow";
	public static final String WEEK = "_week";

	/** One reading, each field under the name the service sends it by; stars run 0 to 5. */
	public static final class Reading {
		public String allDoc = "";
		public String paragraph = "";
		public String luckAstro = "";
		public int luckNum;
		public String luckColor = "";
		public int allStar;
		public int loveStar;
		public int workStar;
		/** The week's reading only. */
		public String luckDay = "";
		public String all = "";
		public String workDoc = "";
		public String work = "";
		public String loveDoc = "";
		public String love = "";
		public String moneyDoc = "";
		public String money = "";
	}

	private final Map<String, Reading> readings = new HashMap<String, Reading>();

	/** The paths asked for, oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Holds the reading of the sign (its English name, e.g. "aries") for the region ("", "HK" or
	 * "TW") and period (TODAY, TOMORROW or WEEK).
	 */
	public synchronized void putReading(String region, String sign, String period, Reading reading) {
		readings.put((region.length() == 0 ? "" : region + "/") + sign + period, reading);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		String key = path.startsWith("/media/data/") && path.endsWith(".js") ? path.substring(12, path.length() - 3) : "";
		Reading reading;
		synchronized (this) {
			reading = readings.get(key);
		}
		if (reading == null) {
			StandInServer.reply(exchange, 404, "{\"error\":\"no reading " + key + "\"}");
			return;
		}
		Calendar day = Calendar.getInstance();
		if (key.endsWith(TOMORROW)) {
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		try {
			JSONObject json = new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
					.put("all_doc", reading.allDoc).put("paragraph", reading.paragraph)
					.put("luck_astro", reading.luckAstro).put("luck_num", reading.luckNum)
					.put("luck_color", reading.luckColor).put("all_star", reading.allStar)
					.put("love_star", reading.loveStar).put("work_star", reading.workStar);
			if (key.endsWith(WEEK)) {
				json.put("luck_day", reading.luckDay).put("all", reading.all).put("work_doc", reading.workDoc)
						.put("work", reading.work).put("love_doc", reading.loveDoc).put("love", reading.love)
						.put("money_doc", reading.moneyDoc).put("money", reading.money);
			}
			StandInServer.reply(exchange, 200, json.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
