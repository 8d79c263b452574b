/*
 * Opens the search results screen for a keyword once the search form is set up, waits for loading
 * to end, and checks the empty-result state: the no-result view shows, the list is hidden and
 * books stays null.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;

import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;
import cn.renvarel.infoplatform.sysu.main.activity.Looping;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LibrarySearchTest {

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void searchOpensAndShowsWhatTheParseReturns() throws Exception {
		// initSearchForm must succeed first; its boolean return is the same availability check
		// that LibraryApiTest expects to fail for an unreachable host.
		assertTrue(LibraryApi.initSearchForm());
		Intent intent = new Intent().putExtra("keyword", "数据");
		final LibrarySearch search = Robolectric.buildActivity(LibrarySearch.class, intent).setup().get();
		Looping.until(() -> !search.loadingDialog.isShowing());

		// 结果页的命中数元素由隐去的属性名查找，解析得不到结果：显示"无结果"
		assertEquals(View.VISIBLE, search.noResultView.getVisibility());
		assertEquals(View.GONE, search.resultList.getVisibility());
		assertEquals(null, search.books);
	}
}
