package stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for campus-api.example (ApiConfig.baseUrl), the switch-course list: POST
 * /index.php/teachmanage_c/getSwitchCourse with stu_no answers {"list":[...]} from data/teach/switchcourses.tsv,
 * or a short body without "list" when the student has none.
 */
public class CampusApiHandler extends HostHandler {

	@Override
	public String[] hosts() {
		return new String[] { "campus-api.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/index.php/teachmanage_c/getSwitchCourse")) {
			Exchanges.send(exchange, 404, "text/plain", "not found");
			return;
		}
		String stuNo = String.valueOf(Exchanges.form(exchange).get("stu_no"));
		String[] keys = { "switchcourse_seq", "course_name", "old_addr", "new_addr", "apply_time" };
		StringBuilder list = new StringBuilder();
		for (String[] row : UemsHandler.rows("switchcourses.tsv")) {
			if (row[0].equals(stuNo)) {
				list.append(list.length() > 0 ? "," : "").append('{');
				for (int k = 0; k < keys.length; k++) {
					list.append(k > 0 ? "," : "").append(Exchanges.quote(keys[k])).append(':').append(Exchanges.quote(row[k + 1]));
				}
				list.append('}');
			}
		}
		Exchanges.send(exchange, 200, "application/json",
				list.length() > 0 ? "{\"list\":[" + list + "]}" : "{\"term\":\"\",\"term_num\":\"\"}");
	}
}
