/*
 * Interface for navigation requests: a plain route to a Class, one with an extra int, and one with
 * a request code. Each may throw NoNeedParameterEx.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.util.MyException.NoNeedParameterEx;

public interface IActivityRoute {
    /**
     * 做一个Activity路由
     */
    void activityRoute(Class activity) throws NoNeedParameterEx;

    /**
     * 做一个带参数的Activity路由
     */
    void activityRoute(Class activity, int which) throws NoNeedParameterEx;


    /**
     * 做一个请求的路由
     */
    void activityForResultRoute(Class activity, int requestCode) throws NoNeedParameterEx;
}
