/*
 * Holds two parts of one record: an OpEntity with seven String values and two int counts, and a
 * UserEntity with eight String values. Both parts start as null and are filled only through setOp
 * and setUser, so readers must check each before use. OpEntity and UserEntity are inner classes,
 * so every instance is tied to an XSJL_GWXQ_Model instance. There is no logic beyond storing and
 * returning values.
 */
package com.torvifen.qcxg.model;

public class XSJL_GWXQ_Model {

    /**
     * Unlike the task models, op and user are not created here, so getOp() and getUser() return
     * null on a fresh instance.
     */
    private OpEntity op;
    private UserEntity user;

    public void setOp(OpEntity op) {
        this.op = op;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public OpEntity getOp() {
        return op;
    }

    public UserEntity getUser() {
        return user;
    }

    /**
     * Inner (non-static) class: build it as model.new OpEntity(), since it needs an enclosing
     * XSJL_GWXQ_Model. The same holds for UserEntity below.
     */
    public class OpEntity {

        private String cnum;
        private String fnum;

        /**
         * These t-prefixed values are Strings and default to null, unlike the two int fields that
         * follow, which default to 0.
         */
        private String tqianyue;
        private String tkaipiao;
        private String tjiaoche;
        private String tgenjing;
        private String tdaodian;
        /**
         * wchengjiao and mchengjiao are ints, so an unset value reads 0 and can't be told apart
         * from a stored zero.
         */
        private int wchengjiao;
        private int mchengjiao;

        public void setFnum(String fnum) {
            this.fnum = fnum;
        }

        public void setTqianyue(String tqianyue) {
            this.tqianyue = tqianyue;
        }

        public void setWchengjiao(int wchengjiao) {
            this.wchengjiao = wchengjiao;
        }

        public void setTkaipiao(String tkaipiao) {
            this.tkaipiao = tkaipiao;
        }

        public void setMchengjiao(int mchengjiao) {
            this.mchengjiao = mchengjiao;
        }

        public void setTgenjing(String tgenjing) {
            this.tgenjing = tgenjing;
        }

        public void setTdaodian(String tdaodian) {
            this.tdaodian = tdaodian;
        }

        public void setTjiaoche(String tjiaoche) {
            this.tjiaoche = tjiaoche;
        }

        public void setCnum(String cnum) {
            this.cnum = cnum;
        }

        public String getFnum() {
            return fnum;
        }

        public String getTqianyue() {
            return tqianyue;
        }

        public int getWchengjiao() {
            return wchengjiao;
        }

        public String getTkaipiao() {
            return tkaipiao;
        }

        public int getMchengjiao() {
            return mchengjiao;
        }

        public String getTgenjing() {
            return tgenjing;
        }

        public String getTdaodian() {
            return tdaodian;
        }

        public String getTjiaoche() {
            return tjiaoche;
        }

        public String getCnum() {
            return cnum;
        }
    }

    /**
     * Also an inner class, so it needs an enclosing instance in the same way. Its fields are all
     * Strings, including ids such as au_id and role_id, which must therefore be compared with
     * equals().
     */
    public class UserEntity {

        private String au_id;
        /**
         * The field and its accessors use the mixed-case name au_Tel, so any code that matches
         * values by field or accessor name must use that exact spelling.
         */
        private String au_Tel;
        private String au_name;
        private String role_id;
        private String nickName;
        private String a_areaid;
        private String qrcode;
        private String hpic;

        public void setHpic(String hpic) {
            this.hpic = hpic;
        }

        public void setAu_Tel(String au_Tel) {
            this.au_Tel = au_Tel;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setAu_name(String au_name) {
            this.au_name = au_name;
        }

        public void setAu_id(String au_id) {
            this.au_id = au_id;
        }

        public void setA_areaid(String a_areaid) {
            this.a_areaid = a_areaid;
        }

        public String getHpic() {
            return hpic;
        }

        public String getAu_Tel() {
            return au_Tel;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getAu_name() {
            return au_name;
        }

        public String getAu_id() {
            return au_id;
        }

        public String getA_areaid() {
            return a_areaid;
        }
    }
}
