// Stands in for the studio's message server and the licensing server, which cannot be had.
// Listens on 127.0.0.1 only; the message path answers the given message, the licensing path always refuses.
// Point the app at it with the system property reactor.server = baseUrl().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandInServers {
	private static HttpServer server;
	private static volatile String lastLicenceForm;

	/** Starts both stand-ins on a free port; returns baseUrl() */
	public static String start(String messageFileContent) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/m/servermessage.php", ex -> answer(ex, messageFileContent));
		server.createContext("/m/licensing/licensing.php", ex -> {
			lastLicenceForm = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer(ex, "f");
		});
		server.start();
		return baseUrl();
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The form body of the last licensing request, or null */
	public static String lastLicenceForm() {
		return lastLicenceForm;
	}

	public static void stop() {
		server.stop(0);
		lastLicenceForm = null;
	}

	/** Serves the message file args[0] (none: an empty answer) until killed */
	public static void main(String[] args) throws IOException {
		String message = args.length > 0 ? new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8) : "";
		System.out.println(start(message));
	}
}
