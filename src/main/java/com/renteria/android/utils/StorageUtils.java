/*
 * Adds up the byte sizes of all files beneath a directory, recursing into subdirectories.
 */
package com.renteria.android.utils;

import java.io.File;

public class StorageUtils {

    /**
     * The bytes of every file under dir.
     */
    public static long getImageFileSize(File dir) {
        // A null or missing path counts as 0 bytes.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory, which then adds nothing.
        if (files != null) {
            for (File file : files) {
                size += getImageFileSize(file);
            }
        }
        return size;
    }
}
