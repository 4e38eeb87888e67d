/*
 * Result callback whose success case also carries a boolean named more.
 */
package com.torvifen.qcxg.interfaces;

public interface IHttpResponseToCRM {
    void onSucc(Object object, boolean more);

    void onFail(String msg);
}
