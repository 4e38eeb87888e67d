/*
 * Sums and deletes the files under the app's internal and external cache directories, recursing
 * through both; the external directory may be null and is then skipped.
 */
package com.torvifen.qcxg.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清除
 */
public class CacheCleanUtil {

    /**
     * 缓存总大小，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录内的文件，保留目录本身
     */
    private static void deleteDir(File dir) {
        // Each child is emptied before it is deleted, since a non-empty directory cannot be
        // removed; failed deletes are ignored.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, whose length is then its size.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 up to GB; e.g. 1310720 bytes gives 1.25MB, while 512 gives 512B without
        // decimals.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return i == 0 ? (long) size + units[0] : String.format(java.util.Locale.US, "%.2f%s", size, units[i]);
    }
}
