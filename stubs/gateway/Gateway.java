/*
 * Stand-in for the game's gateway, a server that is not rebuilt here: a plain HTTP server on
 * 127.0.0.1 (a free port) with the JDK's com.sun.net.httpserver. It answers the update check
 * (paths ending update_ucly.jsp or update.jsp) with "0|", or, when started with an update
 * package, "1|" and its own URL for that package, whose bytes it serves; http.do creates an
 * order for a request with an amount, and answers "ok" to anything else (statistics).
 * It prints each request and keeps it in requests.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Gateway {
	/** Each request's form fields, with its path under "path". */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final byte[] updatePackage;
	private HttpServer server;
	private int orders;

	/** updatePackage: the bytes of a newer version to offer, or null for none. */
	public Gateway(byte[] updatePackage) {
		this.updatePackage = updatePackage;
	}

	public Gateway start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** This gateway's address for a path under /game_gateway/. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/game_gateway/" + path;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		fields.put("path", path);
		requests.add(fields);
		System.out.println("gateway: " + exchange.getRequestMethod() + " " + fields);

		byte[] answer;
		if (path.endsWith("update_ucly.jsp") || path.endsWith("update.jsp")) {
			answer = (updatePackage == null ? "0|" : "1|" + url("download/Sanguo.apk")).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("download/Sanguo.apk") && updatePackage != null) {
			answer = updatePackage;
		} else if (path.endsWith("http.do") && fields.containsKey("amount")) {
			String orderNo;
			synchronized (this) {
				orderNo = fields.get("channel") + "-" + fields.get("playerid") + "-" + (++orders);
			}
			answer = ("{\"code\":0,\"orderNo\":\"" + orderNo + "\"}").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("http.do")) {
			answer = "ok".getBytes(StandardCharsets.UTF_8);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
