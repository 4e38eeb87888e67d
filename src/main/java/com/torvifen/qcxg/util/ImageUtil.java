/*
 * Starts a crop activity through the com.android.camera.action.CROP intent for a square 300×300
 * JPEG, from a support Fragment or an Activity. The result is written either over the source uri
 * or to a given file path, and the caller receives it under its requestCode.
 */
package com.torvifen.qcxg.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 调用系统裁剪，把图片裁成正方形头像，结果在 onActivityResult(requestCode) 里返回
 */
public class ImageUtil {

    /**
     * 裁剪 uri 并写回 uri 本身
     */
    public static void cutImage(Uri uri, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getCropIntent(uri, uri), requestCode);
    }

    /**
     * 裁剪 uri，结果写到 outPath
     */
    public static void cutImage(Uri uri, Fragment fragment, int requestCode, String outPath) {
        // outPath is wrapped as a file uri for the output.
        fragment.startActivityForResult(getCropIntent(uri, Uri.fromFile(new File(outPath))), requestCode);
    }

    public static void cutImage(Uri uri, Activity activity, int requestCode) {
        activity.startActivityForResult(getCropIntent(uri, uri), requestCode);
    }

    public static void cutImage(Uri uri, Activity activity, int requestCode, String outPath) {
        activity.startActivityForResult(getCropIntent(uri, Uri.fromFile(new File(outPath))), requestCode);
    }

    private static Intent getCropIntent(Uri uri, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the source uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // No bitmap comes back in the result intent; the image is written to EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The enum's toString, "JPEG", names the format.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
