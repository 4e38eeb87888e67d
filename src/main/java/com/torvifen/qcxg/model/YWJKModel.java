/*
 * Holds three int counters with plain getters and setters; each reads 0 until set, by Java's
 * default for int fields, and values are stored unchecked, so negative numbers are kept as given.
 */
package com.torvifen.qcxg.model;

public class YWJKModel {
    private int xunjia;
    private int yuyue;
    private int not_revert;

    public int getXunjia() {
        return xunjia;
    }

    public void setXunjia(int xunjia) {
        this.xunjia = xunjia;
    }

    public int getYuyue() {
        return yuyue;
    }

    public void setYuyue(int yuyue) {
        this.yuyue = yuyue;
    }

    public int getNot_revert() {
        return not_revert;
    }

    public void setNot_revert(int not_revert) {
        this.not_revert = not_revert;
    }
}
