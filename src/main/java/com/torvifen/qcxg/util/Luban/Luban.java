/*
 * Shrinks an image file to a long side of at most 1280 px, turns it upright from its EXIF
 * orientation, and saves it as a JPEG in a luban folder under the app cache. A single instance is
 * shared, made on the first get() call. The output name starts with the current time in
 * milliseconds.
 */
package com.torvifen.qcxg.util.Luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：缩到长边不超过 1280px，按拍摄方向摆正，再以 JPEG 质量 60 写到缓存目录
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private static Luban instance;
    private final File cacheDir;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized Luban get(Context context) {
        if (instance == null) {
            instance = new Luban(new File(context.getCacheDir(), "luban"));
        }
        return instance;
    }

    /**
     * 同步压缩 file，返回新文件；图片读不出或写不了时返回 null
     */
    public File thirdCompress(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads bounds only, no pixels; a file that cannot be decoded leaves a negative size,
        // caught below.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still reach 1280 px. Example: a
        // 4000 px long side gives 2 (decoded at 2000); 2500 px gives 1.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Finishes the size exactly without enlarging: 2000 px scales by 0.64 to 1280; a 900 px
        // image keeps scale 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(getRotation(file));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        cacheDir.mkdirs();
        // Drops the last extension, e.g. photo.png becomes <time>_photo.jpg.
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // A cache directory that could not be made also ends here, as opening the stream
            // fails.
            e.printStackTrace();
            return null;
        }
        return out;
    }

    private static int getRotation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and other orientations give no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
