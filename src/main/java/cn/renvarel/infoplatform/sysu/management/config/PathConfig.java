package cn.renvarel.infoplatform.sysu.management.config;

import android.os.Environment;

/**
 * 本地文件路径
 */
public class PathConfig {

	/** 头像目录（无结尾的"/"） */
	public static final String AVATAR_DIR = Environment.getExternalStorageDirectory().getPath() + "/sysuinfo/avatar";
}
