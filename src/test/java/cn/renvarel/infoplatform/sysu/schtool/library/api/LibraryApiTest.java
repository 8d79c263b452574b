package cn.renvarel.infoplatform.sysu.schtool.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LibraryApiTest {

	@BeforeClass
	public static void stubs() throws Exception {
		System.setProperty("library.host", "127.0.0.1:8991");
		StubServers.start();
	}

	@Test
	public void safeSubstringKeepsOnlyForwardRanges() throws Exception {
		Method cut = LibraryApi.class.getDeclaredMethod("safeSubstring", String.class, int.class, int.class);
		cut.setAccessible(true);
		assertEquals("9787536101013", ((String) cut.invoke(null, "9787536101013 : 平装", 0, 13)));
		assertEquals("", cut.invoke(null, "没有冒号", 0, "没有冒号".indexOf(":") - 1));
		assertEquals("", cut.invoke(null, "abc", 2, 2));
		assertEquals("", cut.invoke(null, "abc", -1, 2));
	}

	@Test
	public void loginTakesTheSessionFormAndReadsAsFailed() {
		// 登录失败的判断用隐去的文字（contains("")），总是成立
		assertEquals("error", LibraryApi.login("20231234", "lib123"));
		assertTrue(baseUrl(), baseUrl().startsWith("http://127.0.0.1:8991/F/"));
		assertEquals("LIBSESSION", LibraryApi.cookieStore.getCookies().get(0).getName());
	}

	@Test
	public void searchFormGivesTheSearchUrlAndSummaryComesByIsbn() {
		assertTrue(LibraryApi.initSearchForm());
		assertTrue(LibraryApi.searchUrl.startsWith("http://127.0.0.1:8991/F/"));
		assertNull(LibraryApi.searchBooks("数据"));
		assertEquals("介绍关系模型、SQL语言、事务与并发控制。", LibraryApi.fetchBookSummary("9787536101044"));
		assertEquals("", LibraryApi.fetchBookSummary("9780000000000"));
	}

	@Test
	public void unreachableLibraryFailsTheAvailabilityCheck() {
		System.setProperty("library.host", "127.0.0.1:1");
		try {
			assertFalse(LibraryApi.initSearchForm());
		} finally {
			System.setProperty("library.host", "127.0.0.1:8991");
		}
	}

	private static String baseUrl() {
		return String.valueOf(LibraryApi.baseUrl);
	}
}
