// Stand-in for the company's servers, which can't be had here: static.courier-service.example (files),
// logistics.courier-service.example (order and express APIs) and m.shipping-service.example (push sync).
// One HTTP server on 127.0.0.1:80; stubs/hosts points the three names at this machine.
package courier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CourierServer {

	private final HttpServer server;
	// order and express numbers already recorded
	private final Set<String> recorded = ConcurrentHashMap.newKeySet();

	/** Serves the files under folder, and the APIs, until stop(). */
	public CourierServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		api("/logistics/order/conformAcceptGoods", "该订单已处理",
				"orderNo", "wly", "logistics_verify_code", "user_id");
		api("/logistics/express/saveExpressNo", "该快递单号已录入",
				"express_no", "id", "wly_id", "logistics_verify_code");
		api("/message/syncDeviceInfo", null, "user_id", "alias", "isOnlineAndroid", "user_type");
		server.start();
	}

	/** An API that needs all its parameters; with a duplicate message, each value of the first is taken once. */
	private void api(final String path, final String duplicate, final String... params) {
		server.createContext(path, exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length < 2 ? ""
						: URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
			int rescode = 200;
			String msg = "ok";
			for (String name : params) {
				if (query.getOrDefault(name, "").isEmpty()) {
					rescode = 400;
					msg = "缺少参数" + name;
				}
			}
			if (rescode == 200 && duplicate != null && !recorded.add(path + "?" + query.get(params[0]))) {
				rescode = 300;
				msg = duplicate;
			}
			String json = "{\"rescode\":" + rescode + ",\"msg\":\"" + msg + "\"}";
			reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
		});
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
