/*
 * Talks to the teaching-affairs web system through one shared HTTP client whose cookie store
 * carries the login session from call to call. login posts the static username and password, and
 * hasSession checks for cookies. The fetch methods post JSON query templates with their
 * placeholders replaced, read the body only on status 200, and hand it to a parser. Course scores,
 * exam times and level-exam scores come back as lists of maps. fetchTimetable instead extracts an
 * HTML timetable from the JSON, pivots it into one row per weekday, uploads those rows to a
 * separate service and returns that service's reply.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.timetable;

import android.util.Log;

import cxhttp.HttpResponse;
import cxhttp.client.config.RequestConfig;
import cxhttp.client.methods.CloseableHttpResponse;
import cxhttp.client.methods.HttpGet;
import cxhttp.client.methods.HttpUriRequest;
import cxhttp.client.methods.RequestBuilder;
import cxhttp.entity.StringEntity;
import cxhttp.impl.client.BasicCookieStore;
import cxhttp.impl.client.CloseableHttpClient;
import cxhttp.impl.client.DefaultHttpClient;
import cxhttp.impl.client.HttpClients;
import cxhttp.util.EntityUtils;

import java.net.URI;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.common.util.HttpClient;

public final class JwxtClient {

	/**
	 * Every request made through httpClient shares this store, so cookies set during login or
	 * hasSession go out with later fetches; hasSession also reads it to decide whether a session
	 * exists.
	 */
	public static BasicCookieStore cookieStore = new BasicCookieStore();

	/**
	 * Built once with cookieStore as its default store; every method here except uploadCurriculum
	 * and fetchServerDate sends through it, so they share one session.
	 */
	public static CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();

	/**
	 * Sent as j_username by login, and also written as stu_no into every timetable row built by
	 * parseTimetableHtml.
	 */
	public static String username = "";

	/**
	 * Sent as j_password by login.
	 */
	public static String password = "";

	public static Boolean isLoggedIn = false;

	/**
	 * Turns each day map into a JSON object carrying exactly the twenty keys of keyArr, collects
	 * them in one array, and posts its text with the common HttpClient rather than the shared
	 * session client; the method returns whatever that post returns.
	 */
	private static String uploadCurriculum(List<Map<String, Object>> dataList) {
		JSONArray jsonArray = new JSONArray();
		String[] keyArr = new String[] { "stu_no", "stu_name", "term",
				"term_num", "time_week", "period_first", "period_second",
				"period_third", "period_fourth", "period_fifth",
				"period_sixth", "period_seventh", "period_eightth",
				"period_nineth", "period_tenth", "period_eleventh",
				"period_twelfth", "period_thirteenth", "period_fourteenth",
				"period_fifteenth" };
		HttpClient httpClient = new HttpClient();
		for (int i = 0; i < dataList.size(); i++) {
			JSONObject json = new JSONObject();
			for (int j = 0; j < keyArr.length; j++) {
				try {
					Object obj = dataList.get(i).get(keyArr[j]);
					// Missing or null values become empty strings, so every object carries all
					// keys even when the timetable had fewer than fifteen period rows.
					if (obj != null) {
						json.put(keyArr[j], obj.toString());
					} else {
						json.put(keyArr[j], "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonArray.put(json);
		}
		String result = httpClient
				.post("http://campus-service.example/index.php/teachmanage_c/insertCurriculum",
						jsonArray.toString());
		Log.e("json", jsonArray.toString());
		return result;
	}

	/**
	 * Maps each row of body.dataStores.kccjStore.rowSet.primary to a map of display strings, with
	 * a Chinese label prefixed to each numeric field. Any missing path or field throws inside the
	 * try, and the whole result becomes null rather than a partial list.
	 */
	private static List<Map<String, Object>> parseCourseScores(String jsonString) {
		List<Map<String, Object>> courseScoreList = new ArrayList<Map<String, Object>>();
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonArray = json.getJSONObject("body")
					.getJSONObject("dataStores").getJSONObject("kccjStore")
					.getJSONObject("rowSet").getJSONArray("primary");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject courseJson = jsonArray.getJSONObject(i);
					Map<String, Object> scoreInfoMap = new HashMap<String, Object>();
					scoreInfoMap.put("ts_courseName",
							courseJson.get("kcmc"));
					// The category codes 11, 21, 30 and 10 are replaced by fixed labels; any other
					// code is passed through unchanged.
					if ("11".equals(courseJson.get("kclb"))) {
						scoreInfoMap.put("ts_courseType", "专必");
					} else if ("21".equals(courseJson.get("kclb"))) {
						scoreInfoMap.put("ts_courseType", "专选");
					} else if ("30".equals(courseJson.get("kclb"))) {
						scoreInfoMap.put("ts_courseType", "公选");
					} else if ("10".equals(courseJson.get("kclb"))) {
						scoreInfoMap.put("ts_courseType", "公必");
					} else {
						scoreInfoMap.put("ts_courseType", courseJson.get("kclb"));
					}
					scoreInfoMap.put("ts_courseScore",
							"成绩" + courseJson.getString("zzcj"));
					scoreInfoMap.put("ts_coursePointGrade",
							"绩点" + courseJson.getString("jd"));
					scoreInfoMap.put("ts_courseCredit",
							"学分" + courseJson.getString("xf"));
					scoreInfoMap.put("ts_course_ranking",
							"排名" + courseJson.getString("jxbpm"));

					// Only the exact string "1" counts as passed; any other value, including an
					// empty one, gives the not-passed text.
					if ("1".equals(courseJson.getString("sftg"))) {
						scoreInfoMap.put("ts_courseIsPass", "是否通过：是");
					} else {
						scoreInfoMap.put("ts_courseIsPass", "是否通过：否");
					}
					scoreInfoMap.put("ts_courseFinalScore",
							"原始成绩" + courseJson.getString("zpcj"));
					courseScoreList.add(scoreInfoMap);
				}
			} else {
				Log.i("score null", "score null");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return courseScoreList;
	}


	/**
	 * 考试时间：每行的键即考试时间页面绑定的键
	 */
	public static List<Map<String, String>> getCourseList() {
		// Delegates to fetchRows with the exam store name; each row keeps only the seven listed
		// keys, each empty when the server omits it.
		return fetchRows(
				"http://uems.sysu.edu.cn/jwxt/kssjcxAction/kssjcxAction.action?method=getKssjList",
				"kssjStore", new String[] { "examCourse", "userName",
						"examTime", "examClassroom", "examType", "examSeat",
						"examDistricts" });
	}

	/**
	 * 与fetchScores同样的请求形式，返回body.dataStores.store.rowSet.primary中各行的指定键，请求失败时返回null
	 */
	private static List<Map<String, String>> fetchRows(String url,
			String store, String[] keys) {
		try {
			// STORE is replaced everywhere it appears, so the store name fills both the dataStores
			// key and its name field, and it is the same name fetchRows reads back from the
			// response.
			String queryString = "{header:{\"code\": -100, \"message\": {\"title\": \"\", \"detail\": \"\"}},body:{dataStores:{STORE:{rowSet:{\"primary\":[],\"filter\":[],\"delete\":[]},name:\"STORE\",pageNumber:1,pageSize:50,recordCount:0}},parameters:{\"args\": [\"student\"]}}}"
					.replace("STORE", store);
			HttpUriRequest request = RequestBuilder.post().setUri(new URI(url))
					.addHeader("render", "unieap")
					.setEntity(new StringEntity(queryString)).build();
			CloseableHttpResponse response = null;
			try {
				response = httpClient.execute(request);
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					// The reply is read as UTF-8 and must contain
					// body.dataStores.<store>.rowSet.primary; a missing level throws, lands in the
					// outer catch and yields null.
					JSONArray rows = new JSONObject(EntityUtils.toString(
							response.getEntity(), Charset.forName("UTF-8")))
							.getJSONObject("body").getJSONObject("dataStores")
							.getJSONObject(store).getJSONObject("rowSet")
							.getJSONArray("primary");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < rows.length(); i++) {
						Map<String, String> row = new HashMap<String, String>();
						for (String key : keys) {
							// optString fills absent keys with an empty string, so every row map
							// holds all requested keys.
							row.put(key, rows.getJSONObject(i).optString(key));
						}
						list.add(row);
					}
					// An empty primary array gives an empty list, which differs from the null
					// returned on a non-200 status or on any exception.
					return list;
				} else {
					Log.i("query " + store + " status--", ""
							+ response.getStatusLine().toString());
				}
			} finally {
				// The return inside try still passes through this finally, so the response is
				// closed even on success or when parsing throws.
				if (response != null)
					response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns the HTML table with id subprinttable1 into seven maps with time_week 1 to 7, each
	 * holding the student fields plus one period_* key per table row. Rows are first read into a
	 * grid keyed week1 to week7, and the grid is then transposed. If the table is absent the
	 * result is an empty list, never null.
	 */
	private static List<Map<String, Object>> parseTimetableHtml(String html,
			String term, String term_num) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();

		org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html, "");
		if (doc != null) {
			String stu_no = username;
			// stu_name is never read from the page, so every row carries an empty name.
			String stu_name = "";
			org.jsoup.nodes.Element subprinttable1 = doc.getElementById("subprinttable1");
			if (subprinttable1 != null) {
				String[] periods = new String[] { "period_first",
						"period_second", "period_third", "period_fourth",
						"period_fifth", "period_sixth", "period_seventh",
						"period_eightth", "period_nineth", "period_tenth",
						"period_eleventh", "period_twelfth",
						"period_thirteenth", "period_fourteenth",
						"period_fifteenth" };
				String[] weeks = new String[] { "week1", "week2", "week3",
						"week4", "week5", "week6", "week7" };
				org.jsoup.select.Elements trs = subprinttable1.getElementsByTag("tr");
				// Drops the header row; each remaining tr is one period.
				trs.remove(0);
				// week_status[d] counts how many more rows the last rowspan cell in column d still
				// covers; while it is positive, that column has no td of its own in the current
				// row.
				int[] week_status = new int[7];
				int index = 0;
				for (org.jsoup.nodes.Element tr : trs) {
					org.jsoup.select.Elements tds = tr.getElementsByTag("td");
					// Drops the leading period-label cell so that tds index 0 is the first weekday
					// column.
					tds.remove(0);
					// offset counts the covered columns already passed in this row; those columns
					// have no td, so later columns sit that many positions earlier in tds.
					int offset = 0;
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 0; i < 7; ++i) {
						if (week_status[i] <= 0) {
							String courseText = tds.get(i - offset).html();
							// Cell HTML shorter than ten characters is stored as an empty string.
							if (courseText.length() < 10) {
								courseText = "";
							}
							row.put(weeks[i], courseText);
							Log.e("test", courseText);
							String attr = tds.get(i - offset).attr("rowspan");
							Log.e("attr", attr);
							// Example: rowspan="3" sets week_status to 2, so the next two rows
							// copy this cell's text from the row above and skip it in tds.
							if (attr != null && !attr.equals("")) {
								week_status[i] = Integer.parseInt(attr) - 1;
							}
						} else {
							// index is at least 1 here, because week_status is all zero for the
							// first row and this branch cannot run then.
							row.put(weeks[i], list.get(index - 1).get(weeks[i]));
							--week_status[i];
							// Example: if column 2 is covered in this row, column 3 then reads
							// tds.get(2) because offset is now 1.
							++offset;
						}
					}
					list.add(row);
					++index;
				}
				for (int i = 0; i < weeks.length; ++i) {
					Map<String, Object> c = new HashMap<String, Object>();

					c.put("stu_no", stu_no);
					c.put("stu_name", stu_name);
					c.put("term", term);
					c.put("term_num", term_num);
					c.put("time_week", Integer.valueOf(i + 1));
					// Row j becomes periods[j], so the table may hold at most fifteen data rows,
					// the length of periods.
					for (int j = 0; j < list.size(); ++j) {
						c.put(periods[j], list.get(j).get(weeks[i]));
					}
					days.add(c);
				}
			}
		}

		return days;
	}

	/**
	 * Takes the HTML string at body.parameters.rs, parses it with parseTimetableHtml, uploads the
	 * rows and returns the upload reply; a JSON error or a missing field returns "ERROR".
	 */
	private static String parseTimetable(String jsonString, String term,
			String term_num) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject jsonObject = json.getJSONObject("body").getJSONObject(
					"parameters");
			if (jsonObject != null) {
				String rs = jsonObject.getString("rs");
				List<Map<String, Object>> course_timetable_info_map = parseTimetableHtml(rs,
						term, term_num);
				if (course_timetable_info_map != null) {
					return uploadCurriculum(course_timetable_info_map);
				} else {
					Log.i("Curriculum", rs);
				}
			} else {
				Log.i("timetable is null", "timetable is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ERROR";
	}

	/**
	 * 四六级成绩：每行的键即四六级页面绑定的键
	 */
	public static List<Map<String, String>> getScoreList() {
		// Same shape as getCourseList but queries the level-exam store and keeps the ten listed
		// keys per row.
		return fetchRows(
				"http://uems.sysu.edu.cn/jwxt/cetcjcxAction/cetcjcxAction.action?method=getCetcjList",
				"cetcjStore", new String[] { "levelType", "levelTime",
						"levelSeq", "levelScoresum", "levelID",
						"levelScoretime", "levelScoreListen", "levelScoreRead",
						"levelScorewrite", "levelScoreall" });
	}

	/**
	 * Queries course scores filtered by the three arguments and returns the list from
	 * parseCourseScores; it returns null on a non-200 status, an exception or a parse failure.
	 */
	public static List<Map<String, Object>> fetchScores(String pylbm,
			String xn, String xq) {
		try {
			HttpUriRequest request = null;
			String queryString = "{header:{\"code\": -100, \"message\": {\"title\": \"\", \"detail\": \"\"}},body:{dataStores:{kccjStore:{rowSet:{\"primary\":[],\"filter\":[],\"delete\":[]},name:\"kccjStore\",pageNumber:1,pageSize:10,recordCount:1,rowSetName:\"pojo_com.neusoft.education.sysu.xscj.xscjcx.model.KccjModel\",order:\"t.xn, t.xq, t.kch, t.bzw\"}},parameters:{\"kccjStore-params\": [{\"name\": \"Filter_t.pylbm_0.0000000000000000\", \"type\": \"String\", \"value\": \"'PYLB'\", \"condition\": \" = \", \"property\": \"t.pylbm\"}, {\"name\": \"Filter_t.xn_0.0000000000000000\", \"type\": \"String\", \"value\": \"'XND'\", \"condition\": \" = \", \"property\": \"t.xn\"}, {\"name\": \"Filter_t.xq_0.0000000000000000\", \"type\": \"String\", \"value\": \"'XQ'\", \"condition\": \" = \", \"property\": \"t.xq\"}], \"args\": [\"student\"]}}}"
					.replace("PYLB", pylbm);
			// Replacement is literal, case-sensitive and done in the order PYLB, XND, XQ.
			// Lowercase names such as t.xq stay intact, but text in an earlier argument that
			// matches a later placeholder is replaced as well.
			queryString = queryString.replace("XND", xn);
			queryString = queryString.replace("XQ", xq);
			request = RequestBuilder
					.post()
					.setUri(
							new URI(
									"http://uems.sysu.edu.cn/jwxt/xscjcxAction/xscjcxAction.action?method=getKccjList"))
					.addHeader("render", "unieap")
					.setEntity(new StringEntity(queryString)).build();
			CloseableHttpResponse response = null;
			try {
				response = httpClient.execute(request);
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					return parseCourseScores(EntityUtils.toString(
							response.getEntity(), Charset.forName("UTF-8")));
				} else {
					Log.i("query score status--", ""
							+ response.getStatusLine().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (response != null)
					response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sends a GET to the system root, waiting up to 5 seconds for a pooled connection with a
	 * 15-second connect timeout. It returns true only on status 200 when the shared store then
	 * holds at least one cookie, whether set now or earlier; any other outcome returns false.
	 */
	public static boolean hasSession() {
		try {
			HttpGet httpUriRequest = new HttpGet("http://uems.sysu.edu.cn/jwxt/");
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(5000).setConnectTimeout(15000)
					.build();// 设置请求和连接超时时间
			httpUriRequest.setConfig(requestConfig);
			CloseableHttpResponse response = httpClient.execute(httpUriRequest);
			try {
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					// The body is read in full before the cookie check, which consumes the entity;
					// its text is only logged when no cookie exists.
					String responseString = EntityUtils.toString(
							response.getEntity(), Charset.forName("UTF-8"));
					if (cookieStore.getCookies().size() > 0) {
						return true;
					} else {
						Log.i("open login page--", responseString);
					}
				} else {
					Log.i("status--", ""
							+ response.getStatusLine().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (response != null)
					response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Posts username and password as form parameters and treats a 302 reply as a successful login,
	 * returning "SUCCESS". Any other status returns "WRONG", and an exception returns "ERROR".
	 * Cookies from the reply go into the shared cookieStore for later calls.
	 */
	public static String login() {
		try {
			HttpUriRequest request = null;
			request = RequestBuilder
					.post()
					.setUri(
							new URI(
									"http://uems.sysu.edu.cn/jwxt/j_unieap_security_check.do"))
					.addParameter("j_username", username)
					.addParameter("j_password", password)
					.setConfig(
							RequestConfig.custom().setRedirectsEnabled(true)
									.setRelativeRedirectsAllowed(false).build())
					.build();
			CloseableHttpResponse response = null;
			try {
				response = httpClient.execute(request);
				if (response != null
						&& response.getStatusLine().getStatusCode() == 302) {
					// The body is read only to consume the entity before close, and its text is
					// discarded.
					EntityUtils.toString(response.getEntity(),
							Charset.forName("UTF-8"));
					return "SUCCESS";
				} else {
					Log.i("login status--", ""
							+ response.getStatusLine().toString());
				}
				return "WRONG";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (response != null)
					response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ERROR";
	}

	/**
	 * 请求网络时间页面，目前总是返回空字符串
	 */
	private static String fetchServerDate() {
		// Uses its own client, which is shut down in finally, so it never touches the shared
		// session; exceptions are swallowed and control falls through to the return.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String getUrlString = "http://bjtime.cn/";
			HttpGet get = new HttpGet(getUrlString);
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String html = EntityUtils.toString(response.getEntity(),
						Charset.forName("UTF-8"));
				if (html != null) {
					org.jsoup.nodes.Element document = org.jsoup.Jsoup.parse(html, "");
					if (document != null) {
						document.getElementById("yy");
						document.getElementById("mm");
						document.getElementById("nn");
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * Works out the academic year span and term number, lets a chosen term override them, then
	 * requests that timetable and passes the reply to parseTimetable, returning that method's
	 * upload reply. A non-200 status or an exception returns "ERROR".
	 */
	public static String fetchTimetable(String chosenTerm, String chosenTermNum) {
		// 设置term和term_num
		String term = "";
		String term_num = "";
		String bjtime = fetchServerDate();
		// A non-empty date string is parsed as yyyy-MM-dd; otherwise the device calendar supplies
		// the month and year.
		if (!"".equals(bjtime)) {
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = ft.parse(bjtime);
				int currentyear = date.getYear() + 1900;
				int currentmonth = date.getMonth() + 1;
				if (currentmonth > 0 && currentmonth < 9) {
					term = (currentyear - 1) + "-" + currentyear;
				} else {
					term = currentyear + "-" + (currentyear + 1);
				}
				String[] terms = { "term", term };
				Log.i(terms[0], terms[1]);
				String[] term_nums = { "term_num", term_num };
				Log.i(term_nums[0], term_nums[1]);
				if (currentmonth >= 2 && currentmonth < 7) {
					term_num = "2";
				} else if (currentmonth >= 7 && currentmonth <= 8) {
					term_num = "3";
				} else {
					term_num = "1";
				}
			} catch (Exception e) {
				// A failure here leaves term_num empty.
				term_num = "";
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);
			// Months 2 to 6 give term number 2, months 7 and 8 give 3, and January plus months 9
			// to 12 give 1.
			if (month >= 2 && month < 7) {
				term_num = "2";
			} else if (month >= 7 && month <= 8) {
				term_num = "3";
			} else {
				term_num = "1";
			}

			// Months 1 to 8 take the span ending in the current year: in January of year Y the
			// result is "(Y-1)-Y" with number 1, and in October it is "Y-(Y+1)".
			if (month > 0 && month < 9) {
				term = (year - 1) + "-" + year;
			} else {
				term = year + "-" + (year + 1);
			}
		}
		// 选择了学期时按所选学期导入
		if (chosenTerm != null && !"".equals(chosenTerm)) {
			term = chosenTerm;
			term_num = chosenTermNum;
		}

		try {
			HttpUriRequest request = null;
			String queryString = "{header:{\"code\": -100, \"message\": {\"title\": \"\", \"detail\": \"\"}},body:{dataStores:{},parameters:{\"args\": [\"XQ\", \"XND\"], \"responseParam\": \"rs\"}}}"
					.replace("XND", term);
			// XND takes the year span and XQ the term number, so the args array ends up as [term
			// number, year span].
			queryString = queryString.replace("XQ", term_num);
			request = RequestBuilder
					.post()
					.setUri(
							new URI(
									"http://uems.sysu.edu.cn/jwxt/KcbcxAction/KcbcxAction.action?method=getList"))
					.addHeader("render", "unieap")
					.setEntity(new StringEntity(queryString)).build();
			CloseableHttpResponse response = null;
			try {
				response = httpClient.execute(request);
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					return parseTimetable(EntityUtils.toString(
							response.getEntity(), Charset.forName("UTF-8")),
							term, term_num);
				} else {
					Log.i("query timetable status--", ""
							+ response.getStatusLine().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (response != null)
					response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ERROR";
	}
}
