/*
 * Plays one audio url at a time through a single static MediaPlayer. play() releases any current
 * player, prepares a new one in the background, and starts it once ready. Completion, an error or
 * a bad source releases it and reports to the IMedie callback.
 */
package com.torvifen.qcxg.util.Media;

import android.media.MediaPlayer;

import com.torvifen.qcxg.interfaces.IMedie;

import java.io.IOException;

/**
 * 播放一段网络或本地音频；同一时间只播放一段，新的播放先停掉旧的
 */
public class AudioPlayer {
    private static MediaPlayer mediaPlayer;

    public static void play(final String url, final IMedie medie) {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Released before the callback, so the callback may start another play.
                stop();
                medie.onPlayerFinish(url);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                medie.error("播放音频错误");
                // Handled here, so the completion listener is not called as well.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared starts playback later.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stop();
            medie.error("音频文件异常: " + e.getMessage());
        }
    }

    /**
     * Does nothing when no player exists.
     */
    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
