/*
 * Callback that receives an int selector and an Object payload, either of which may vary.
 */
package com.torvifen.qcxg.interfaces;

public interface IFragmentListener {
    /**
     * Fragment响应点击事件的回调函数接口
     */
    void msgFromFragment(int which, Object object);
}
