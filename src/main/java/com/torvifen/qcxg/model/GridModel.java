/*
 * Holds four text values, row1 to row4, for one row of a four-cell grid. Each has a getter and a
 * setter, and none is checked or defaulted, so an unset cell reads as null.
 */
package com.torvifen.qcxg.model;

/**
 * One row of four cells.
 */
public class GridModel {

    private String row1;
    private String row2;
    private String row3;
    private String row4;

    public String getRow1() {
        return row1;
    }

    public void setRow1(String row1) {
        this.row1 = row1;
    }

    public String getRow2() {
        return row2;
    }

    public void setRow2(String row2) {
        this.row2 = row2;
    }

    public String getRow3() {
        return row3;
    }

    public void setRow3(String row3) {
        this.row3 = row3;
    }

    public String getRow4() {
        return row4;
    }

    public void setRow4(String row4) {
        this.row4 = row4;
    }
}
