/*
 * Mutable holder that pairs a String name with three int fields, each with a plain getter and
 * setter.
 */
package com.torvifen.qcxg.model;

public class CXTJModel {

    private String name;
    /**
     * The ints default to 0 when unset, and no relation between all and the other two is enforced.
     */
    private int distribute;
    private int order;
    private int all;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistribute() {
        return distribute;
    }

    public void setDistribute(int distribute) {
        this.distribute = distribute;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }
}
