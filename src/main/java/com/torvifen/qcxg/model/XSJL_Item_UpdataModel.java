package com.torvifen.qcxg.model;

/**
 * One report item's id and value as sent to the server.
 */
public class XSJL_Item_UpdataModel {

    private String id;
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
