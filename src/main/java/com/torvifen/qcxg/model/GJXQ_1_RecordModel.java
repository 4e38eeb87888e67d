/*
 * Holds an int total and a list of ListEntity rows, each with five String fields and an int au_id,
 * as plain beans with getters and setters.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class GJXQ_1_RecordModel {
    /**
     * Set separately from the list, so it need not equal list.size().
     */
    private int total;
    private List<ListEntity> list;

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

    /**
     * Static nested, so it can be built without an enclosing model.
     */
    public static class ListEntity {
        private String hpic;
        private String au_name;
        private String comtime;
        /**
         * au_id is an int defaulting to 0, unlike the String au_id in ForgetPswModel, so matching
         * the two needs a conversion.
         */
        private int au_id;
        private String nickName;
        private String content;

        public void setHpic(String hpic) {
            this.hpic = hpic;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setAu_name(String au_name) {
            this.au_name = au_name;
        }

        public void setComtime(String comtime) {
            this.comtime = comtime;
        }

        public void setAu_id(int au_id) {
            this.au_id = au_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHpic() {
            return hpic;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAu_name() {
            return au_name;
        }

        public String getComtime() {
            return comtime;
        }

        public int getAu_id() {
            return au_id;
        }

        public String getContent() {
            return content;
        }
    }
}
