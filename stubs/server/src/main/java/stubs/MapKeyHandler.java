package stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the map library's key check server (key.example, used by MapSdkManager.verify).
 * A key check stays in force, so this stand-in refuses every key: {"info":{"error":2}}.
 */
public final class MapKeyHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] { "key.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Exchanges.body(exchange);
		Exchanges.send(exchange, 200, "application/json", "{\"info\":{\"error\":2}}");
	}
}
