/*
 * Stand-in for the usage statistics server (stat.example): GET /?p=<report> where the report is
 * "name=value" fields joined by "|" (an, uuid, s, c, ch, sv, pt, ov). It keeps each report's
 * fields and answers 200, or 400 for a request without a report.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UsageStatStandIn implements HttpHandler {

	/** The reports received, oldest first, each as its fields by name. */
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String report = StandInServer.params(exchange).get("p");
		if (report == null || report.length() == 0) {
			StandInServer.reply(exchange, 400, "{\"error\":\"no report\"}");
			return;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String field : report.split("\\|")) {
			int eq = field.indexOf('=');
			fields.put(eq < 0 ? field : field.substring(0, eq), eq < 0 ? "" : field.substring(eq + 1));
		}
		reports.add(fields);
		StandInServer.reply(exchange, 200, "{\"success\":true}");
	}
}
