package cn.renvarel.infoplatform.sysu.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
			Bundle metaData = info.metaData;
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
