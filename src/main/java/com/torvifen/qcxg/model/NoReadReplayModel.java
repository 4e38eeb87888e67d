/*
 * Wraps a list of ListEntity rows, each holding eight String fields (id, au_id, au_name, nickName,
 * hpic, comtime, content and nid) with plain setters and getters. The wrapper keeps no count of
 * its own, so the list's size is the only length available.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class NoReadReplayModel {

    /**
     * Null until setList runs; getList then returns the stored list itself, so changes made
     * through it show in this object.
     */
    private List<ListEntity> list;

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Static nested, so a row can be built with new NoReadReplayModel.ListEntity() without an
     * outer instance.
     */
    public static class ListEntity {
        private String id;
        private String au_id;
        private String au_name;
        private String nickName;
        private String hpic;
        private String comtime;
        private String content;

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        /**
         * nid is declared after its accessors; Java member order does not matter, and nid starts
         * null like the other fields.
         */
        private String nid;
        public void setId(String id) {
            this.id = id;
        }

        public void setAu_id(String au_id) {
            this.au_id = au_id;
        }

        public void setAu_name(String au_name) {
            this.au_name = au_name;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setHpic(String hpic) {
            this.hpic = hpic;
        }

        public void setComtime(String comtime) {
            this.comtime = comtime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getAu_id() {
            return au_id;
        }

        public String getAu_name() {
            return au_name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHpic() {
            return hpic;
        }

        public String getComtime() {
            return comtime;
        }

        public String getContent() {
            return content;
        }
    }
}
