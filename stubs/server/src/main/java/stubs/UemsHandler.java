package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the teaching system (uems.sysu.edu.cn/jwxt) that JwxtClient talks to. GET /jwxt/ opens a session
 * (JSESSIONID cookie); the login POST binds the session to a student whose password is in data/teach/students.tsv
 * (302) or shows the login page again (200); the score, timetable, CET and exam-time requests (render: unieap, a
 * JSON-like body) answer the session's student's rows from data/teach/*.tsv, and 403 without a logged-in session.
 */
public class UemsHandler extends HostHandler {

	/** session id -> student number ("" until logged in) */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	@Override
	public String[] hosts() {
		return new String[] { "uems.sysu.edu.cn" };
	}

	/** The rows of a tab-separated data file under data/teach/, comment lines left out. */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(StubServers.data("teach/" + name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	private String session(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher m = Pattern.compile("JSESSIONID=([\\w-]+)").matcher(cookies == null ? "" : cookies);
		return m.find() && sessions.containsKey(m.group(1)) ? m.group(1) : null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String id = session(exchange);
		if (path.equals("/jwxt/") && exchange.getRequestMethod().equals("GET")) {
			id = UUID.randomUUID().toString();
			sessions.put(id, "");
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/jwxt");
			Exchanges.send(exchange, 200, "text/html", LOGIN_PAGE);
			return;
		}
		if (path.equals("/jwxt/j_unieap_security_check.do")) {
			Map<String, String> form = Exchanges.form(exchange);
			if (id != null) {
				for (String[] student : rows("students.tsv")) {
					if (student[0].equals(form.get("j_username")) && student[1].equals(form.get("j_password"))) {
						sessions.put(id, student[0]);
						exchange.getResponseHeaders().add("Location", "/jwxt/edu/index.jsp");
						Exchanges.send(exchange, 302, "text/html", "");
						return;
					}
				}
			}
			Exchanges.send(exchange, 200, "text/html", LOGIN_PAGE);
			return;
		}
		String stuNo = id == null ? "" : sessions.get(id);
		if (stuNo.isEmpty()) {
			Exchanges.send(exchange, 403, "text/plain", "no session");
			return;
		}
		String body = new String(Exchanges.body(exchange), StandardCharsets.UTF_8);
		String method = String.valueOf(Exchanges.query(exchange).get("method"));
		if (method.equals("getKccjList")) {
			Map<String, String> filter = new HashMap<String, String>();
			Matcher m = Pattern.compile("\"value\": \"'([^']*)'\", \"condition\": \" = \", \"property\": \"t\\.(\\w+)\"").matcher(body);
			while (m.find()) {
				filter.put(m.group(2), m.group(1));
			}
			String[] keys = { "xn", "xq", "pylbm", "kcmc", "kclb", "zzcj", "jd", "xf", "jxbpm", "sftg", "zpcj" };
			List<String[]> rows = new ArrayList<String[]>();
			for (String[] row : rows("scores.tsv")) {
				if (row[0].equals(stuNo) && row[1].equals(filter.get("xn")) && row[2].equals(filter.get("xq"))
						&& row[3].equals(filter.get("pylbm"))) {
					rows.add(row);
				}
			}
			Exchanges.send(exchange, 200, "application/json", store("kccjStore", keys, rows));
		} else if (method.equals("getList")) {
			Matcher m = Pattern.compile("\"args\": \\[\"([^\"]*)\", \"([^\"]*)\"\\]").matcher(body);
			String termNum = "", term = "";
			if (m.find()) {
				termNum = m.group(1);
				term = m.group(2);
			}
			Exchanges.send(exchange, 200, "application/json",
					"{\"body\":{\"parameters\":{\"rs\":" + Exchanges.quote(timetable(stuNo, term, termNum)) + "}}}");
		} else if (method.equals("getCetcjList")) {
			Exchanges.send(exchange, 200, "application/json", store("cetcjStore", null, mine("cet.tsv", stuNo)));
		} else if (method.equals("getKssjList")) {
			Exchanges.send(exchange, 200, "application/json", store("kssjStore", null, mine("exams.tsv", stuNo)));
		} else {
			Exchanges.send(exchange, 404, "text/plain", "no such action");
		}
	}

	private static List<String[]> mine(String file, String stuNo) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : rows(file)) {
			if (row[0].equals(stuNo)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** body.dataStores.NAME.rowSet.primary; keys name the columns after the student number (null: the file's header). */
	private static String store(String name, String[] keys, List<String[]> rows) throws IOException {
		if (keys == null) {
			String file = name.equals("cetcjStore") ? "cet.tsv" : "exams.tsv";
			String header = Files.readAllLines(StubServers.data("teach/" + file).toPath(), StandardCharsets.UTF_8).get(0);
			String[] all = header.substring(2).split("\t");
			keys = Arrays.copyOfRange(all, 1, all.length);
		}
		StringBuilder sb = new StringBuilder("{\"body\":{\"dataStores\":{\"" + name + "\":{\"rowSet\":{\"primary\":[");
		for (int r = 0; r < rows.size(); r++) {
			sb.append(r > 0 ? "," : "").append('{');
			for (int k = 0; k < keys.length; k++) {
				sb.append(k > 0 ? "," : "").append(Exchanges.quote(keys[k])).append(':')
						.append(Exchanges.quote(rows.get(r)[k + 1]));
			}
			sb.append('}');
		}
		return sb.append("]}}}}}").toString();
	}

	/** The #subprinttable1 table: a header row, then one row per period with a label cell and 7 day cells (rowspan). */
	private static String timetable(String stuNo, String term, String termNum) throws IOException {
		String[][] cells = new String[12][7];
		for (String[] row : rows("courses.tsv")) {
			if (row[0].equals(stuNo) && row[1].equals(term) && row[2].equals(termNum)) {
				int day = Integer.parseInt(row[3]) - 1, first = Integer.parseInt(row[4]) - 1, n = Integer.parseInt(row[5]);
				cells[first][day] = "<td" + (n > 1 ? " rowspan=\"" + n + "\"" : "") + ">" + row[6] + "</td>";
				for (int p = first + 1; p < first + n; p++) {
					cells[p][day] = "";
				}
			}
		}
		StringBuilder sb = new StringBuilder("<table id=\"subprinttable1\"><tr><td>节次</td>");
		for (String day : new String[] { "一", "二", "三", "四", "五", "六", "日" }) {
			sb.append("<td>星期").append(day).append("</td>");
		}
		sb.append("</tr>");
		for (int p = 0; p < 12; p++) {
			sb.append("<tr><td>第").append(p + 1).append("节</td>");
			for (int d = 0; d < 7; d++) {
				sb.append(cells[p][d] == null ? "<td>&nbsp;</td>" : cells[p][d]);
			}
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}

	private static final String LOGIN_PAGE = "<html><body><form action=\"j_unieap_security_check.do\" method=\"post\">"
			+ "<input name=\"j_username\"><input name=\"j_password\" type=\"password\"></form></body></html>";
}
