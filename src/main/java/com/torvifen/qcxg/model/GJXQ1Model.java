/*
 * Groups three parts of one record: a UserEntity with user details, a LogsEntity holding a count
 * and a list of log entries, and a list of TagsEntity name and time pairs. All nested types are
 * static, so each can be created on its own without a GJXQ1Model. Every type is a plain bean whose
 * getters return the stored values and objects directly, so a caller editing the logs list or tags
 * list changes this model. Nothing ties LogsEntity.total to the size of its list.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class GJXQ1Model {
    /**
     * user, logs and tags stay null until set, so getUser().getName() on a fresh model throws
     * NullPointerException.
     */
    private UserEntity user;
    private LogsEntity logs;
    private List<TagsEntity> tags;

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setLogs(LogsEntity logs) {
        this.logs = logs;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setTags(List<TagsEntity> tags) {
        this.tags = tags;
    }

    public UserEntity getUser() {
        return user;
    }

    public LogsEntity getLogs() {
        return logs;
    }

    public List<TagsEntity> getTags() {
        return tags;
    }

    /**
     * Flat record of one user: nineteen String fields and two int fields, each with a getter and
     * setter.
     */
    public static class UserEntity {
        private String id;
        private String addtime;
        private String wxname;
        private String name;
        private String regdate;
        private String tel;
        private String model;
        /**
         * level is stored as raw text; turning it into a number is left to callers.
         */
        private String level;
        private String source;
        private String wxid;
        private String advisor_id;
        /**
         * revisitTime and revisit_time are separate fields with their own accessors. Setting one
         * leaves the other unchanged, so a reader must use the same one the writer filled.
         */
        private String revisitTime;
        private String revisit_time;
        private String revisit_remark;
        private String customerType;
        /**
         * cantalk and istalk are ints, 0 until set; nothing here limits them to any range.
         */
        private int cantalk;
        private int istalk;
        /**
         * modelid and model are independent Strings; neither is derived from the other.
         */
        private String modelid;
        private String status;
        private String tips;
        private String wface;

        public int getIstalk() {
            return istalk;
        }

        public void setIstalk(int istalk) {
            this.istalk = istalk;
        }

        public int getCantalk() {
            return cantalk;
        }

        public void setCantalk(int cantalk) {
            this.cantalk = cantalk;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setModelid(String modelid) {
            this.modelid = modelid;
        }

        public void setWface(String wface) {
            this.wface = wface;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setWxid(String wxid) {
            this.wxid = wxid;
        }

        public void setAdvisor_id(String advisor_id) {
            this.advisor_id = advisor_id;
        }

        public void setRevisit_time(String revisit_time) {
            this.revisit_time = revisit_time;
        }

        public void setRevisit_remark(String revisit_remark) {
            this.revisit_remark = revisit_remark;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public void setWxname(String wxname) {
            this.wxname = wxname;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRevisitTime(String revisitTime) {
            this.revisitTime = revisitTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLevel() {
            return level;
        }

        public String getModelid() {
            return modelid;
        }

        public String getWface() {
            return wface;
        }

        public String getSource() {
            return source;
        }

        public String getWxid() {
            return wxid;
        }

        public String getAdvisor_id() {
            return advisor_id;
        }

        public String getRevisit_time() {
            return revisit_time;
        }

        public String getRevisit_remark() {
            return revisit_remark;
        }

        public String getCustomerType() {
            return customerType;
        }

        public String getWxname() {

            return wxname;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getName() {
            return name;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getTel() {
            return tel;
        }

        public String getModel() {
            return model;
        }

        public String getId() {
            return id;
        }

        public String getRevisitTime() {
            return revisitTime;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Pairs total with list; total is an int set apart from the list, so the two can differ.
     */
    public static class LogsEntity {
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

        /**
         * Returns the stored list, which is null until setList runs.
         */
        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One log entry: id, comnum and zannum are ints defaulting to 0, the rest are Strings
         * defaulting to null, and reddot is a boolean set false at construction.
         */
        public static class ListEntity {
            private String content;
            private String tag;
            /**
             * id is an int here, while UserEntity.id is a String, so comparing them needs a
             * conversion.
             */
            private int id;
            private String desc;
            private String time;
            private String advname;
            private int comnum;
            private String wface;
            private int zannum;
            /**
             * Explicitly false, the same as the boolean default; only setReddot changes it, and
             * nothing in this class sets it on its own.
             */
            private boolean reddot = false;

            public String getWface() {
                return wface;
            }

            public void setWface(String wface) {
                this.wface = wface;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public boolean isReddot() {
                return reddot;
            }

            public void setReddot(boolean reddot) {
                this.reddot = reddot;
            }

            public void setZannum(int zannum) {
                this.zannum = zannum;
            }

            public void setComnum(int comnum) {
                this.comnum = comnum;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setAdvname(String advname) {
                this.advname = advname;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getZannum() {
                return zannum;
            }

            public int getComnum() {
                return comnum;
            }

            public int getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getTag() {
                return tag;
            }

            public String getAdvname() {
                return advname;
            }

            public String getContent() {
                return content;
            }
        }
    }

    /**
     * Same two String fields as GJXQ_TagModel, but a distinct nested type, so a list of one cannot
     * be assigned to a list of the other.
     */
    public static class TagsEntity {
        private String tag_name;
        private String tag_time;

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public void setTag_time(String tag_time) {
            this.tag_time = tag_time;
        }

        /**
         * Both accessors return the stored Strings, which are null until set.
         */
        public String getTag_name() {
            return tag_name;
        }

        public String getTag_time() {
            return tag_time;
        }
    }
}
