/*
 * Moves user data between server JSON, UserInfo objects and a private SharedPreferences file.
 * parseUserInfo builds a UserInfo from the login and profile replies. saveUserInfo writes each
 * field through CryptoUtil.encrypt under its own key, and loadUserInfo reads the same keys back
 * through decrypt. clearUserInfo overwrites the keys in prefKeys with empty strings. All three
 * preference methods open the same file name, so they must change together.
 */
package cn.renvarel.infoplatform.sysu.management.activity;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import cn.renvarel.infoplatform.sysu.common.util.CryptoUtil;

public class UserInfoStore {

	/**
	 * Log prefix made of the class's simple name followed by two dashes.
	 */
	final static String tag = UserInfoStore.class.getSimpleName() + "--";
	// keys cleared by clearUserInfo()
	String[] prefKeys = { "2ddDGJ4T1E", "rstGtZ1BjK",
			"s0GF8NNFYp", "Z75eK3Adpm", "GDAlvHTk97", "V8F4ymByZ2",
			"16ISggWd8k", "IUaEUkkE4c", "TpNAajbY83", "Pu0H5z3tkf",
			"YiFiu6ah38", "3RDseFa03R", "HvkHrB6JoO", "Gou2EVo296",
			"mDLoTeiZHz", "tHMqevmHrb", "ikuoDLy5mD", "ZOyHB23yWD",
			"TQOOEmxgn7", "AnCeF5MOKI", "Y0NGhT52Vu", "0bwcLFZ4vB" };
	/**
	 * Used only to open the preference file; LoginRequestTask passes its activity and
	 * AvatarDownloadThread passes the fragment's activity.
	 */
	Context context;

	public UserInfoStore(Context context) {
		this.context = context;
	}

	/**
	 * Static, so it needs no store instance. Certification flag, nickname, name, phones,
	 * dormitory, avatar URL and signature come from the login reply, and the remaining fields come
	 * from the profile reply. getString throws JSONException on any missing key, which aborts the
	 * whole parse. The hidden flags are always set to the string "false".
	 */
	public static UserInfo parseUserInfo(JSONObject respLogin,
			JSONObject respInfo, String userNo, String userPsw)
			throws JSONException {
		UserInfo userInfo = new UserInfo();
		userInfo.userNo = userNo;
		userInfo.userPsw = userPsw;
		userInfo.certificated = respLogin.getString("iscertificated");
		userInfo.nickname = respLogin.getString("user_nickname");
		userInfo.name = respLogin.getString("user_name");
		userInfo.telLong = respLogin.getString("tel_long");
		userInfo.telShort = respLogin.getString("tel_short");
		userInfo.dormitory = respLogin.getString("dormitory");
		userInfo.avatarUrl = respLogin.getString("user_avatar");
		userInfo.signature = respLogin.getString("signature");
		userInfo.phoneHidden = false + "";
		userInfo.qqHidden = false + "";

		userInfo.gender = respInfo.getString("gender");
		userInfo.birthday = respInfo.getString("birthday");
		userInfo.qq = respInfo.getString("qq");
		userInfo.sinaWeibo = respInfo.getString("sina_weibo");
		userInfo.school = respInfo.getString("school");
		userInfo.stuNo = respInfo.getString("stu_no");
		userInfo.academy = respInfo.getString("academy");
		userInfo.major = respInfo.getString("major");
		userInfo.grade = respInfo.getString("grade");
		userInfo.userClass = respInfo.getString("user_class");

		return userInfo;
	}

	/**
	 * Builds a new UserInfo from the preference file. A key never written yields the empty
	 * default, which is still passed to decrypt. Each key must map to the same field as in
	 * saveUserInfo, or values load into the wrong field.
	 */
	public final UserInfo loadUserInfo() {
		UserInfo userInfo = new UserInfo();
		SharedPreferences prefs = context.getSharedPreferences(
				"21F76EoHv5tKWSMW", Context.MODE_PRIVATE);
		CryptoUtil cryptoUtil = new CryptoUtil();
		userInfo.userNo = cryptoUtil.decrypt(prefs.getString("2ddDGJ4T1E", ""));
		userInfo.userPsw = cryptoUtil.decrypt(prefs.getString("rstGtZ1BjK", ""));
		userInfo.certificated = cryptoUtil.decrypt(prefs.getString("s0GF8NNFYp", ""));
		userInfo.nickname = cryptoUtil.decrypt(prefs.getString("Z75eK3Adpm", ""));
		userInfo.name = cryptoUtil.decrypt(prefs.getString("GDAlvHTk97", ""));
		userInfo.telLong = cryptoUtil.decrypt(prefs.getString("V8F4ymByZ2", ""));
		userInfo.telShort = cryptoUtil.decrypt(prefs.getString("16ISggWd8k", ""));
		userInfo.dormitory = cryptoUtil.decrypt(prefs.getString("IUaEUkkE4c", ""));
		userInfo.signature = cryptoUtil.decrypt(prefs.getString("TpNAajbY83", ""));

		userInfo.gender = cryptoUtil.decrypt(prefs.getString("Pu0H5z3tkf", ""));
		userInfo.birthday = cryptoUtil.decrypt(prefs.getString("YiFiu6ah38", ""));
		userInfo.avatarUrl = cryptoUtil.decrypt(prefs.getString("3RDseFa03R", ""));
		userInfo.qq = cryptoUtil.decrypt(prefs.getString("HvkHrB6JoO", ""));
		userInfo.sinaWeibo = cryptoUtil.decrypt(prefs.getString("Gou2EVo296", ""));
		userInfo.school = cryptoUtil.decrypt(prefs.getString("mDLoTeiZHz", ""));
		userInfo.stuNo = cryptoUtil.decrypt(prefs.getString("tHMqevmHrb", ""));
		userInfo.academy = cryptoUtil.decrypt(prefs.getString("ikuoDLy5mD", ""));
		userInfo.major = cryptoUtil.decrypt(prefs.getString("ZOyHB23yWD", ""));
		userInfo.grade = cryptoUtil.decrypt(prefs.getString("TQOOEmxgn7", ""));
		userInfo.userClass = cryptoUtil.decrypt(prefs.getString("AnCeF5MOKI", ""));
		userInfo.phoneHidden = cryptoUtil.decrypt(prefs.getString("Y0NGhT52Vu", ""));
		userInfo.qqHidden = cryptoUtil.decrypt(prefs.getString("0bwcLFZ4vB", ""));
		// This key is not in prefKeys, so clearUserInfo leaves the stored avatar path as it was.
		userInfo.avatarPath = cryptoUtil.decrypt(prefs.getString("zEj5dF2PFL", ""));

		return userInfo;
	}

	/**
	 * Writes 23 fields as encrypted strings through one editor and returns true without checking
	 * commit's result.
	 */
	public final boolean saveUserInfo(UserInfo userInfo) {
		CryptoUtil cryptoUtil = new CryptoUtil();
		SharedPreferences prefs = context.getSharedPreferences(
				"21F76EoHv5tKWSMW", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("2ddDGJ4T1E", cryptoUtil.encrypt(userInfo.userNo));
		editor.putString("rstGtZ1BjK", cryptoUtil.encrypt(userInfo.userPsw));
		editor.putString("s0GF8NNFYp",
				cryptoUtil.encrypt(userInfo.certificated));
		editor.putString("Z75eK3Adpm", cryptoUtil.encrypt(userInfo.nickname));
		editor.putString("GDAlvHTk97", cryptoUtil.encrypt(userInfo.name));
		editor.putString("V8F4ymByZ2", cryptoUtil.encrypt(userInfo.telLong));
		editor.putString("16ISggWd8k", cryptoUtil.encrypt(userInfo.telShort));
		editor.putString("IUaEUkkE4c", cryptoUtil.encrypt(userInfo.dormitory));
		editor.putString("TpNAajbY83", cryptoUtil.encrypt(userInfo.signature));

		editor.putString("Pu0H5z3tkf", cryptoUtil.encrypt(userInfo.gender));
		editor.putString("YiFiu6ah38", cryptoUtil.encrypt(userInfo.birthday));
		editor.putString("3RDseFa03R", cryptoUtil.encrypt(userInfo.avatarUrl));
		editor.putString("HvkHrB6JoO", cryptoUtil.encrypt(userInfo.qq));
		editor.putString("Gou2EVo296", cryptoUtil.encrypt(userInfo.sinaWeibo));
		editor.putString("mDLoTeiZHz", cryptoUtil.encrypt(userInfo.school));
		editor.putString("tHMqevmHrb", cryptoUtil.encrypt(userInfo.stuNo));
		editor.putString("ikuoDLy5mD", cryptoUtil.encrypt(userInfo.academy));
		editor.putString("ZOyHB23yWD", cryptoUtil.encrypt(userInfo.major));
		editor.putString("TQOOEmxgn7", cryptoUtil.encrypt(userInfo.grade));
		editor.putString("AnCeF5MOKI", cryptoUtil.encrypt(userInfo.userClass));
		editor.putString("Y0NGhT52Vu", cryptoUtil.encrypt(userInfo.phoneHidden));
		editor.putString("0bwcLFZ4vB", cryptoUtil.encrypt(userInfo.qqHidden));
		editor.putString("zEj5dF2PFL", cryptoUtil.encrypt(userInfo.avatarPath));
		// commit writes synchronously on the calling thread, and the putString calls above take
		// effect only here.
		editor.commit();

		return true;
	}

	/**
	 * Overwrites each prefKeys entry with an empty string instead of removing it, so a later
	 * loadUserInfo passes those empty values to decrypt. It returns true whatever commit reports.
	 */
	public final boolean clearUserInfo() {
		SharedPreferences prefs = context.getSharedPreferences(
				"21F76EoHv5tKWSMW", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < prefKeys.length; i++) {
			editor.putString(prefKeys[i], "");
		}
		editor.commit();

		return true;
	}
}
