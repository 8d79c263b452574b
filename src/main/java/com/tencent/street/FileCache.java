/*
 * Stores byte blobs as files under a "street" directory, on external storage when it is mounted
 * and otherwise under a fixed path in the data directory. cacheFile maps a type and a name to
 * <root>/<type>/<name> and creates the type folder as needed. openStream reads such a file and
 * write stores one. Before each write the root is trimmed when it holds too many entries, and the
 * write is skipped when the type folder already exceeds a size limit.
 */
package com.tencent.street;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件cache
 */
public final class FileCache {
	/**
	 * Resolves the cache root and creates it if absent. It returns null when neither external
	 * storage nor the data directory is available.
	 */
	private static File getCacheDir() {
		File dirfile = null;
		File cacheDir = null;
		//SD卡
		dirfile = Environment.getExternalStorageState() == null ? null
				: (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? (Environment
						.getExternalStorageDirectory() == null ? null
						: new File(Environment.getExternalStorageDirectory(), "street"))
						: null);

		//SD卡不可用时使用数据目录
		if (dirfile == null) {
			if (Environment.getDataDirectory() == null) {
				dirfile = null;
			} else {
				File dir = new File(Environment.getDataDirectory(),
						"/data/com.tencent.map/files");
				dirfile = new File(dir, "street");
			}
		}

		if (dirfile != null) {
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}
			cacheDir = dirfile;
		}

		return cacheDir;
	}

	/**
	 * 读取cache
	 * 
	 * @return InputStream，有数据；null，没有数据
	 */
	public static InputStream openStream(String item, String name) {
		InputStream input = null;
		//文件缓存
		File f = cacheFile(item, name);
		if (f != null) {
			//创建InputStream
			try {
				// A missing file raises FileNotFoundException, which is swallowed, so the caller
				// just gets null.
				input = new FileInputStream(f);
			} catch (FileNotFoundException e) {
			}
		}

		return input;
	}
	private static void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their directory because File.delete fails on a non-empty
		// directory.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		fileOrDirectory.delete();
	}

	public static boolean write(String item, String name, byte[] data) {
		boolean ret = false;
		File cache = cacheFile(item, name);
		if (cache!=null){
			File sdcardDir = getCacheDir();
			if (sdcardDir!=null){
				// Entries directly under the root are the per-type folders made by cacheFile plus
				// any loose files, so this counts folders, not individual cached items.
				File[] files = sdcardDir.listFiles();//缓存目录下的文件数量
				if(files != null) {
					int fileNum = files.length;
					int totalFileNum = 1000;
					// At 1000 or more entries, the oldest two thirds by last-modified time are
					// deleted. For example, 1200 entries gives 800 removed and 400 kept.
					if (fileNum >= totalFileNum){ 		//需要删除
						//排序
						java.util.Arrays.sort(files, new Comparator<File>() {
							public int compare(final File object1,
									final File object2) {
								// Sorts in ascending last-modified order, so the oldest entries
								// come first and are the ones deleted.
								return object1.lastModified() < object2
										.lastModified() ? -1
										: object1.lastModified() == object2
												.lastModified() ? 0 : 1;
							}
						});
						int delFileNum = fileNum * 2 / 3;
						for (int i = 0; i < delFileNum; i++) {
							deleteRecursive(files[i]);
						}
					}
				}
			}
			
			String dirStr = cache.getParent();
			// The write goes ahead only when the type folder holds under 5,242,880 bytes as
			// measured by FileUtil.sizeOf, or when it has no parent. Otherwise nothing is written
			// and false is returned.
			if (null == dirStr || (FileUtil.sizeOf(dirStr) < 5 * 1024 * 1024)) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(cache);
					out.write(data);
					// ret becomes true only after the whole array was written. A failed open or
					// write leaves it false.
					ret = true;
				} catch (FileNotFoundException e1) {
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (null != out) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return ret;
	}


	/**
	 * 获取缓存文件
	 * @return null，无法获取缓存目录；otherwise，缓存文件
	 */
	private static File cacheFile(String type, String name) {
		File file = null;

		//目录
		File dir = getCacheDir();
		if (dir != null) {
			if (type != null) {
				File c = new File(dir, type);
				if (!c.exists()) {
					c.mkdir();
				}

				file = new File(c, name);
			}
		}

		return file;
	}
}
