/*
 * Holds a static sendPushMsg that takes a MyEvent; its body is empty.
 */
package com.torvifen.qcxg.util.CustomEvent;

public class EventManger {

    /**
     * 传送新的消息
     *
     * @param e
     */
    public static void sendPushMsg(MyEvent e){
    }
}
