package com.torvifen.qcxg.model;

import com.torvifen.qcxg.util.MyAnnotation.SqlField;

/**
 * One row of the noticecache table (columns type, msg, time, targetid, userid and state): a push
 * message kept as JSON in msg.
 */
public class NoticeCacheModel {

    @SqlField(field = "type")
    private String type;
    @SqlField(field = "msg")
    private String msg;
    @SqlField(field = "time")
    private String time;
    @SqlField(field = "targetid")
    private String targetid;
    @SqlField(field = "userid")
    private String userid;
    @SqlField(field = "state")
    private int state;

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
