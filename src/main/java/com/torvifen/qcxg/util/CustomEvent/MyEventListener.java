package com.torvifen.qcxg.util.CustomEvent;

/**
 * activity、fragment、customClass继承的接口
 */
public interface MyEventListener {
    /**
     * 处理自定义事件
     */
    public void test();
}
