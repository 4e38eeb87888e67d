/*
 * Turns an audio URL into a local file path, downloading the file once and reusing it afterwards.
 * getAudioPath builds the path from getDirs plus the name from getFileName, reports it at once
 * through IDownLoadResopnse when the file exists, and otherwise fetches the bytes with the shared
 * HttpUtil client, saves them and then reports the path or a failure.
 */
package com.torvifen.qcxg.util.Media;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.torvifen.qcxg.interfaces.IDownLoadResopnse;
import com.torvifen.qcxg.util.HttpUtil;
import com.torvifen.qcxg.util.SDCardUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioManger {

	public static void getAudioPath(final String url,
			final IDownLoadResopnse dr) {
		String filename = getFileName(url);
		// Whether this file exists is the only cache check, so any file already on disk is reused
		// without downloading again.
		final String path = getDirs() + filename;
		File file = new File(path);
		if (file.exists()) {
			dr.onSuce(path);
		} else {

			HttpUtil.mHttpClient.get(url, new BinaryHttpResponseHandler() {

				@Override
				public void onProgress(long byteWritten, long totalSize) {
				}

				@Override
				public void onSuccess(int statusCode,Header[] headers, byte[] binaryData) {
					// store the downloaded audio so the cached path exists
					if (binaryData != null) {
						try {
							FileOutputStream fos = new FileOutputStream(path);
							try {
								fos.write(binaryData);
							} finally {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
							// Removes a partly written file so the next call does not find it and
							// hand it out as cached.
							new File(path).delete();
							dr.onFail("加载语音失败");
							return;
						}
					}
					dr.onSuce(path);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
						Throwable error) {
					dr.onFail("加载语音失败,错误代码" + statusCode);

				}

			});
		}
	}

	public static String getDirs() {
		String path = SDCardUtil.getSDCardPath() + "cst/audio/";
		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				// An empty result makes callers build a path from the bare file name alone.
				path = "";
			}
		}
		return path;
	}

	private static String getFileName(String url) {
		String path = "";
		if (null != url && url.contains(".")) {
			String[] strs = url.split("/");
			// Keeps the text after the last slash, e.g. a/b/voice.amr gives voice.amr; a URL with
			// no dot yields an empty name.
			path = strs.length > 0 ? strs[strs.length - 1] : "";
		}
		return path;
	}

}
