/*
 * Holds advisor_id and send_time as ints, a content String, and a nested GWRBWriteModel in data.
 * All four start unset: the ints at 0 and the two references at null. Nothing links data to
 * content, so each must be filled separately.
 */
package com.torvifen.qcxg.model;

public class XSJL_RBXQModel {

    private int advisor_id;
    private String content;
    private int send_time;
    private GWRBWriteModel data;

    public GWRBWriteModel getData() {
        return data;
    }

    public void setData(GWRBWriteModel data) {
        this.data = data;
    }

    public void setAdvisor_id(int advisor_id) {
        this.advisor_id = advisor_id;
    }

    public void setSend_time(int send_time) {
        this.send_time = send_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAdvisor_id() {
        return advisor_id;
    }

    public int getSend_time() {
        return send_time;
    }

    public String getContent() {
        return content;
    }
}
