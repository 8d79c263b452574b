/*
 * Logs in through LibraryApi first, then opens the my-library pager and checks its two pages, the
 * tab colours and a tab click. The test reads the activity's pagerAdapter, tabViews, fragments,
 * viewPager and selectedIndex directly. It joins each fragment's loadThread before idling the main
 * looper, so the final state of both lists is visible.
 */
package cn.renvarel.infoplatform.sysu.schtool.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Color;
import android.os.Looper;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.schtool.library.api.LibraryApi;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LibraryMyselfFragmentAtyTest {

	@BeforeClass
	public static void stubs() throws Exception {
		StubServers.start();
	}

	@Test
	public void myLibraryShowsBothPagesAndSwitchesTabs() throws Exception {
		// Logging in before the build means the activity and its fragments start after the login
		// call has returned.
		LibraryApi.login("20231234", "lib123");
		LibraryMyselfFragmentAty page = Robolectric.buildActivity(LibraryMyselfFragmentAty.class).setup().get();
		assertEquals(2, page.pagerAdapter.getCount());
		// The first tab starts out selected and shown in white.
		assertEquals(Color.WHITE, page.tabViews[0].getCurrentTextColor());
		final CurrentBorrowFragment current = (CurrentBorrowFragment) page.fragments.get(0);
		final BorrowHistoryFragment history = (BorrowHistoryFragment) page.fragments.get(1);
		assertTrue(current.borrowedList != null && history.historyList != null);

		page.findViewById(R.id.tv_library_myself_borrwo_history).performClick();
		assertEquals(1, page.viewPager.getCurrentItem());
		assertEquals(1, page.selectedIndex);
		// Right after the click the new tab shows in the title blue; only after 150 ms of
		// main-looper time does it turn white while the old tab turns blue.
		assertEquals(page.getResources().getColor(R.color.blue_title), page.tabViews[1].getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(Color.WHITE, page.tabViews[1].getCurrentTextColor());
		assertEquals(page.getResources().getColor(R.color.blue_title), page.tabViews[0].getCurrentTextColor());

		// 借阅与历史表格的行由隐去的标签名查找，解析得不到记录：两页为空
		current.loadThread.join(10000);
		history.loadThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(current.borrowedList.getAdapter());
		assertNull(history.historyList.getAdapter());
	}
}
