/*
 * Lets an object supply a string key identifying its HTTP tasks.
 */
package com.torvifen.qcxg.util.okhttpfinal;

public interface HttpCycleContext {

    /**
     * 获取一个http task的标识符
     */
    String getHttpTaskKey();

}
