package stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the street view key check auth.example (com.tencent.street.ApiKeyChecker): it refuses every key,
 * answering {"info":{"error":1}}.
 */
public final class StreetAuthHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] {"auth.example"};
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Exchanges.send(exchange, 200, "application/json", "{\"info\":{\"error\":1}}");
	}
}
