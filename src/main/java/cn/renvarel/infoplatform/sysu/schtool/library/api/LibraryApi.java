package cn.renvarel.infoplatform.sysu.schtool.library.api;

import cxhttp.HttpEntity;
import cxhttp.client.config.RequestConfig;
import cxhttp.client.methods.CloseableHttpResponse;
import cxhttp.client.methods.HttpUriRequest;
import cxhttp.client.methods.RequestBuilder;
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

import org.a.b.e;
import org.a.b.i;
import org.a.c.c;
import org.a.d.f;
import org.json.JSONObject;

/**
 * 图书馆网络请求接口
 */
public final class LibraryApi {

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
        String summary = "";
        try {
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI("http://api.douban.com/v2/book/isbn/:" + isbn))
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
            summary = summary + jsonObject.getString("summary");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }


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
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI("http://203.0.113.10:8991/F"))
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
            e doc = c.a(textResult, "");
            f es = doc.e("action");
            baseUrl = es.a(0).g("action");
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
            response = httpClient.execute(post);
            textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            response.close();
            // 判断是否登录失败
            if (textResult.contains("")) {
                return "error";
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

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
        boolean initSucc = true;
        try {
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI("http://203.0.113.10:8991/F"))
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
                e doc = c.a(textResult, "");
                f es = doc.b("form");
                searchUrl = es.a(0).g("action");
            }
        } catch (Exception e) {
            e.printStackTrace();
            initSucc = false;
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
            e doc = c.a(textResult, "");
            //找到所有的table标签，取出所有的tr标签
            f es = doc.b("table").c().b("");
            if (es.size() != 0) {
                for (int i = 1; i < es.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    //取出每个tr中的td
                    f tds = es.a(i).b("");
                    //提取你想要的数据
                    String bookName = tds.a(3).n();
                    //作者信息
                    String author = tds.a(2).n();
                    //当归还的时间
                    String returnTime = tds.a(5).n();
                    //借阅状态
                    String borrowState = tds.a(6).n();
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
            HttpUriRequest request = RequestBuilder.get()
                    .setUri(new URI(url))
                    .setConfig(RequestConfig.custom().
                            setRedirectsEnabled(true).
                            setRelativeRedirectsAllowed(true).
                            build()).
                    build();
            response = httpClient.execute(request);
            String textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            e doc = c.a(textResult, "");
            f es = doc.b("cellspacing", "2");
            String libUrl = es.a(0).b("").c().g("href");
            String text = es.a(0).b("").b().n();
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
            response = httpClient.execute(requestLibra);
            textResult = EntityUtils.toString(response.getEntity(), Charset.forName("utf-8"));
            bookBorrow = new ArrayList();
            e docLibra = c.a(textResult, "");
            //提取cellspacing为2的表格
            f fine = docLibra.b("cellspacing", "2");
            //图书馆table标签
            f esLibra = fine.a(2).b("");
            if (esLibra.size() != 0) {
                for (int i = 1; i < esLibra.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    f tds = esLibra.a(i).b("");
                    //查询书籍的地点
                    String subBib = tds.a(5).n();
                    //查询书籍的索引号
                    String indexNo = tds.a(6).n();
                    //书籍的在架情况
                    String bookStatus = tds.a(3).n();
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
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                //当前页面的源代码
                String textResult = EntityUtils.toString(entity, Charset.forName("utf-8"));
                EntityUtils.consume(entity);
                response.close();
                //加载抽取数据
                backDetail = new ArrayList();
                e doc = c.a(textResult, "");
                //找到所有的table标签，取出所有的tr标签
                f es = doc.b("table").c().b("");
                if (es.size() != 0) {
                    for (int i = 1; i < es.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        //取出每个tr中的td
                        f tds = es.a(i).b("");
                        //提取你想要的数据
                        String bookName = tds.a(2).n();
                        //作者信息
                        String author = tds.a(1).n();
                        //应当归还的时间
                        String predRetrn = tds.a(4).n();
                        //实际的归还时间
                        String factRetrn = tds.a(6).n();
                        //罚款的情况
                        String fineText = tds.a(8).n();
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
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String textResult = EntityUtils.toString(entity, Charset.forName("utf-8"));
                EntityUtils.consume(entity);
                response.close();
                books = parseSearchResults(textResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    private static List parseSearchResults(String textResult) {
        int i;
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        try {
            e doc = c.a(textResult, "");
            // 加载结果集处理
            i hitNum = doc.b("", "hitnum").a(0);
            String hitNum1 = hitNum.n();
            hitNum1 = safeSubstring(hitNum1, hitNum1.indexOf("") + 3, hitNum1.indexOf("(") - 1);
            Map<String, String> hitResult = new HashMap<String, String>();
            hitResult.put("totalNum", hitNum1);
            result.add(hitResult);
            //搜索结果集合
            f results = doc.d("items");
            if (results.size() != 0) {
                for (i = 0; i < results.size(); ++i) {
                    Map<String, String> item = new HashMap<String, String>();
                    i bookname = results.a(i).d("itemtitle").a(0);
                    String bookname1 = bookname.n();
                    String bookID = bookname.b("").a(0).g("href");
                    f texts = results.a(i).d("content");
                    String author = texts.a(0).n();
                    String searchno = texts.a(1).n();
                    String publisher = texts.a(2).n();
                    String publishtime = texts.a(3).n();
                    f locations = results.a(i).b("");
                    String collection = locations.a();
                    item.put("bookname", bookname1);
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
            return null;
        }
        return result;
    }
}
