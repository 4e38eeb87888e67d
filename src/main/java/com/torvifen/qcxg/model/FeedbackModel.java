/*
 * One feedback message: the sender's auid, the text, and a timestamp held as a long.
 */
package com.torvifen.qcxg.model;

/**
 * One message of the feedback conversation.
 */
public class FeedbackModel {

    private String auid;
    private String content;
    private long timestamp;

    public String getAuid() {
        return auid;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
