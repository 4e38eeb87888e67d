package com.torvifen.qcxg.util.CustomEvent;

/**
 * 可自定义的Event，用于传送数据给目标窗体或其他
 */
public class MyEvent {
    /**
     * 事件id，接收者根据此事件分类处理
     */
    private String id;
    /**
     * json格式数据
     */
    private String jsonContent;
    /**
     * 非json格式数据
     */
    private Object objectContent;
    /**
     * 事件类型 all or target
     * all:区分目标主窗体，发送消息即可
     * target:区分目标主窗体，必须要有目标主窗体和目标主窗体的class
     */
    private String type;
    /**
     * 目标主窗体
     */
    private String target;
    /**
     * 目标主窗体对应的class
     */
    private Class targetClass;
}
