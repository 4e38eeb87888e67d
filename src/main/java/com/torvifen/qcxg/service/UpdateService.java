/*
 * Downloads an update APK from the "url" extra to StaticMethod.getApkPath(), shows download
 * progress in an ongoing custom notification, then opens the package installer on the saved file.
 * A static flag spans service starts, so a second start during a download only shows a message and
 * stops. Both completion and failure cancel the notification, reset the flag, clear
 * StaticVariable.apkDownloadUrl and stop the service. onDestroy clears that URL as well.
 */
package com.torvifen.qcxg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.okhttpfinal.FileDownloadCallback;
import com.torvifen.qcxg.util.okhttpfinal.HttpRequest;

import java.io.File;

public class UpdateService extends Service {

	private NotificationManager notificationManager;
	private Notification notification;
	private String downUrl; // 下载地址
	/**
	 * Fixed notification id, so progress updates replace the same notification and cancel removes
	 * it.
	 */
	private static final int updateId = 88888;
	/**
	 * Static, so it outlives one service instance and stops a later start from beginning a second
	 * download.
	 */
	private static int downloadPosition = 0; // 0 -> 没下载 1 ->下载

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/** 是否已经在下载 */
		if (downloadPosition == 0) {
			/** 没下载 */
			if (intent != null) {
				downUrl = intent.getStringExtra("url"); // 获取下载地址
				final File updateFile = new File(StaticMethod.getApkPath()); // 下载的文件保存位置和文件名
				if (downUrl != null) {

					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notification = new Notification();
					notification.icon = R.drawable.push;
					notification.tickerText = "正在下载";
					notification.when = System.currentTimeMillis();
					notification.contentView = new RemoteViews(getPackageName(),
							R.layout.update_notification_layout);
					// FLAG_ONGOING_EVENT keeps the user from swiping the progress notification
					// away while the download runs.
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					notification.contentView.setTextViewText(R.id.update_title,
							getResources().getString(R.string.app_name) + "正在更新");
					notification.contentView.setTextViewText(R.id.update_tv,
							"0%");
					notificationManager.notify(updateId, notification);

					// Set before the download starts, so a start that arrives meanwhile takes the
					// "already downloading" branch.
					downloadPosition = 1;
					HttpRequest.download(downUrl, updateFile,
							new FileDownloadCallback() {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onProgress(int progress,
										long networkSpeed) { // 下载进度提示
									super.onProgress(progress, networkSpeed);
									// Redraws only at multiples of ten, so a report of 37 is
									// skipped and one of 40 updates the bar and label. This limits
									// how often notify is called.
									if (progress % 10 == 0) {
										notification.contentView
												.setProgressBar(R.id.update_pb,
														100, progress, false);
										notification.contentView
												.setTextViewText(
														R.id.update_tv,
														progress + "%");
										notificationManager.notify(updateId,
												notification);
									}
								}

								@Override
								public void onFailure() {
									super.onFailure();
									notificationManager.cancel(updateId);
									downloadPosition = 0;
									StaticVariable.apkDownloadUrl = null;
									StaticMethod.showMSG(UpdateService.this,
											"销冠升级失败，请重新尝试");
									UpdateService.this.stopSelf();
								}

								@Override
								public void onDone() {
									super.onDone();
									notificationManager.cancel(updateId);
									// Resets the stored login flags before the installer opens, so
									// the next launch after the update starts with autologin 0 and
									// isfirst true.
									SPUtil.put(UpdateService.this, "autologin",
											0);
									SPUtil.put(UpdateService.this, "isfirst",
											true);
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									Uri uri;
									if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上

										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
										// 从Service启动Activity需要新任务栈
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										uri = FileProvider.getUriForFile(UpdateService.this, UpdateService.this.getPackageName() + ".fileprovider", updateFile);
										intent.setDataAndType(uri, "application/vnd.android.package-archive");
									} else {

										uri = Uri.fromFile(updateFile);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setDataAndType(uri, "application/vnd.android.package-archive");
									}

									// The flag and stored URL are cleared before the installer
									// starts, so a new start can download again.
									downloadPosition = 0;
									StaticVariable.apkDownloadUrl = null;
									startActivity(intent);
									UpdateService.this.stopSelf();
								}
							});
				} else {
					StaticMethod.showMSG(this, "下载地址为空");
					UpdateService.this.stopSelf();
				}
			}
		} else {
			StaticMethod.showMSG(this, "已在下载销冠升级文件");
			UpdateService.this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		StaticVariable.apkDownloadUrl = null;
	}
}
