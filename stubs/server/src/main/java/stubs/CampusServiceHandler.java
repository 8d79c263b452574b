package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for campus-service.example, where the app keeps a copy of an imported timetable:
 * POST /index.php/teachmanage_c/insertCurriculum takes the week as a JSON array (one object a day with stu_no,
 * term, term_num, time_week, period_*), stores it under its student and term, and answers with the stored week.
 */
public class CampusServiceHandler extends HostHandler {

	/** "stu_no|term|term_num" -> the stored week */
	private final Map<String, String> weeks = new ConcurrentHashMap<String, String>();

	@Override
	public String[] hosts() {
		return new String[] { "campus-service.example" };
	}

	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/index.php/teachmanage_c/insertCurriculum")) {
			Exchanges.send(exchange, 404, "text/plain", "not found");
			return;
		}
		String week = new String(Exchanges.body(exchange), StandardCharsets.UTF_8).trim();
		if (!week.startsWith("[") || field(week, "stu_no").isEmpty()) {
			Exchanges.send(exchange, 400, "text/plain", "ERROR");
			return;
		}
		String key = field(week, "stu_no") + "|" + field(week, "term") + "|" + field(week, "term_num");
		weeks.put(key, week);
		Exchanges.send(exchange, 200, "application/json", weeks.get(key));
	}
}
