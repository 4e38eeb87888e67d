/*
 * Records microphone audio to one fixed file in the app's external cache directory through a
 * single shared MediaRecorder. startRecord builds and configures the recorder on first use,
 * deleting any earlier file, and stopRecord stops and releases it so the next start builds a fresh
 * one. The isRecord flag makes a second start while recording do nothing.
 */
package com.torvifen.qcxg.util.Media;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorderr {
	private Context mContext;
	private MediaRecorder mMediaRecorder;
	private static AudioRecorderr mInstance;
	private boolean isRecord = false;
	private int maxDuration = 60 * 1000;
	/**
	 * Caps of 60,000 ms and 5 × 1024 × 1024 = 5,242,880 bytes are passed to each new recorder.
	 */
	private int maxSize = 1024 * 1024 * 5;
	private final String AUDIO_AMR_FILENAME = "temp.amr";

	private AudioRecorderr(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only the Context of the first call is kept; later calls get the same instance.
	 */
	public static synchronized AudioRecorderr getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new AudioRecorderr(mContext);
		}
		return mInstance;
	}

	public void startRecord() {
		// isRecord is set before prepare; an IOException releases the recorder and clears it
		// again.
		if (!isRecord) {
			isRecord = true;
			if (mMediaRecorder == null) {
				createMediaRecord();
			}

			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
			} catch (IOException ex) {
				ex.printStackTrace();
				mMediaRecorder.release();
				mMediaRecorder = null;
				isRecord = false;
			}
		}
	}

	public void stopRecord() {
		close();
	}

	/**
	 * 获得录音文件大小
	 * return 返回录音文件大小，若录音文件不存在则返回-1
	 */
	public double getRecordSize() {
		File mFile = new File(getAMRFilePath());
		if (!mFile.exists()) {
			return -1;
		}
		// Whole kilobytes, truncated before widening to double: a 3,000-byte file gives 2.0.
		return mFile.length() / 1024;
	}

	/**
	 * 创建录音对象
	 */
	private void createMediaRecord() {
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 音频来源为麦克风
		mMediaRecorder.setMaxDuration(maxDuration);
		mMediaRecorder.setMaxFileSize(maxSize);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		// Removing the old file here means each new recorder starts from an empty output.
		File file = new File(getAMRFilePath());
		if (file.exists()) {
			file.delete();
		}
		mMediaRecorder.setOutputFile(getAMRFilePath());
	}

	/**
	 * 关闭录音
	 */
	private void close() {
		if (mMediaRecorder != null) {
			isRecord = false;
			try {
				mMediaRecorder.stop();
			} finally {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}

	// 录音文件保存路径
	public String getAMRFilePath() {
		return mContext.getExternalCacheDir().getAbsolutePath() + "/" + AUDIO_AMR_FILENAME;
	}
}
