/*
 * Reads a string from this app's manifest meta-data by name, using the package manager's info for
 * the app's own package.
 */
package cn.renvarel.infoplatform.sysu.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单中application的meta-data
 */
public class MetaDataReader {

	/**
	 * @return meta-data的值，不存在时为null
	 */
	public static String readMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure logs the stack trace and yields null, the same result callers get
			// for an absent name.
			e.printStackTrace();
			return null;
		}
	}
}
