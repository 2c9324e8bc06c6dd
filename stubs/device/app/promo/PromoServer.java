// Stands in for the promo server: serves package.txt, dino_ad_freq.txt and banner.png on 127.0.0.1 and points the app's promo.url setting at itself.
package app.promo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class PromoServer implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, byte[]> files = new HashMap<>();

	public PromoServer (String packageName, int adFrequency, byte[] banner) throws IOException {
		files.put("/selfpromo/package.txt", packageName.getBytes(StandardCharsets.UTF_8));
		files.put("/selfpromo/dino_ad_freq.txt", Integer.toString(adFrequency).getBytes(StandardCharsets.UTF_8));
		files.put("/selfpromo/banner.png", banner);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("promo.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/selfpromo/");
	}

	@Override
	public void close () {
		System.clearProperty("promo.url");
		server.stop(0);
	}
}
