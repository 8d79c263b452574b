package stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the library's catalogue server (the fixed address of LibraryApi, property library.host; the tests
 * use 127.0.0.1:8991): one entry /F whose query names the function. Pages are built from
 * stubs/data/library/catalogue.txt: the login-session form, the reader login, the search form, the search result
 * list, a book's record, and a logged-in reader's loan history. The session is a cookie; the form actions carry
 * it in the path as well.
 */
public final class LibraryCatalogueHandler extends HostHandler {

	static final String COOKIE = "LIBSESSION";
	static final int PAGE = 20;

	/** A session: the reader logged in (or null). */
	static final class Session {
		String reader;
	}

	private static List<String[]> records;
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	@Override
	public String[] hosts() {
		return new String[] { "127.0.0.1:8991" };
	}

	@Override
	public int[] ports() {
		return new int[] { 8991 };
	}

	/** The catalogue's records, each split on tabs (first field the kind: book, copy, reader, history). */
	static synchronized List<String[]> records() throws IOException {
		if (records == null) {
			List<String[]> list = new ArrayList<String[]>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(StubServers.data("library/catalogue.txt")), StandardCharsets.UTF_8));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						list.add(line.split("\t", -1));
					}
				}
			} finally {
				reader.close();
			}
			records = list;
		}
		return records;
	}

	static List<String[]> records(String kind, int field, String value) throws IOException {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records()) {
			if (r[0].equals(kind) && (value == null || r[field].equals(value))) {
				found.add(r);
			}
		}
		return found;
	}

	static String[] book(String id) throws IOException {
		List<String[]> found = records("book", 1, id);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String sid = null;
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				c = c.trim();
				if (c.startsWith(COOKIE + "=")) {
					sid = c.substring(COOKIE.length() + 1);
				}
			}
		}
		Session session;
		synchronized (sessions) {
			session = sid == null ? null : sessions.get(sid);
			if (session == null) {
				sid = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
				session = new Session();
				sessions.put(sid, session);
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
			}
		}
		if (!exchange.getRequestURI().getPath().startsWith("/F")) {
			Exchanges.send(exchange, 404, "text/plain", "not found");
			return;
		}
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/F/" + sid;
		Map<String, String> params = Exchanges.form(exchange);
		String func = String.valueOf(params.get("func"));
		String body;
		if (func.equals("file") && "login-session".equals(params.get("file_name"))) {
			body = "<form method=\"post\" action=\"" + base + "\" name=\"form1\">"
					+ "<input type=\"hidden\" name=\"func\" value=\"login-session\">"
					+ "借书证号 <input name=\"reader_id\"> 密码 <input type=\"password\" name=\"bor_verification\">"
					+ "<input type=\"submit\" value=\"登录\"></form>";
		} else if (func.equals("login-session")) {
			body = login(session, params.get("reader_id"), params.get("bor_verification"));
		} else if (func.equals("option-update")) {
			body = "<form method=\"get\" action=\"" + base + "\" name=\"form1\">"
					+ "<input type=\"hidden\" name=\"func\" value=\"find-b\">"
					+ "<input name=\"request\"><input type=\"submit\" value=\"检索\"></form>";
		} else if (func.equals("find-b")) {
			body = shortList(base, search(String.valueOf(params.get("request"))), 1);
		} else if (func.equals("full-set-set")) {
			body = record(base, book(params.get("doc_number")));
		} else if (func.equals("bor-history-loan")) {
			body = session.reader == null ? "<p>请先登录</p>" : history(session.reader);
		} else {
			body = "<p>未知功能：" + func + "</p>";
		}
		Exchanges.send(exchange, 200, "text/html", "<html><body>" + body + "</body></html>");
	}

	private String login(Session session, String readerId, String password) throws IOException {
		for (String[] r : records("reader", 1, readerId == null ? "" : readerId)) {
			if (r[2].equals(password)) {
				session.reader = r[1];
				return "<p>欢迎，" + r[3] + "</p>";
			}
		}
		session.reader = null;
		return "<p>借书证号或密码错误</p>";
	}

	/** Books whose title, author, publisher or ISBN contains the words, case ignored. */
	private static List<String[]> search(String request) throws IOException {
		String words = request.trim().toLowerCase(Locale.ROOT);
		List<String[]> hits = new ArrayList<String[]>();
		for (String[] b : records("book", 0, null)) {
			String text = (b[2] + " " + b[3] + " " + b[5] + " " + b[7]).toLowerCase(Locale.ROOT);
			if (!words.isEmpty() && text.contains(words)) {
				hits.add(b);
			}
		}
		return hits;
	}

	/** The result list from record number first on, at most PAGE records. */
	private static String shortList(String base, List<String[]> hits, int first) throws IOException {
		int last = Math.min(hits.size(), first + PAGE - 1);
		StringBuilder sb = new StringBuilder();
		sb.append("<div id=\"hitnum\">记录 ").append(first).append(" - ").append(last).append("，共 ")
				.append(hits.size()).append(" (最多显示 1000 条)</div>");
		for (int i = first; i <= last; i++) {
			String[] b = hits.get(i - 1);
			sb.append("<table class=\"items\"><tr><td class=\"itemtitle\"><a href=\"").append(base)
					.append("?func=full-set-set&amp;doc_number=").append(b[1]).append("\">").append(b[2])
					.append("</a></td></tr><tr><td class=\"content\">").append(b[3])
					.append("</td><td class=\"content\">").append(b[4]).append("</td><td class=\"content\">")
					.append(b[5]).append("</td><td class=\"content\">").append(b[6]).append("</td></tr><tr><td class=\"libs\">");
			Map<String, int[]> libs = new LinkedHashMap<String, int[]>();
			for (String[] c : records("copy", 1, b[1])) {
				int[] n = libs.computeIfAbsent(c[3], k -> new int[2]);
				n[1]++;
				if (c[4].equals("在架")) {
					n[0]++;
				}
			}
			for (Map.Entry<String, int[]> e : libs.entrySet()) {
				sb.append(e.getKey()).append("(").append(e.getValue()[0]).append("/").append(e.getValue()[1]).append(") ");
			}
			sb.append("</td></tr></table>");
		}
		return sb.toString();
	}

	/** A book's record: ISBN first, the link to its holdings last. */
	private static String record(String base, String[] b) {
		if (b == null) {
			return "<p>记录不存在</p>";
		}
		return "<table cellspacing=\"2\"><tr><td>ISBN</td><td><a href=\"" + base + "?func=find-b&amp;request=" + b[7]
				+ "\">" + b[7] + " : 平装</a></td></tr><tr><td>题名</td><td>" + b[2] + "</td></tr><tr><td>著者</td><td>"
				+ b[3] + "</td></tr><tr><td>出版</td><td>" + b[5] + ", " + b[6] + "</td></tr><tr><td>索书号</td><td>" + b[4]
				+ "</td></tr><tr><td>馆藏</td><td><a href=\"" + base + "?func=item-global&amp;doc_number=" + b[1]
				+ "\">全部馆藏</a></td></tr></table>";
	}

	/** The reader's returned loans: author, title, due, returned, fine. */
	private static String history(String reader) throws IOException {
		StringBuilder sb = new StringBuilder("<table><tr><th>序号</th><th>著者</th><th>题名</th><th>出版年</th><th>应还日期</th>"
				+ "<th></th><th>归还日期</th><th></th><th>罚款</th><th>馆藏地</th></tr>");
		int n = 0;
		for (String[] h : records("history", 1, reader)) {
			String[] b = book(h[2]);
			sb.append("<tr><td>").append(++n).append("</td><td>").append(b[3]).append("</td><td>").append(b[2])
					.append("</td><td>").append(b[6]).append("</td><td>").append(h[3]).append("</td><td></td><td>")
					.append(h[4]).append("</td><td></td><td>").append(h[5]).append("</td><td>")
					.append(records("copy", 1, b[1]).get(0)[3]).append("</td></tr>");
		}
		return sb.append("</table>").toString();
	}
}
