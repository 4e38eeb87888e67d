/*
 * Holds one record in three parts: an is_openuser value, a UserModel, and an OpEntity of counters,
 * text values and id lists. The outer object builds its user and op parts when it is constructed.
 * A new instance can therefore be read through getUser() and getOp() without a null check, until a
 * setter replaces them. Every member is a plain field read or write with no validation, copying or
 * cross-field logic. Any rule about the values lives with the code that fills or reads the object.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class XSGW_TaskModel {

    private int is_openuser;
    /**
     * Created eagerly, so getUser() is non-null on a new instance. setUser(null) brings back the
     * null case, because the setter stores whatever it is given.
     */
    private UserModel user = new UserModel();
    /**
     * Also built eagerly, but its own list fields still start as null. A new op therefore has
     * counters of 0 and null lists, not empty ones.
     */
    private OpEntity op = new OpEntity();

    public int getIs_openuser() {
        return is_openuser;
    }

    public void setIs_openuser(int is_openuser) {
        this.is_openuser = is_openuser;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setOp(OpEntity op) {
        this.op = op;
    }

    public UserModel getUser() {
        return user;
    }

    public OpEntity getOp() {
        return op;
    }

    /**
     * Static nested class, so it can be created as new XSGW_TaskModel.OpEntity() without an outer
     * instance.
     */
    public static class OpEntity {

        /**
         * An unset int counter reads 0, which cannot be told apart from a stored zero.
         */
        private int bcnotnum;
        private int dynotnum;
        /**
         * Each id list is stored and returned as the same reference with no copy, so changing the
         * list from getGuids() changes this object's data. A list that was never set is null, not
         * empty.
         */
        private List<String> guids;
        /**
         * Unlike the int counters above, noadvnum and the t-prefixed values are Strings that stay
         * null until set. Readers must check for null before using them.
         */
        private String noadvnum;
        private String tgenjing;
        private String tkaipiao;
        private String tdaodian;
        private String tqianyue;
        private String tjiaoche;

        /**
         * The four lists below follow the same rule as guids: null until set, and shared by
         * reference rather than copied.
         */
        private List<String> kuids;
        private List<String> duids;
        private List<String> quids;
        private List<String> juids;

        public List<String> getKuids() {
            return kuids;
        }

        public List<String> getDuids() {
            return duids;
        }

        public List<String> getQuids() {
            return quids;
        }

        public List<String> getJuids() {
            return juids;
        }

        public void setKuids(List<String> kuids) {
            this.kuids = kuids;
        }

        public void setDuids(List<String> duids) {
            this.duids = duids;
        }

        public void setQuids(List<String> quids) {
            this.quids = quids;
        }

        public void setJuids(List<String> juids) {
            this.juids = juids;
        }

        public String getNoadvnum() {
            return noadvnum;
        }

        public String getTkaipiao() {
            return tkaipiao;
        }

        public String getTdaodian() {
            return tdaodian;
        }

        public String getTgenjing() {
            return tgenjing;
        }

        public String getTqianyue() {
            return tqianyue;
        }

        public String getTjiaoche() {
            return tjiaoche;
        }

        public void setNoadvnum(String noadvnum) {
            this.noadvnum = noadvnum;
        }

        public void setTkaipiao(String tkaipiao) {
            this.tkaipiao = tkaipiao;
        }

        public void setTdaodian(String tdaodian) {
            this.tdaodian = tdaodian;
        }

        public void setTgenjing(String tgenjing) {
            this.tgenjing = tgenjing;
        }

        public void setTqianyue(String tqianyue) {
            this.tqianyue = tqianyue;
        }

        public void setTjiaoche(String tjiaoche) {
            this.tjiaoche = tjiaoche;
        }

        public int getBcnotnum() {
            return bcnotnum;
        }

        public void setBcnotnum(int bcnotnum) {
            this.bcnotnum = bcnotnum;
        }

        public int getDynotnum() {
            return dynotnum;
        }

        public void setDynotnum(int dynotnum) {
            this.dynotnum = dynotnum;
        }

        public List<String> getGuids() {
            return guids;
        }

        public void setGuids(List<String> guids) {
            this.guids = guids;
        }
    }
}
