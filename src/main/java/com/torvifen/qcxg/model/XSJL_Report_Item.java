/*
 * Describes one report entry as six String values plus an optional list of ChEntity children, each
 * child carrying the same six values. Both the entry and each child can also hold an EditText, so
 * an input view can be kept with the model object it belongs to and read back through getEt().
 * Children have no ch list of their own, so nesting stops at one level.
 */
package com.torvifen.qcxg.model;

import android.widget.EditText;

import java.util.List;

public class XSJL_Report_Item {

    private String id;
    /**
     * isSum and isInteger are Strings, not booleans, so callers test them by comparing text. Both
     * are null when never set.
     */
    private String isSum;
    private String project;
    private String num;
    private String isInteger;
    private String unit;
    /**
     * The list is not copied, and it is null when never set, so check it for null as well as for
     * empty.
     */
    private List<ChEntity> ch;
    // Input view bound to this item; excluded from serialization
    private transient EditText et;

    public EditText getEt() {
        return et;
    }

    /**
     * Stores the view by reference and replaces any earlier one, so an item points at no more than
     * one EditText at a time. None of the value setters touch it.
     */
    public void setEt(EditText et) {
        this.et = et;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setIsInteger(String isInteger) {
        this.isInteger = isInteger;
    }

    public void setCh(List<ChEntity> ch) {
        this.ch = ch;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSum(String isSum) {
        this.isSum = isSum;
    }

    public String getUnit() {
        return unit;
    }

    public String getIsInteger() {
        return isInteger;
    }

    public List<ChEntity> getCh() {
        return ch;
    }

    public String getNum() {
        return num;
    }

    public String getProject() {
        return project;
    }

    public String getId() {
        return id;
    }

    public String getIsSum() {
        return isSum;
    }

    /**
     * Static nested class, so children are created as new XSJL_Report_Item.ChEntity(). It repeats
     * the parent's value fields and view slot but has no ch field.
     */
    public static class ChEntity {

        private String id;
        private String isSum;
        private String project;
        private String num;
        private String isInteger;
        private String unit;
        // Input view bound to this item; excluded from serialization
        private transient EditText et;

        public EditText getEt() {
            return et;
        }

        /**
         * Same rule as the parent's setEt: one view per child, replaced on each call and null
         * until set.
         */
        public void setEt(EditText et) {
            this.et = et;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setIsInteger(String isInteger) {
            this.isInteger = isInteger;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsSum(String isSum) {
            this.isSum = isSum;
        }

        public String getUnit() {
            return unit;
        }

        public String getIsInteger() {
            return isInteger;
        }

        public String getNum() {
            return num;
        }

        public String getProject() {
            return project;
        }

        public String getId() {
            return id;
        }

        public String getIsSum() {
            return isSum;
        }
    }
}
