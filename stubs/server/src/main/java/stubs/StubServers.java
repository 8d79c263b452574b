package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The stub servers: the hosts the code names can't be had here, so one HTTP server on 127.0.0.1 answers for all
 * of them, routing each request by its Host header to the handler of that host. The handlers are listed in
 * stubs/handlers (one class a line) and serve from the data files under stubs/data. Port 80 is always served,
 * since the code's URLs name no port; a handler adds the other ports it needs. stubs/hosts maps every name to
 * 127.0.0.1 (the runs pass it as jdk.net.hosts.file).
 */
public final class StubServers {

	private static final Map<String, HostHandler> handlers = new HashMap<String, HostHandler>();

	private StubServers() {
	}

	/** The folder of the stubs, stubs/ under the working directory unless the property stubs.dir names another. */
	public static File dir() {
		return new File(System.getProperty("stubs.dir", "stubs"));
	}

	/** A data file under stubs/data. */
	public static File data(String name) {
		return new File(dir(), "data/" + name);
	}

	/**
	 * Starts the servers once in this JVM; later calls do nothing. The mark is a system property, since each
	 * Robolectric sandbox loads this class anew.
	 */
	public static synchronized void start() throws IOException {
		if (Boolean.getBoolean("stubs.started")) {
			return;
		}
		TreeSet<Integer> ports = new TreeSet<Integer>();
		ports.add(80);
		BufferedReader reader = new BufferedReader(new FileReader(new File(dir(), "handlers")));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				HostHandler handler = (HostHandler) Class.forName(line).getDeclaredConstructor().newInstance();
				for (String host : handler.hosts()) {
					handlers.put(host.toLowerCase(Locale.ROOT), handler);
				}
				for (int port : handler.ports()) {
					ports.add(port);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		} finally {
			reader.close();
		}
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			server.createContext("/", StubServers::route);
			server.start();
		}
		System.setProperty("stubs.started", "true");
	}

	private static void route(HttpExchange exchange) throws IOException {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
			HostHandler handler = handlers.get(host);
			if (handler == null && host.indexOf(':') > 0) {
				handler = handlers.get(host.substring(0, host.indexOf(':')));
			}
			if (handler == null) {
				Exchanges.send(exchange, 404, "text/plain", "no stub for host " + host);
			} else {
				handler.handle(exchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			Exchanges.send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}
}
