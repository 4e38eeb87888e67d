package com.torvifen.qcxg.model;

/**
 * The customer left after a merge.
 */
public class HBHK_DetailModel {

    private String uid;

    public String getUid() {
        return uid;
    }
}
