/*
 * Checks two parts of LibraryApi: the private safeSubstring, reached by reflection, and
 * initSearchForm against a host with no listener.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
		StubServers.start();
	}

	@Test
	public void safeSubstringKeepsOnlyForwardRanges() throws Exception {
		Method cut = LibraryApi.class.getDeclaredMethod("safeSubstring", String.class, int.class, int.class);
		cut.setAccessible(true);
		// Cutting 0..13 from the ISBN line keeps the 13 digits. When indexOf finds no colon, -1 -
		// 1 = -2 gives an end before the start, and the result is empty. An equal start and end,
		// or a negative start, also gives an empty result.
		assertEquals("9787536101013", ((String) cut.invoke(null, "9787536101013 : 平装", 0, 13)));
		assertEquals("", cut.invoke(null, "没有冒号", 0, "没有冒号".indexOf(":") - 1));
		assertEquals("", cut.invoke(null, "abc", 2, 2));
		assertEquals("", cut.invoke(null, "abc", -1, 2));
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
}
