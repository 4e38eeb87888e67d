/*
 * Builds the external storage root path with a trailing separator, so callers can append file
 * names directly.
 */
package com.torvifen.qcxg.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    /**
     * SD卡根目录，以 / 结尾
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
