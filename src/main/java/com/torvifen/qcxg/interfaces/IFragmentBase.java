/*
 * One callback that passes an int selector and an untyped Object payload to implementers.
 */
package com.torvifen.qcxg.interfaces;

public interface IFragmentBase {
    /**
     * fragment中点击消息通用的响应接口
     */
    void noticeToActivity(int which, Object object);
}
