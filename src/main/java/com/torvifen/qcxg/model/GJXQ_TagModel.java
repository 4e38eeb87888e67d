/*
 * Plain bean for a pair of String fields, tag_name and tag_time, each with a getter and setter and
 * null until set.
 */
package com.torvifen.qcxg.model;

public class GJXQ_TagModel {
    private String tag_name;
    private String tag_time;

    public String getTag_time() {
        return tag_time;
    }

    public void setTag_time(String tag_time) {
        this.tag_time = tag_time;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
