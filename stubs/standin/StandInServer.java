/*
 * Stand-in for the outside servers the app talks to, run on this machine for the tests and the
 * start: one com.sun.net.httpserver server on 127.0.0.1, HTTP on port 80 and HTTPS on 443 (with a
 * certificate made at start for every host it serves), routing each request by its Host header.
 * The hosts file at the project root points the names at 127.0.0.1. Each service keeps what it is
 * sent and answers from it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer implements HttpHandler {

	private static final char[] PASSWORD = "standin".toCharArray();

	private final Map<String, HttpHandler> services = new HashMap<String, HttpHandler>();
	private HttpServer http;
	private HttpsServer https;
	private SSLContext sslContext;
	private static SSLContext sharedSslContext;

	/** The Sina Weibo open API (api.weibo.com). */
	public final WeiboStandIn weibo = new WeiboStandIn();

	/** The analytics and statistics report servers. */
	public final AnalyticsStandIn analytics = new AnalyticsStandIn();

	/** The weather API (api.example/weather). */
	public final WeatherStandIn weather = new WeatherStandIn();

	/** Google's CalDAV server (apidata.googleusercontent.com), handed on to radicale. */
	public final CaldavStandIn caldav = new CaldavStandIn();

	/** The picture hosts (img.example uploads, imgcdn.example serves). */
	public final ImageStandIn images = new ImageStandIn();

	/** The account server (accounts.example, account.example). */
	public final AccountStandIn accounts = new AccountStandIn(images);

	/** The cloud sync server (sync.example). */
	public final SyncStandIn sync = new SyncStandIn(accounts);

	/** The daily cover service (networkimage.example). */
	public final CoverStandIn covers = new CoverStandIn();

	/** The app's web site: share images and pages (www.calendar-app.example). */
	public final CalendarSiteStandIn site = new CalendarSiteStandIn();

	/** The horoscope service (stars.example). */
	public final HoroscopeStandIn horoscopes = new HoroscopeStandIn();

	/** The download servers (download.example, download.vendor.example). */
	public final DownloadStandIn downloads = new DownloadStandIn();

	/** The update server (update.example). */
	public final UpdateStandIn updates = new UpdateStandIn();

	/** The usage statistics server (stat.example). */
	public final UsageStatStandIn usageStats = new UsageStatStandIn();

	/** The QQ open API: Tencent Weibo and QZone (graph.qq.com, graph.z.qq.com). */
	public final TencentStandIn tencent = new TencentStandIn();

	/** Facebook's Graph API (graph.facebook.com). */
	public final FacebookStandIn facebook = new FacebookStandIn();

	public StandInServer() {
		services.put("api.weibo.com", weibo);
		services.put("api.example", weather);
		services.put("stat.calendar-app.example", analytics);
		services.put("report.calendar-app.example", analytics);
		services.put("stats.example", analytics);
		services.put("reports.example", analytics);
		services.put("apidata.googleusercontent.com", caldav);
		services.put("accounts.example", accounts);
		services.put("account.example", accounts);
		services.put("sync.example", sync);
		services.put("img.example", images);
		services.put("imgcdn.example", images);
		services.put("networkimage.example", covers);
		services.put("www.calendar-app.example", site);
		services.put("stars.example", horoscopes);
		services.put("download.example", downloads);
		services.put("download.vendor.example", downloads);
		services.put("update.example", updates);
		services.put("stat.example", usageStats);
		services.put("graph.qq.com", tencent);
		services.put("graph.z.qq.com", tencent);
		services.put("graph.facebook.com", facebook);
	}

	/**
	 * Starts both listeners; ports 80 and 443 need the rights to bind them.
	 */
	public StandInServer start() throws Exception {
		sslContext = makeSslContext();
		// The host trusts this certificate as a device trusts the real servers'.
		SSLContext.setDefault(sslContext);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		https.createContext("/", this);
		https.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		caldav.stop();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		HttpHandler service = host == null ? null : services.get(host);
		try {
			if (service == null) {
				reply(exchange, 404, "no service for host " + host);
			} else {
				service.handle(exchange);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * A key pair and self-signed certificate for every served host, made with the JDK's keytool;
	 * the key store is also the trust store.
	 */
	private SSLContext makeSslContext() throws Exception {
		// Made once: a client that keeps the first context it was given (Apache HttpClient's
		// default socket factory) still trusts every later server.
		if (sharedSslContext != null) {
			return sharedSslContext;
		}
		File dir = File.createTempFile("standin", "");
		dir.delete();
		dir.mkdirs();
		File store = new File(dir, "standin.p12");
		StringBuilder san = new StringBuilder();
		for (String host : services.keySet()) {
			san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
		}
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=standin", "-ext", san.toString(),
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASSWORD),
				"-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
		readAll(process.getInputStream());
		if (process.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			keyStore.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		sharedSslContext = context;
		return context;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * The query's parameters and, for a form post, the body's; multipart bodies give their plain
	 * fields.
	 */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int nameAt = part.indexOf("name=\"");
				int bodyAt = part.indexOf("\r\n\r\n");
				if (nameAt >= 0 && bodyAt > nameAt && part.indexOf("filename=") < 0) {
					String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
					String value = part.substring(bodyAt + 4);
					params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
				}
			}
		} else {
			parseForm(body, params);
		}
		return params;
	}

	private static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Runs the servers until the process is stopped.
	 */
	public static void main(String[] args) throws Exception {
		new StandInServer().start();
		System.out.println("stand-in servers on 127.0.0.1:80 and :443");
	}
}
