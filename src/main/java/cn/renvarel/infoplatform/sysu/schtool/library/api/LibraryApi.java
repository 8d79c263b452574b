/*
 * Talks to the library catalogue server over HTTP and scrapes its HTML with jsoup into lists of
 * string maps. One shared client and cookie store carry the session from login into later calls.
 * Order matters: login stores a form action in baseUrl, which the borrowed-books and history
 * requests use, and initSearchForm stores one in searchUrl, which searchBooks and fetchShortList
 * use. getBookCopies also leaves the last call number in the static callNumber. Failures are
 * printed and turned into null, false or a fallback string instead of being thrown.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.api;

import cxhttp.HttpEntity;
import cxhttp.client.config.RequestConfig;
import cxhttp.client.methods.CloseableHttpResponse;
import cxhttp.client.methods.HttpUriRequest;
import cxhttp.client.methods.RequestBuilder;
import cxhttp.client.utils.HttpClientUtils;
import cxhttp.impl.client.BasicCookieStore;
import cxhttp.impl.client.CloseableHttpClient;
import cxhttp.impl.client.HttpClients;
import cxhttp.util.EntityUtils;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.json.JSONObject;

/**
 * 图书馆网络请求接口
 */
public final class LibraryApi {

    /**
     * 图书馆服务器入口（地址取系统属性library.host，默认203.0.113.10:8991）
     */
    static String libraryUrl() {
        return "http://" + System.getProperty("library.host", "203.0.113.10:8991") + "/F";
    }

    /**
     * 全文检索起始页
     */
    static String searchUrl = null;

    /**
     * 基础搜索url
     */
    static String baseUrl = null;

    /**
     * 架位号数据
     */
    public static String callNumber = null;

    /**
     * 共享的cookie存储
     */
    public static BasicCookieStore cookieStore = new BasicCookieStore();

    /**
     * http的客户端连接
     */
    static CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();

    /**
     * Fetches book summary from douban.com.
     *
     * @param isbn isbn
     * @return the summary
     */
    public static String fetchBookSummary(String isbn) {
        // Starts empty and is only extended on success, so the method returns a non-null string
        // even when the request or parsing fails.
        String summary = "";
        try {
            // Looks the book up by ISBN on an external book API, with a desktop browser User-Agent
            // and redirects followed. The ISBN is appended to the path as given, so characters a
            // URI forbids make new URI throw into the catch.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI("http://api.douban.com/v2/book/isbn/" + isbn))
                    .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:31.0) Gecko/20100101 Firefox/31.0")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            //执行请求
            CloseableHttpResponse response = httpClient.execute(request);
            //获取返回内容
            String result = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(result);
            // Both new JSONObject on a non-JSON body and getString on a missing summary key throw,
            // leaving the initial value as the result.
            summary = summary + jsonObject.getString("summary");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }


    /**
     * Guards the bounds for the scraping code: it returns the substring only when both bounds are
     * non-negative and end is past begin, otherwise the empty string. End is not checked against
     * the length, so an end past key.length() still throws.
     */
    private static String safeSubstring(String key, int begin, int end) {
        if (begin >= 0 && end >= 0 && end > begin) {
            return key.substring(begin, end);
        } else {
            return "";
        }
    }

    /**
     * 图书馆登录
     *
     * @param no       学号
     * @param password 密码
     * @return 返回结果
     */
    public static String login(String no, String password) {
        CloseableHttpResponse response = null;
        String textResult = null;
        try {
            // Step one GETs the login-session page; step two posts the credentials to the form
            // action found there, which also becomes baseUrl for later account requests.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(libraryUrl()))
                    .addParameter("func", "file")
                    .addParameter("file_name", "login-session")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            //对返回的结果进行数据提取
            textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            Document doc = Parser.parse(textResult, "");
            Elements es = doc.getElementsByAttribute("action");
            // Takes the action of the first element that has one. If there is none, get(0) throws,
            // the catch returns, and baseUrl keeps its old value.
            baseUrl = es.get(0).attr("action");
            /**
             * LOGIN OPERATION
             */
            //执行POST请求
            HttpUriRequest post = RequestBuilder.post()
                    .setUri(new URI(baseUrl))
                    .addParameter("func", "login-session")
                    .addParameter("login_source", "")
                    .addParameter("", no)
                    .addParameter("bor_verification", password)
                    .addParameter("bor_library", "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            // The shared cookie store keeps any cookies this post sets and sends them with the
            // later baseUrl requests of getBorrowedBooks and getBorrowHistory.
            response = httpClient.execute(post);
            textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            response.close();
            // 判断是否登录失败
            if (textResult.contains("")) {
                // Only this branch yields "error"; LoginTask and HomeLoginTask branch on the
                // returned string.
                return "error";
            }
            return "";
        } catch (Exception e) {
            // Any Exception from the requests or parsing is printed and swallowed, so callers
            // always receive a String.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fetches another page of the current result set at position jump through short-jump on
     * searchUrl and parses it like searchBooks. It needs initSearchForm to have set searchUrl,
     * since new URI(null) throws and the result is then null. A non-200 reply or a page without
     * items also gives null.
     */
    public static List fetchShortList(int jump) {
        List books = null;
        CloseableHttpResponse response = null;
        try {
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(searchUrl))
                    .addParameter("func", "short-jump")
                    .addParameter("jump", jump + "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String textResult = EntityUtils.toString(entity, Charset.forName("utf-8"));
                EntityUtils.consume(entity);
                response.close();
                books = parseSearchResults(textResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly runs on every path, covering the exception and non-200 cases where the
            // response was not closed above.
            HttpClientUtils.closeQuietly(response);
        }
        return books;
    }

    /**
     * 加载搜索表格
     *
     * @return 请求过程中没有异常时返回true
     */
    public static boolean initSearchForm() {
        CloseableHttpResponse response = null;
        // Starts true, so a non-200 reply still returns true with searchUrl unchanged; only an
        // exception returns false.
        boolean initSucc = true;
        try {
            // Sends func=option-update for the find-b file with fixed option values, then reads
            // the search form from the reply.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(libraryUrl()))
                    .addParameter("func", "option-update")
                    .addParameter("file_name", "find-b")
                    .addParameter("SHORT_NO_LINES", "20")
                    .addParameter("AUTO_FULL", "00")
                    .addParameter("P_SUB_LIBRARY", "")
                    .addParameter("SCAN_INCLUDE_AUT", "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                String textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
                Document doc = Parser.parse(textResult, "");
                Elements es = doc.getElementsByTag("form");
                // A page with no form makes get(0) throw, which also returns false.
                searchUrl = es.get(0).attr("action");
            }
        } catch (Exception e) {
            e.printStackTrace();
            initSucc = false;
        } finally {
            HttpClientUtils.closeQuietly(response);
        }
        return initSucc;
    }

    /**
     * 获取当前借阅的图书
     *
     * @return 当前借阅的图书列表
     */
    public static List getBorrowedBooks() {
        CloseableHttpResponse response = null;
        List borrowBooks = null;
        try {
            // Uses baseUrl from login. Without an earlier login in this process, baseUrl is null,
            // new URI throws, and the method returns null.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(baseUrl))
                    .addParameter("func", "")
                    .addParameter("adm_library", "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            String textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            response.close();
            //加载抽取数据
            borrowBooks = new ArrayList();
            Document doc = Parser.parse(textResult, "");
            //找到所有的table标签，取出所有的tr标签
            Elements es = doc.getElementsByTag("table").last().getElementsByTag("");
            // Zero matches return null, while a single match, skipped as index 0 by the loop,
            // returns an empty list; callers must handle both.
            if (es.size() != 0) {
                for (int i = 1; i < es.size(); i++) {
                    // Cells are read by fixed position: 3 into book_name, 2 into author, 5 into
                    // return_time and 6 into book_state. Any row with fewer than seven cells
                    // throws, and the whole call returns null.
                    HashMap<String, String> map = new HashMap<String, String>();
                    //取出每个tr中的td
                    Elements tds = es.get(i).getElementsByTag("");
                    //提取你想要的数据
                    String bookName = tds.get(3).text();
                    //作者信息
                    String author = tds.get(2).text();
                    //当归还的时间
                    String returnTime = tds.get(5).text();
                    //借阅状态
                    String borrowState = tds.get(6).text();
                    if ("".equals(borrowState)) {
                        borrowState = "";
                    }
                    map.put("book_name", bookName);
                    map.put("author", author);
                    map.put("return_time", returnTime);
                    map.put("book_state", borrowState + "");
                    borrowBooks.add(map);
                }
                return borrowBooks;
            }
            //没有当前的借阅信息
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取可借情况
     *
     * @param url 网址
     * @return 可借情况(列表)
     */
    public static List getBookCopies(String url) {
        CloseableHttpResponse response = null;
        List bookBorrow = null;
        try {
            // Makes two requests: the record page at url yields the holdings link and the call
            // number, then that link is fetched for the holdings table.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(url))
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            String textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            Document doc = Parser.parse(textResult, "");
            // Works on the first element with cellspacing 2: the href of its last match is the
            // holdings link, and the text of its first match carries the call number before a
            // colon.
            Elements es = doc.getElementsByAttributeValue("cellspacing", "2");
            String libUrl = es.get(0).getElementsByTag("").last().attr("href");
            String text = es.get(0).getElementsByTag("").first().text();
            // Keeps the text up to one character before the first colon, then strips hyphens.
            // "AB-12 :x" has its colon at 6, so substring(0, 5) gives "AB-12" and then "AB12".
            // With no colon, end is -2 and callNumber becomes empty. The static field is
            // overwritten on each call.
            callNumber = safeSubstring(text, 0, text.indexOf(":") - 1);
            callNumber = callNumber.replace("-", "");
            //调出馆藏信息
            HttpUriRequest requestLibra = RequestBuilder.get()
                    .setUri(new URI(libUrl))
                    .addParameter("volume", "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            // Sent through the shared client, so cookies from the first request go along.
            response = httpClient.execute(requestLibra);
            textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            bookBorrow = new ArrayList();
            Document docLibra = Parser.parse(textResult, "");
            //提取cellspacing为2的表格
            Elements fine = docLibra.getElementsByAttributeValue("cellspacing", "2");
            //图书馆table标签
            Elements esLibra = fine.get(2).getElementsByTag("");
            // Rows come from the third cellspacing-2 element; with fewer than three, get(2) throws
            // and the method returns null. Index 0 is skipped, so zero or one match gives an empty
            // list here, not null.
            if (esLibra.size() != 0) {
                for (int i = 1; i < esLibra.size(); i++) {
                    // Cells are again read by fixed position: 5 into sublibary, 6 into indexNO and
                    // 3 into bookStatus. Rows with fewer than seven cells make the call return
                    // null.
                    HashMap<String, String> map = new HashMap<String, String>();
                    Elements tds = esLibra.get(i).getElementsByTag("");
                    //查询书籍的地点
                    String subBib = tds.get(5).text();
                    //查询书籍的索引号
                    String indexNo = tds.get(6).text();
                    //书籍的在架情况
                    String bookStatus = tds.get(3).text();
                    if (!bookStatus.contains("")) {
                        bookStatus = bookStatus + "";
                    }

                    map.put("sublibary", subBib);
                    map.put("bookStatus", bookStatus);
                    map.put("indexNO", indexNo);
                    bookBorrow.add(map);
                }
            }
        } catch (Exception e) {
            // A failure in either request or in parsing drops any rows already collected and
            // returns null.
            e.printStackTrace();
            return null;
        }
        //查询馆藏信息
        return bookBorrow;
    }

    /**
     * 获取借阅历史记录
     *
     * @return 借阅历史记录
     */
    public static List getBorrowHistory() {
        List backDetail = null;
        CloseableHttpResponse response = null;
        try {
            // Also built on baseUrl, so it needs an earlier login; a null baseUrl ends in the
            // catch and the final null.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(baseUrl))
                    .addParameter("func", "bor-history-loan")
                    .addParameter("adm_library", "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            // Any status other than 200 skips parsing and falls through to the final return null.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                //当前页面的源代码
                String textResult = EntityUtils.toString(entity, Charset.forName("utf-8"));
                EntityUtils.consume(entity);
                response.close();
                //加载抽取数据
                backDetail = new ArrayList();
                Document doc = Parser.parse(textResult, "");
                //找到所有的table标签，取出所有的tr标签
                Elements es = doc.getElementsByTag("table").last().getElementsByTag("");
                // Zero matches return null; a single match, skipped as index 0, returns an empty
                // list.
                if (es.size() != 0) {
                    for (int i = 1; i < es.size(); i++) {
                        // Reads cell 1 into author, 2 into bookname, 4 into time_should_return and
                        // 6 into time_actual_return, and also reads cell 8, so each row needs at
                        // least nine cells or the call returns null. floor holds the row index as
                        // text, for example "1" for the first row after the skipped one.
                        HashMap<String, String> map = new HashMap<String, String>();
                        //取出每个tr中的td
                        Elements tds = es.get(i).getElementsByTag("");
                        //提取你想要的数据
                        String bookName = tds.get(2).text();
                        //作者信息
                        String author = tds.get(1).text();
                        //应当归还的时间
                        String predRetrn = tds.get(4).text();
                        //实际的归还时间
                        String factRetrn = tds.get(6).text();
                        //罚款的情况
                        String fineText = tds.get(8).text();
                        map.put("author", author);
                        map.put("bookname", bookName);
                        map.put("time_should_return", predRetrn);
                        map.put("time_actual_return", factRetrn);
                        map.put("fine", "");
                        map.put("floor", i + "");
                        backDetail.add(map);
                    }
                    return backDetail;
                }
                //没有历史表单时候自动返回空
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the response on every path, including the early returns inside the try.
            HttpClientUtils.closeQuietly(response);
        }
        return null;
    }

    /**
     * 获取图书搜索结果。
     *
     * @param query 搜索关键字
     * @return 书籍列表
     */
    public static List searchBooks(String query) {
        List books = null;
        CloseableHttpResponse response = null;
        try {
            // Needs searchUrl from initSearchForm; a null searchUrl makes new URI throw, and the
            // method returns null.
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(searchUrl))
                    .addParameter("func", "find-b")
                    .addParameter("find_code", "")
                    .addParameter("request", query)
                    .addParameter("local_base", "")
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            // Only a 200 reply is parsed; any other status leaves books null.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String textResult = EntityUtils.toString(entity, Charset.forName("utf-8"));
                EntityUtils.consume(entity);
                response.close();
                books = parseSearchResults(textResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HttpClientUtils.closeQuietly(response);
        }
        return books;
    }

    /**
     * Builds a list whose first map holds only totalNum, the hit count text, followed by one map
     * per element of class items. Returns null when there are no items or when any lookup throws,
     * so a page with a count but no items also gives null.
     */
    private static List parseSearchResults(String textResult) {
        int i;
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        try {
            Document doc = Parser.parse(textResult, "");
            // 加载结果集处理
            Element hitNum = doc.getElementsByAttributeValue("", "hitnum").get(0);
            String totalNum = hitNum.text();
            // The end bound lies one character before the first "("; without a "(" it is -2, and
            // safeSubstring returns the empty string instead of throwing.
            totalNum = safeSubstring(totalNum, totalNum.indexOf("") + 3, totalNum.indexOf("(") - 1);
            Map<String, String> hitResult = new HashMap<String, String>();
            hitResult.put("totalNum", totalNum);
            result.add(hitResult);
            //搜索结果集合
            Elements results = doc.getElementsByClass("items");
            if (results.size() != 0) {
                for (i = 0; i < results.size(); ++i) {
                    Map<String, String> item = new HashMap<String, String>();
                    // Each item needs an itemtitle element and at least four content elements,
                    // read in order as author, searchNo, publisher and publishtime; a missing one
                    // aborts the whole parse with null.
                    Element bookname = results.get(i).getElementsByClass("itemtitle").get(0);
                    String title = bookname.text();
                    // bookID keeps the raw href attribute as written in the page.
                    String bookID = bookname.getElementsByTag("").get(0).attr("href");
                    Elements texts = results.get(i).getElementsByClass("content");
                    String author = texts.get(0).text();
                    String searchno = texts.get(1).text();
                    String publisher = texts.get(2).text();
                    String publishtime = texts.get(3).text();
                    Elements locations = results.get(i).getElementsByTag("");
                    String collection = locations.text();
                    item.put("bookname", title);
                    item.put("bookID", bookID);
                    item.put("author", author);
                    item.put("searchNo", searchno);
                    item.put("publisher", publisher);
                    item.put("publishtime", publishtime);
                    item.put("collection", collection);
                    result.add(item);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // Unlike the request methods, this catch does not print parse errors; they only
            // produce null.
            return null;
        }
        return result;
    }
}
