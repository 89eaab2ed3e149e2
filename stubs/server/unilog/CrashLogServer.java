/*
 * Stand-in for the Unicom crash log server (CrashReporter's CRASH_URL): an HTTPS server on loopback
 * at that URL's port and path, which keeps each report posted to it and answers "SUCCESS". The
 * tests and the start point the URL's host name at this machine with stubs/hosts; its certificate
 * is the build's target/unilog.p12, the default key and trust store set in the pom.
 */
package unilog;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class CrashLogServer {
	private static final List<String> reports = new CopyOnWriteArrayList<>();
	private static HttpsServer server;

	/** Starts the server once per process. */
	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server != null) {
			return;
		}
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8061), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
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
