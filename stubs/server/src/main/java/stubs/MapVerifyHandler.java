package stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the map search key verification server that com.tencent.mapapi.map.QSearchVerifier asks
 * (host mapverify.example). It always refuses: every request is answered {"info":{"error":2}}, and 0 (allowed)
 * is never sent.
 */
public class MapVerifyHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] { "mapverify.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Exchanges.send(exchange, 200, "application/json", "{\"info\":{\"error\":2}}");
	}
}
