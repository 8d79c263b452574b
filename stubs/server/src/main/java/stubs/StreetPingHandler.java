package stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the usage statistics host ping.mapservice.example (com.tencent.street.StatsRecorder): it takes a
 * /stat?add=id|device|count report and keeps nothing.
 */
public final class StreetPingHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] {"ping.mapservice.example"};
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String add = Exchanges.query(exchange).get("add");
		boolean ok = add != null && add.split("\\|").length == 3;
		Exchanges.send(exchange, ok ? 200 : 400, "text/plain", ok ? "ok" : "bad report");
	}
}
