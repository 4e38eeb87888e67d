/*
 * Holds a report as a total plus a list of keyed groups, where each group holds items and each
 * item holds a list of child entries. The children have the same string fields as an item but no
 * child list, so nesting stops at two levels. Every numeric-looking value below the top-level
 * total is a String. The nested classes are inner (non-static) classes, so building one in Java
 * needs an enclosing instance, e.g. report.new ListEntity().
 */
package com.torvifen.qcxg.model;

import java.util.ArrayList;
import java.util.List;

public class ReportModel {

    /**
     * total is stored separately from list, so it need not equal list.size().
     */
    private int total;

    /**
     * Starts as an empty ArrayList, so getList returns an empty list rather than null until
     * setList replaces it; passing null to setList removes that guarantee.
     */
    private List<ListEntity> list = new ArrayList<>();

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public class ListEntity {
        private String key;

        /**
         * Unlike the outer list, this one has no initial value and stays null until setList runs.
         */
        private List<Item> list;

        public void setList(List<Item> list) {
            this.list = list;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<Item> getList() {
            return list;
        }

        public String getKey() {
            return key;
        }

        /**
         * Inner class of ListEntity, so creating one in Java needs an enclosing entry, e.g.
         * entry.new Item().
         */
        public class Item {

            private String unit;
            /**
             * isInteger is a String, not a boolean, and no method here interprets it.
             */
            private String isInteger;
            private String task;
            /**
             * Holds the item's children and is null until setCh runs.
             */
            private List<ChEntity> ch;
            private String num;
            private String name;
            private String mnum;
            private String id;

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setIsInteger(String isInteger) {
                this.isInteger = isInteger;
            }

            public void setTask(String task) {
                this.task = task;
            }

            public void setCh(List<ChEntity> ch) {
                this.ch = ch;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMnum(String mnum) {
                this.mnum = mnum;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUnit() {
                return unit;
            }

            public String getIsInteger() {
                return isInteger;
            }

            public String getTask() {
                return task;
            }

            public List<ChEntity> getCh() {
                return ch;
            }

            public String getNum() {
                return num;
            }

            public String getName() {
                return name;
            }

            public String getMnum() {
                return mnum;
            }

            public String getId() {
                return id;
            }

            /**
             * Has the same seven String fields as Item but no ch, so a child cannot have children
             * of its own. Creating one needs an enclosing Item, e.g. item.new ChEntity().
             */
            public class ChEntity {

                private String unit;
                private String isInteger;
                private String task;
                private String num;
                private String name;
                private String mnum;
                private String id;

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public void setIsInteger(String isInteger) {
                    this.isInteger = isInteger;
                }

                public void setTask(String task) {
                    this.task = task;
                }

                public void setNum(String num) {
                    this.num = num;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setMnum(String mnum) {
                    this.mnum = mnum;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getUnit() {
                    return unit;
                }

                public String getIsInteger() {
                    return isInteger;
                }

                public String getTask() {
                    return task;
                }

                public String getNum() {
                    return num;
                }

                public String getName() {
                    return name;
                }

                public String getMnum() {
                    return mnum;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
