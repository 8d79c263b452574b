package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the map library's configuration server (config.example). /server_list?op=&ba=
 * answers from data/mapapi/server_list.txt: {"update":1,"batch","operator","dns":[{dnsname,
 * used_ip, ips}]} with the operator's hosts when the client's batch (ba) is older than the
 * data's, else {"update":0}.
 */
public final class MapConfigHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] { "config.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/server_list")) {
			Exchanges.send(exchange, 404, "text/plain", "unknown path");
			return;
		}
		Map<String, String> query = Exchanges.query(exchange);
		String op = query.getOrDefault("op", "");
		int clientBatch = number(query.get("ba"));
		int batch = 0;
		StringBuilder dns = new StringBuilder();
		for (String line : Files.readAllLines(StubServers.data("mapapi/server_list.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("batch")) {
				batch = number(f[1]);
			} else if (f.length >= 3 && f[0].equals(op)) {
				dns.append(dns.length() == 0 ? "" : ",").append("{\"dnsname\":").append(Exchanges.quote(f[1]))
						.append(",\"used_ip\":").append(Boolean.parseBoolean(f[2])).append(",\"ips\":[");
				for (int i = 3; i < f.length; i++) {
					dns.append(i > 3 ? "," : "").append(Exchanges.quote(f[i]));
				}
				dns.append("]}");
			}
		}
		String answer = dns.length() == 0 || clientBatch >= batch ? "{\"update\":0}"
				: "{\"update\":1,\"batch\":" + batch + ",\"operator\":" + number(op) + ",\"dns\":[" + dns + "]}";
		Exchanges.send(exchange, 200, "application/json", answer);
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
