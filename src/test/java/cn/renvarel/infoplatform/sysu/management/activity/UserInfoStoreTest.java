/*
 * Checks that UserInfoStore round-trips a user through shared preferences without keeping the
 * password readable, and how CryptoUtil.decrypt treats empty and non-cipher input.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

	@Test
	public void savedUserIsLoadedAgainAndStoredEncrypted() {
		Context context = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.userNo = "zhang@mail2.sysu.edu.cn";
		user.userPsw = "secret";
		user.nickname = "小张";
		new UserInfoStore(context).saveUserInfo(user);

		// A fresh store instance is used, so the values come from preferences and not from memory.
		UserInfo loaded = new UserInfoStore(context).loadUserInfo();
		assertEquals("zhang@mail2.sysu.edu.cn", loaded.userNo);
		assertEquals("secret", loaded.userPsw);
		assertEquals("小张", loaded.nickname);
		// Reads the raw stored value straight from the store's preference file; it must not
		// contain the plain password.
		String stored = context.getSharedPreferences("21F76EoHv5tKWSMW", 0).getString("rstGtZ1BjK", "");
		assertFalse(stored.contains("secret"));
	}

	@Test
	public void emptyDecryptsToEmptyAndGarbageToNull() {
		CryptoUtil crypto = new CryptoUtil();
		// Empty input comes back empty, while text that is not cipher text yields null rather than
		// an exception.
		assertEquals("", crypto.decrypt(""));
		assertNull(crypto.decrypt("not a cipher text"));
	}
}
