package com.torvifen.qcxg.util.okhttpfinal;

/*
 * 底层数据下载回调
 *
 */
public class FileDownloadCallback {

    /**
     * Every hook is an empty no-op; subclasses override only what they need.
     */
    public void onStart() {

    }

    /**
     * 下载进度
     *
     * @param rate         下载进度
     * @param networkSpeed 网络速度
     */
    public void onProgress(int rate, long networkSpeed) {

    }

    /**
     * 下载失败
     */
    public void onFailure() {

    }

    /**
     * 下载完成
     */
    public void onDone() {

    }


}
