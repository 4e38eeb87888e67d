package com.torvifen.qcxg.model;

/**
 * One remembered account, kept as a JSON list in the "historyusername" setting.
 */
public class HistoryModel {

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
