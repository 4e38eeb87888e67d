/*
 * One row of the role-switch list: a name, an avatar, a line of text and the time it was added,
 * all kept as text and exposed through getters only.
 */
package com.torvifen.qcxg.model;

/**
 * One row of the role-switch list.
 */
public class ChangeModel {

    private String name;
    private String wface;
    private String text;
    private String addtime;

    public String getName() {
        return name;
    }

    public String getWface() {
        return wface;
    }

    public String getText() {
        return text;
    }

    public String getAddtime() {
        return addtime;
    }
}
