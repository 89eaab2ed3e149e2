/*
 * Stand-in for the Unicom crash log server (CrashReporter's CRASH_URL): an HTTP server on loopback
 * at that URL's port and path, which keeps each report posted to it and answers "SUCCESS". The
 * tests and the start point the URL's host name at this machine with stubs/hosts.
 */
package unilog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashLogServer {
	private static final List<String> reports = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	/** Starts the server once per process. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8061), 0);
		server.createContext("/logserver/unipay/unipaycash", exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = "SUCCESS".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	/** The reports posted so far. */
	public static List<String> reports() {
		return reports;
	}
}
