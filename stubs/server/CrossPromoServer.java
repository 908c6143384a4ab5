/*
 * Stand-in for the cross-promotion server, which can't be had here. It serves, on this machine,
 * the set of an app id as JSON (GET /<appId>.json, from data/<appId>.json) and the icons that the
 * sets name (GET /icons/<name>, from data/icons/). Start it by hand from the project's root with
 *   java stubs/server/CrossPromoServer.java [port]
 * (port 8765 by default, the one that the app's crosspromo_url string names).
 */
package crosspromoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CrossPromoServer {
	public static final int PORT = 8765;

	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File(dataDir, path);
			boolean found = !path.contains("..") && file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type",
					path.endsWith(".json") ? "application/json" : "image/png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port, new File("stubs/server/data"));
		System.out.println("Cross-promotion server stand-in on http://localhost:" + port + "/");
	}
}
