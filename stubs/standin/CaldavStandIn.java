/*
 * Stand-in for Google's CalDAV server (apidata.googleusercontent.com/caldav/v2/<account>): every
 * request is handed on, as it came, to a real CalDAV server, Debian's radicale, started on first
 * use on a free port of 127.0.0.1 with its storage in a temporary folder; anyone may read and
 * write there, the account's token is not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CaldavStandIn implements HttpHandler {

	/** Headers this stand-in sets itself. */
	private static final List<String> OWN_HEADERS = Arrays.asList("connection", "content-length", "host",
			"transfer-encoding", "keep-alive");

	private Process radicale;
	private int port;

	/** One answer of radicale. */
	public static final class Reply {
		public int status;
		public final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
		public byte[] body;

		public String text() throws IOException {
			return new String(body, "UTF-8");
		}
	}

	/**
	 * Starts radicale unless it runs, and waits until it takes connections.
	 */
	private synchronized int port() throws IOException {
		if (radicale != null) {
			return port;
		}
		File dir = File.createTempFile("radicale", "");
		dir.delete();
		dir.mkdirs();
		File rights = new File(dir, "rights");
		FileWriter writer = new FileWriter(rights);
		writer.write("[anyone]\nuser: .*\ncollection: .*\npermissions: RrWw\n");
		writer.close();
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		radicale = new ProcessBuilder("radicale", "-C", "", "-H", "127.0.0.1:" + port, "--auth-type", "none",
				"--rights-type", "from_file", "--rights-file", rights.getPath(),
				"--storage-filesystem-folder", new File(dir, "collections").getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return port;
			} catch (IOException notYet) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		throw new IOException("radicale did not start, see " + dir + "/log");
	}

	/**
	 * Sends one request to radicale on a connection of its own, which radicale closes after its
	 * answer.
	 */
	public Reply send(String method, String path, Map<String, List<String>> headers, byte[] body)
			throws IOException {
		Socket socket = new Socket("127.0.0.1", port());
		try {
			StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1:" + port
					+ "\r\nConnection: close\r\nContent-Length: " + body.length + "\r\n");
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				if (!OWN_HEADERS.contains(header.getKey().toLowerCase())) {
					for (String value : header.getValue()) {
						head.append(header.getKey()).append(": ").append(value).append("\r\n");
					}
				}
			}
			OutputStream out = socket.getOutputStream();
			out.write(head.append("\r\n").toString().getBytes("UTF-8"));
			out.write(body);
			out.flush();
			byte[] answer = StandInServer.readAll(socket.getInputStream());
			String text = new String(answer, "ISO-8859-1");
			int headEnd = text.indexOf("\r\n\r\n");
			String[] lines = text.substring(0, headEnd).split("\r\n");
			Reply reply = new Reply();
			reply.status = Integer.parseInt(lines[0].split(" ")[1]);
			for (int i = 1; i < lines.length; i++) {
				String name = lines[i].substring(0, lines[i].indexOf(':'));
				if (!reply.headers.containsKey(name)) {
					reply.headers.put(name, new ArrayList<String>());
				}
				reply.headers.get(name).add(lines[i].substring(name.length() + 1).trim());
			}
			reply.body = Arrays.copyOfRange(answer, headEnd + 4, answer.length);
			return reply;
		} finally {
			socket.close();
		}
	}

	/**
	 * Sends a request with a text body (or none) to radicale, e.g. PUT to put an event there, GET
	 * to read one.
	 */
	public Reply send(String method, String path, String body) throws IOException {
		return send(method, path, new HashMap<String, List<String>>(),
				body == null ? new byte[0] : body.getBytes("UTF-8"));
	}

	/**
	 * Makes the calendar collection at the path, with its parent collections.
	 */
	public void addCalendar(String path) throws IOException {
		for (int slash = path.indexOf('/', 1); slash < path.length() - 1; slash = path.indexOf('/', slash + 1)) {
			send("MKCOL", path.substring(0, slash + 1), null);
		}
		send("MKCALENDAR", path, null);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply = send(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
				exchange.getRequestHeaders(), StandInServer.readAll(exchange.getRequestBody()));
		for (Map.Entry<String, List<String>> header : reply.headers.entrySet()) {
			if (!OWN_HEADERS.contains(header.getKey().toLowerCase())) {
				exchange.getResponseHeaders().put(header.getKey(), header.getValue());
			}
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	public synchronized void stop() {
		if (radicale != null) {
			radicale.destroy();
			radicale = null;
		}
	}
}
