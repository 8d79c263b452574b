package stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for api.douban.com's book lookup: GET /v2/book/isbn/{isbn} answers the book's title and summary from
 * the library catalogue (stubs/data/library/catalogue.txt), hyphens in the ISBN ignored; unknown books get 404.
 */
public final class DoubanHandler extends HostHandler {

	private static final String PREFIX = "/v2/book/isbn/";

	@Override
	public String[] hosts() {
		return new String[] { "api.douban.com" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(PREFIX)) {
			String isbn = path.substring(PREFIX.length()).replace("-", "");
			for (String[] b : LibraryCatalogueHandler.records("book", 0, null)) {
				if (!isbn.isEmpty() && b[7].replace("-", "").equals(isbn)) {
					Exchanges.send(exchange, 200, "application/json", "{\"isbn13\":" + Exchanges.quote(isbn)
							+ ",\"title\":" + Exchanges.quote(b[2]) + ",\"summary\":" + Exchanges.quote(b[8]) + "}");
					return;
				}
			}
		}
		Exchanges.send(exchange, 404, "application/json", "{\"msg\":\"book_not_found\",\"code\":6000}");
	}
}
