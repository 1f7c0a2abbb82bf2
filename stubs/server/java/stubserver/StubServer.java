// Stand-in for the app's backend and its image host (which cannot be had here), written from the app's
// callers: the HTTP side on the JDK's com.sun.net.httpserver, on one port of 127.0.0.1. The API lives
// under /obtatia/api (form POSTs answered with JSON, plus the about and lottery pages); every other path
// is the image host (PUT stores, GET serves). The data and the answers are in Backend.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	private static final String API = "/obtatia/api/";
	private static final String HTML = "text/html; charset=utf-8";

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Backend backend;

	private StubServer(int port) throws IOException {
		InetAddress host = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		backend = new Backend("http://" + host.getHostAddress() + ":" + http.getAddress().getPort());
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with fresh seeded data on the port (0 = any free port) of 127.0.0.1. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer: http://127.0.0.1:" + server.getPort() + API);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith(API)) {
				api(ex, method, path.substring(API.length()).split("/"), body);
			} else {
				// Upyun version suffixes such as "!UserIcon" name the same image.
				if (path.indexOf('!') >= 0) path = path.substring(0, path.indexOf('!'));
				if ("PUT".equals(method)) {
					backend.putImage(path, body);
					send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
				} else if ("GET".equals(method)) {
					byte[] image = backend.image(path);
					if (image == null) notFound(ex);
					else send(ex, 200, type(path), image);
				} else {
					send(ex, 405, HTML, new byte[0]);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, HTML, html(e.toString()));
		} finally {
			ex.close();
		}
	}

	/** p: the path after /obtatia/api/, e.g. [user, login, 1.0.0] or [draw, index, 5]. */
	private void api(HttpExchange ex, String method, String[] p, byte[] body) throws IOException {
		String name = p.length == 3 ? p[0] + "/" + p[1] : "";
		String page = null;
		if ("GET".equals(method) && name.equals("common/about")) page = backend.aboutPage(p[2]);
		else if ("GET".equals(method) && name.equals("draw/index")) page = backend.drawIndexPage(p[2]);
		else if ("POST".equals(method) && name.equals("draw/do")) page = backend.draw(p[2]);
		else if ("POST".equals(method) && !name.isEmpty()) {
			JsonObject answer = backend.call(name, form(body));
			int code = answer == null ? 404 : 200;
			if (answer == null) {
				answer = new JsonObject();
				answer.addProperty("status", 1);
				answer.addProperty("errMsg", "接口不存在");
			}
			send(ex, code, "application/json; charset=utf-8", Backend.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (page == null) notFound(ex);
		else send(ex, 200, HTML, page.getBytes(StandardCharsets.UTF_8));
	}

	/** An application/x-www-form-urlencoded UTF-8 body. */
	private static Map<String, String> form(byte[] body) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String type(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png")) return "image/png";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		if (lower.endsWith(".html")) return HTML;
		return "application/octet-stream";
	}

	private static byte[] html(String text) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + text.replace("<", "&lt;")
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, HTML, html("未找到"));
	}

	private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
