/*
 * Downloads an APK update while showing a progress notification, then saves it to
 * StaticMethod.getApkPath() and opens the system installer on it. getUtil hands out one lazily
 * created instance, and the static downLoad flag turns away a second updateApk call while a
 * download is running. The flag is set before the request and cleared in both the success and
 * failure callbacks. The notification is posted, updated from onProgress and cancelled under the
 * same fixed id.
 */
package com.torvifen.qcxg.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdataUtil {
    private UpdataUtil() {

    }

    /**
     * One fixed id lets each notify call replace the same notification and lets cancel remove it.
     */
    private static final int updateId = 88888;

    private static UpdataUtil updataUtil = null;

    public static UpdataUtil getUtil() {
        synchronized (UpdataUtil.class) {
            if (null == updataUtil) {
                // The flag is reset only when the instance is first created; later calls keep
                // whatever state a running download left.
                downLoad=false;
                updataUtil = new UpdataUtil();
            }
            return updataUtil;
        }

    }

    private static boolean downLoad;

    public void updateApk(final Context context, String url) {
        if(!downLoad){
            downLoad=true;
            StaticMethod.debugEMSG(StaticMethod.getApkPath());
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            final Notification notification = new Notification(
                    R.drawable.push, "正在下载", System.currentTimeMillis());
            notification.contentView = new RemoteViews(
                    context.getPackageName(),
                    R.layout.update_notification_layout);
            // An ongoing notification cannot be swiped away, so it stays until cancel is called
            // when the download ends.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.contentView.setTextViewText(R.id.update_title, context.getResources()
                    .getString(R.string.app_name) + "正在更新");
            notificationManager.notify(updateId, notification);
            HttpUtil.mHttpClient.get(url, new BinaryHttpResponseHandler() {

                @Override
                public void onProgress(long byteWritten, long totalSize) {
                    super.onProgress(byteWritten, totalSize);

                    // Converts to a 0–100 percentage, e.g. 512 of 2048 bytes gives 0.25 × 100 =
                    // 25.
                    int nowProgress = (int) (((double) byteWritten / totalSize) * 100);
                    // Zero-percent updates are skipped, so the bar first changes once at least 1%
                    // has arrived.
                    if (nowProgress > 0) {
                        notification.contentView.setTextViewText(R.id.update_tv, nowProgress
                                + "%");
                        notification.contentView.setProgressBar(R.id.update_pb, 100,
                                nowProgress, false);
                        notificationManager.notify(updateId, notification);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // Cleared before the file is written, so a failed write still lets the user
                    // start another download.
                    downLoad=false;
                    StaticMethod.debugEMSG("下载成功");
                    notificationManager.cancel(updateId);
                    File file = new File(StaticMethod.getApkPath());
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(binaryData, 0, binaryData.length);
                        } finally {
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // On a write error the method stops here without installing and without
                        // any message to the user.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // These stored preferences are reset only after the APK has been written, just
                    // before the installer opens.
                    SPUtil.put(context, "autologin", 0);
                    SPUtil.put(context, "isfirst", true);
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    // Needed because the context may not be an Activity, and starting an activity
                    // from such a context requires a new task.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The APK MIME type makes the system hand the file to its package installer.
                    intent2.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent2);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    downLoad=false;
                    notificationManager.cancel(updateId);
                    StaticMethod.showMSG(context, "更新失败,错误代码:" + statusCode);
                }
            });
        }else{
            // A call made during a download only shows a message and starts nothing.
            StaticMethod.showMSG(context, "正在下载更新包,请稍后");
        }
    }
}
