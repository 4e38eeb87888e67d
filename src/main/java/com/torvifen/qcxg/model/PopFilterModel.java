/*
 * Holds one filter option: a group title, the option's own childTitle and a select flag, each with
 * a getter and setter.
 */
package com.torvifen.qcxg.model;

/**
 * One choice of the stock filter popup; getExpanList groups by title.
 */
public class PopFilterModel {

    private String title;
    private String childTitle;
    /**
     * select starts false, so a new option stays unselected until setSelect(true) is called.
     */
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
