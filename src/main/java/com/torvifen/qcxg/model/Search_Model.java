/*
 * Holds a customer search result as a list of rows. Each row carries read-only fields from the
 * reply plus four writable ones, headChar, headIndex, select and defaultSelect, which have setters
 * and so are the only values that can be assigned after parsing.
 */
package com.torvifen.qcxg.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer search result; getExpanList groups the list by headChar, level, model or source.
 */
public class Search_Model {

    /**
     * Unlike the other page models, starts as an empty ArrayList, so getList on a fresh instance
     * returns an empty, modifiable list rather than null.
     */
    private List<ListEntity> list = new ArrayList<ListEntity>();

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        private String uid;
        private String name;
        private String tel;
        private String wface;
        private String level;
        private String tag;
        private String model;
        private String source;
        /**
         * headChar starts null and headIndex 0 until their setters are called after the list is
         * filled.
         */
        private String headChar;
        private int headIndex;
        private boolean select;
        /**
         * defaultSelect is separate from select, so a row can hold an initial choice apart from
         * the current one; both start false.
         */
        private boolean defaultSelect;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getWface() {
            return wface;
        }

        public String getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public String getModel() {
            return model;
        }

        public String getSource() {
            return source;
        }

        public String getHeadChar() {
            return headChar;
        }

        public void setHeadChar(String headChar) {
            this.headChar = headChar;
        }

        public int getHeadIndex() {
            return headIndex;
        }

        public void setHeadIndex(int headIndex) {
            this.headIndex = headIndex;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isDefaultSelect() {
            return defaultSelect;
        }

        public void setDefaultSelect(boolean defaultSelect) {
            this.defaultSelect = defaultSelect;
        }
    }
}
