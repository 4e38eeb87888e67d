/*
 * Callback pair reporting a download outcome: a failure string or a success path.
 */
package com.torvifen.qcxg.interfaces;

public interface IDownLoadResopnse {
    void onFail(String str);

    void onSuce(String path);
}
