package com.torvifen.qcxg.util.Luban;

import java.io.File;

/**
 * Callbacks for one compression run. onSuccess receives the resulting file.
 */
public interface OnCompressListener {

    /**
     * 开始压缩
     */
    void onStart();

    /**
     *压缩结束
     * @param file
     */
    void onSuccess(File file);

    /**
     * 压缩失败
     * @param e
     */
    void onError(Throwable e);
}
