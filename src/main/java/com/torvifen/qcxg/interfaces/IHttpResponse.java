/*
 * Result callback: an untyped success object or a failure message string.
 */
package com.torvifen.qcxg.interfaces;

public interface IHttpResponse {
    void onSucc(Object object);

    void onFail(String msg);
}
