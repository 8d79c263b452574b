package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the campus servers campusinfo.example and campus.example (index.php): the one-time login key, the
 * notices, login and user info, forgotten password, certification, suggestions, push tags, the newest version and
 * the avatar images. It serves from stubs/data/start: users.tsv, notices.tsv, suggestions.tsv, version.properties and
 * avatars/; the certification checks the student's password in the teaching system's stub data, stubs/data/teach/students.tsv. What the app sends
 * (suggestions, push tags) is kept in memory while the server runs; users_c/baiduPushGet answers a user's push ids
 * and tags again.
 */
public class CampusHandler extends HostHandler {

	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int PAGE_SIZE = 10;
	private static final String[] LOGIN_FIELDS = { "iscertificated", "user_nickname", "user_name", "tel_long",
			"tel_short", "dormitory", "user_avatar", "signature" };
	private static final String[] INFO_FIELDS = { "user_nickname", "user_name", "gender", "birthday", "qq",
			"sina_weibo", "school", "stu_no", "academy", "major", "grade", "user_class" };

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	/** Suggestions, each with sug_user_no, sug_time, sug_content and sug_reply. */
	public static final List<Map<String, String>> suggestions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The push tags sent, by user. */
	public static final Map<String, Map<String, String>> pushTags = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

	public CampusHandler() throws IOException {
		for (Map<String, String> user : read("users.tsv")) {
			users.put(user.get("userNo"), user);
		}
		suggestions.clear();
		suggestions.addAll(read("suggestions.tsv"));
	}

	@Override
	public String[] hosts() {
		return new String[] { "campusinfo.example", "campus.example" };
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/avatar/")) {
			File file = StubServers.data("start/avatars/" + new File(path).getName());
			if (file.isFile()) {
				Exchanges.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			} else {
				Exchanges.send(exchange, 404, "text/plain", "no such image");
			}
			return;
		}
		Map<String, String> form = Exchanges.form(exchange);
		String action = path.startsWith("/index.php/") ? path.substring("/index.php/".length()) : path;
		String reply;
		if (action.equals("firstlogin")) {
			StringBuilder key = new StringBuilder();
			for (int i = 0; i < 34; i++) {
				key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
			}
			reply = key.toString();
		} else if (action.equals("notice_c/getNoticeTitleV2")) {
			reply = notices(value(form, "keyword"), value(form, "pageNum"));
		} else if (action.equals("users_c/userLogin") || action.equals("users_c/getUserInfor")) {
			reply = login(value(form, "userNo"), value(form, "userPsw"));
		} else if (action.equals("users_c/userForgotPsw")) {
			reply = users.containsKey(value(form, "userNo")) ? "RIGHT" : "NOEXIST";
		} else if (action.equals("users_c/setPlanCertificate")) {
			reply = certificate(value(form, "userNo"), value(form, "stuNo"), value(form, "stuPsw"));
		} else if (action.equals("users_c/baiduPushAdd")) {
			pushTags.put(value(form, "userNo"), form);
			reply = "OK";
		} else if (action.equals("users_c/baiduPushGet")) {
			reply = pushRegistration(value(form, "userNo"));
		} else if (action.equals("suggest_c/insert_suggest")) {
			reply = insertSuggestion(value(form, "sug_user_no"), value(form, "sug_content"));
		} else if (action.equals("suggest_c/get_suggest")) {
			reply = listSuggestions(value(form, "sug_user_no"));
		} else if (action.equals("version_c/newest")) {
			Properties version = new Properties();
			FileInputStream in = new FileInputStream(StubServers.data("start/version.properties"));
			try {
				version.load(in);
			} finally {
				in.close();
			}
			reply = "{\"version_code\":" + Integer.parseInt(version.getProperty("version_code").trim())
					+ ",\"version_name\":" + Exchanges.quote(version.getProperty("version_name").trim())
					+ ",\"download_url\":" + Exchanges.quote(version.getProperty("download_url").trim()) + "}";
		} else {
			Exchanges.send(exchange, 404, "text/plain", "no such page " + path);
			return;
		}
		Exchanges.send(exchange, 200, "text/html", reply);
	}

	private String notices(String keyword, String pageNum) throws IOException {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> notice : read("notices.tsv")) {
			if (notice.get("title").contains(keyword)) {
				found.add(notice);
			}
		}
		Collections.sort(found, (a, b) -> b.get("publish_time").compareTo(a.get("publish_time")));
		int page = pageNum.isEmpty() ? 0 : Integer.parseInt(pageNum);
		StringBuilder list = new StringBuilder();
		for (int i = page * PAGE_SIZE; i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
			list.append(list.length() == 0 ? "" : ",").append("{\"title\":").append(Exchanges.quote(found.get(i).get("title")))
					.append(",\"publish_time\":").append(Exchanges.quote(found.get(i).get("publish_time"))).append("}");
		}
		return "{\"totalNum\":" + found.size() + ",\"pageSize\":" + PAGE_SIZE + ",\"list\":[" + list + "]}";
	}

	/** Both the login and the user info answer with every field of the user (the app reads some of each from either). */
	private synchronized String login(String userNo, String userPsw) {
		Map<String, String> user = users.get(userNo);
		if (user == null) {
			return "{\"status\":\"NOTEXIST\"}";
		}
		if (!user.get("userPsw").equals(userPsw)) {
			return "{\"status\":\"PSWWRONG\"}";
		}
		StringBuilder json = new StringBuilder("{\"status\":\"SUCCESS\"");
		for (String field : LOGIN_FIELDS) {
			json.append(",\"").append(field).append("\":").append(Exchanges.quote(user.get(field)));
		}
		for (String field : INFO_FIELDS) {
			if (!json.toString().contains("\"" + field + "\":")) {
				json.append(",\"").append(field).append("\":").append(Exchanges.quote(user.get(field)));
			}
		}
		return json.append("}").toString();
	}

	/**
	 * Checks the student's password against the teaching system's stub data (stubs/data/teach/students.tsv); on
	 * success the user is certified with that student number.
	 */
	private synchronized String certificate(String userNo, String stuNo, String stuPsw) throws IOException {
		Map<String, String> user = users.get(userNo);
		if (user == null) {
			return "NOEXIST";
		}
		for (String line : Files.readAllLines(StubServers.data("teach/students.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] cells = line.split("\t");
			if (!line.startsWith("#") && cells.length > 1 && cells[0].equals(stuNo) && cells[1].equals(stuPsw)) {
				user.put("iscertificated", "1");
				user.put("stu_no", stuNo);
				return "RIGHT";
			}
		}
		return "WRONG";
	}

	/** A user's push registration as JSON, its fields as sent; {} when there is none. */
	private String pushRegistration(String userNo) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> field : pushTags.getOrDefault(userNo, Collections.emptyMap()).entrySet()) {
			json.append(json.length() == 1 ? "" : ",").append(Exchanges.quote(field.getKey())).append(':').append(Exchanges.quote(field.getValue()));
		}
		return json.append("}").toString();
	}

	private String insertSuggestion(String userNo, String content) {
		if (!users.containsKey(userNo) || content.trim().isEmpty()) {
			return "ERROR";
		}
		Map<String, String> suggestion = new LinkedHashMap<String, String>();
		suggestion.put("sug_user_no", userNo);
		suggestion.put("sug_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		suggestion.put("sug_content", content);
		suggestion.put("sug_reply", "");
		suggestions.add(suggestion);
		return "OK";
	}

	private String listSuggestions(String userNo) {
		StringBuilder json = new StringBuilder("[");
		synchronized (suggestions) {
			for (Map<String, String> suggestion : suggestions) {
				if (suggestion.get("sug_user_no").equals(userNo)) {
					json.append(json.length() == 1 ? "" : ",").append("{\"sug_time\":").append(Exchanges.quote(suggestion.get("sug_time")))
							.append(",\"sug_content\":").append(Exchanges.quote(suggestion.get("sug_content")))
							.append(",\"sug_reply\":").append(Exchanges.quote(suggestion.get("sug_reply"))).append("}");
				}
			}
		}
		return json.append("]").toString();
	}

	private static String value(Map<String, String> form, String key) {
		return form.containsKey(key) ? form.get(key) : "";
	}

	/** A tab-separated data file with a header line: one map per row, keyed by the header. */
	static List<Map<String, String>> read(String name) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(StubServers.data("start/" + name)), StandardCharsets.UTF_8));
		try {
			String[] header = reader.readLine().split("\t", -1);
			for (String line; (line = reader.readLine()) != null;) {
				if (line.isEmpty()) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length; i++) {
					row.put(header[i], i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
		} finally {
			reader.close();
		}
		return rows;
	}
}
