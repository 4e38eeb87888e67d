/*
 * Streams one audio URL at a time through a static MediaPlayer and keeps a SeekBar in step with
 * playback. play builds the player on first use and prepares it asynchronously. The prepared
 * callback starts playback and schedules a Timer that posts UpdateRunnable to a Handler once a
 * second. The completion and error callbacks cancel that timer, release the player and notify the
 * IMedie listener. canClick is false from a play call until preparation finishes or fails, and
 * isPause lets a later play resume instead of reloading.
 */
package com.torvifen.qcxg.util.Media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.interfaces.IMedie;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SeekAudioPlayer {
	private static MediaPlayer mediaPlayer;
	private static boolean canClick = true;
	private static boolean isPause = false;
	private static Timer mTimer;
	private static SeekBar mSeekBar;
	private static Handler handler = new Handler();
	private static UpdateRunnable updateRunnable = new UpdateRunnable();
	private static boolean isPrepared = false;
	private static String mUrl;
	private static IMedie mMedie;

	/**
	 * A call while audio plays stops it and loads the new url; a call while paused resumes the old
	 * stream and ignores url and medie.
	 */
	public static void play(final SeekBar seekBar, final String url, final IMedie medie) {
		isPrepared = false;
		canClick = false;
		mSeekBar = seekBar;
		// Listeners are attached only when a player is built. They report to the url and medie of
		// the latest call that set a data source.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setVolume(15, 15);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPrepared = true;
					mp.start();
					if (mTimer != null) {
						mTimer.cancel();
					}
					// Any earlier timer is cancelled first so only one ticker drives the SeekBar.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0); // 发送消息
							handler.post(updateRunnable);
						}
					}, 0, 1000);// 立即开始，每隔1s执行一次run方法
					canClick = true;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPause = false;
					if (mTimer != null) {
						mTimer.cancel();
					}
					handler.removeCallbacks(updateRunnable);
					// The player is released and nulled, so the next play builds a new one with
					// fresh listeners.
					mediaPlayer.release();
					mediaPlayer = null;
					mMedie.onPlayerFinish(mUrl);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPause = false;
					if (mTimer != null) {
						mTimer.cancel();
					}
					handler.removeCallbacks(updateRunnable);
					mediaPlayer.release();
					mediaPlayer = null;
					canClick = true;
					mMedie.error("播放音频错误");
					// Returning true marks the error handled, so the completion listener isn't
					// also called.
					return true;
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					mSeekBar.setSecondaryProgress(percent);
				}
			});
		}
		if (mediaPlayer.isPlaying()) {
			stop(); // 停止播放
		} else {
			if (isPause) {
				resume();
				return;
			}
		}
		mUrl = url;
		mMedie = medie;
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync(); // 准备 以异步的方式开始缓冲
		} catch (IOException e) {
			// Re-enables clicks since no prepared callback will come to do it.
			canClick = true;
			medie.error("音频文件异常: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isPause = true;
			canClick = true;
		}
	}

	public static void resume() {
		isPause = false;
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public static void stop() {
		StaticMethod.debugEMSG("预备执行stop");
		if (mTimer != null) {
			mTimer.cancel();
			handler.removeCallbacks(updateRunnable);
		}
		if (mediaPlayer != null) {
			StaticMethod.debugEMSG("执行stop");
			reset();
		}
	}

	/**
	 * Keeps the player object so it can take a new data source; release() instead drops it.
	 */
	public static void reset() {
		if (mediaPlayer != null) {
			isPrepared = false;
			isPause = false;
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	public static void release() {
		if (mediaPlayer != null) {
			isPrepared = false;
			isPause = false;
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static int getMedieDuration() {
		if (mediaPlayer != null && isPrepared) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public static boolean getCanClick() {
		return canClick;
	}

	public static boolean IsPause() {
		return isPause;
	}

	private static class UpdateRunnable implements Runnable {
		@Override
		public void run() {
			// Skips the update while the user holds the SeekBar, so a drag isn't overwritten.
			if (mediaPlayer == null || !mediaPlayer.isPlaying() || mSeekBar.isPressed()) {
				return;
			}
			int time = mediaPlayer.getCurrentPosition();
			int total = mediaPlayer.getDuration();
			if (total > 0) {
				// Scales position to the bar's range: with max 100, position 30,000 ms of 120,000
				// ms gives 25.
				long pos = mSeekBar.getMax() * time / total;
				mSeekBar.setProgress((int) pos);
			}
		}
	}
}
