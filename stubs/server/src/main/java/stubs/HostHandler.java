package stubs;

import com.sun.net.httpserver.HttpHandler;

/** One stub host: the names it answers for (as in the Host header, with or without a port) and its extra ports. */
public abstract class HostHandler implements HttpHandler {

	public abstract String[] hosts();

	public int[] ports() {
		return new int[0];
	}
}
