/*
 * Small file helpers: locate a file in the app's private directory, total a directory tree's size,
 * and read a stream fully into memory.
 */
package com.tencent.street;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具。
 */
public final class FileUtil {

    /** 应用私有文件目录中的文件。 */
    public static File getFile(String name) {
        // Requires the StreetView application context to be set before use.
        return new File(StreetView.getAppContext().getFilesDir(), name);
    }

    /** 目录下所有文件的总字节数。 */
    public static long sizeOf(String dir) {
        return sizeOf(new File(dir));
    }

    private static long sizeOf(File file) {
        // A plain file, or a path that does not exist, is counted by its length, which is 0 when
        // missing.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and that directory then counts as 0 bytes.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                size += sizeOf(children[i]);
            }
        }
        return size;
    }

    /**
     * Reads until the end of the stream in 8 KB chunks and leaves closing the stream to the
     * caller.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
