package com.torvifen.qcxg.util.CustomEvent;

/**
 * activity、fragment、customClass继承的接口
 */
public interface IPushMsgListener {
    /**
     * 处理自定义事件
     *
     * @param event
     */
    public boolean onPushMsgEvent(MyEvent event);
}
