/*
 * A customer source with an id, a name and en_del. Only en_del can be changed in place, through
 * its setter. Guest_Source_Model reuses all of these fields unchanged.
 */
package com.torvifen.qcxg.model;

/**
 * A customer source.
 */
public class KHLYModel {

    private int id;
    private String name;
    private int en_del;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getEn_del() {
        return en_del;
    }

    public void setEn_del(int en_del) {
        this.en_del = en_del;
    }
}
