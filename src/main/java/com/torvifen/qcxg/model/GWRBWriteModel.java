/*
 * Holds five Item values, each with two int counts and two String fields. All five are created at
 * construction, so the getters never return null unless a setter is given null.
 */
package com.torvifen.qcxg.model;

public class GWRBWriteModel {
    /**
     * Initialized inline, so each Item is bound to this model as its enclosing instance.
     */
    private Item kaipiao = new Item();
    private Item genjing = new Item();
    private Item daodian = new Item();
    private Item jiaoche = new Item();
    private Item qianyue = new Item();

    public Item getKaipiao() {
        return kaipiao;
    }

    public void setKaipiao(Item kaipiao) {
        this.kaipiao = kaipiao;
    }

    public Item getGenjing() {
        return genjing;
    }

    public void setGenjing(Item genjing) {
        this.genjing = genjing;
    }

    public Item getDaodian() {
        return daodian;
    }

    public void setDaodian(Item daodian) {
        this.daodian = daodian;
    }

    public Item getJiaoche() {
        return jiaoche;
    }

    public void setJiaoche(Item jiaoche) {
        this.jiaoche = jiaoche;
    }

    public Item getQianyue() {
        return qianyue;
    }

    public void setQianyue(Item qianyue) {
        this.qianyue = qianyue;
    }
    /**
     * Non-static inner class, so code outside needs an existing GWRBWriteModel to create one with
     * new.
     */
    public class Item{
        /**
         * tnum and onum are independent of tuids and ouids; nothing here keeps a count in step
         * with the String beside it.
         */
        private int tnum;
        private String tuids;
        private int onum;
        private String ouids;

        public int getTnum() {
            return tnum;
        }

        public void setTnum(int tnum) {
            this.tnum = tnum;
        }

        public String getTuids() {
            return tuids;
        }

        public void setTuids(String tuids) {
            this.tuids = tuids;
        }

        public int getOnum() {
            return onum;
        }

        public void setOnum(int onum) {
            this.onum = onum;
        }

        public String getOuids() {
            return ouids;
        }

        public void setOuids(String ouids) {
            this.ouids = ouids;
        }
    }
}
