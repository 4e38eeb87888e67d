/*
 * Holds five option lists. TagIdBean, DefeatTypeBean and DefeatReasonBean extend BehaviorIdBean
 * without adding members, so each is just an int id and a name, while LevelIdBean adds desc and an
 * int day.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * The choices offered when writing a follow-up record.
 */
public class SellLogModel {

    private List<BehaviorIdBean> behavior_id;
    private List<TagIdBean> tag_id;
    private List<LevelIdBean> level_id;
    private List<DefeatTypeBean> defeat_type;
    private List<DefeatReasonBean> defeat_reason;

    public List<BehaviorIdBean> getBehavior_id() {
        return behavior_id;
    }

    public List<TagIdBean> getTag_id() {
        return tag_id;
    }

    public List<LevelIdBean> getLevel_id() {
        return level_id;
    }

    public List<DefeatTypeBean> getDefeat_type() {
        return defeat_type;
    }

    public List<DefeatReasonBean> getDefeat_reason() {
        return defeat_reason;
    }

    /**
     * Base row of an int id and a name; subclasses reach both only through these getters, since
     * the fields are private.
     */
    public static class BehaviorIdBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class TagIdBean extends BehaviorIdBean {
    }

    /**
     * Adds desc and day to the inherited id and name.
     */
    public static class LevelIdBean extends BehaviorIdBean {

        private String desc;
        /**
         * day is an int and reads 0 when not filled.
         */
        private int day;

        public String getDesc() {
            return desc;
        }

        public int getDay() {
            return day;
        }
    }

    public static class DefeatTypeBean extends BehaviorIdBean {
    }

    public static class DefeatReasonBean extends BehaviorIdBean {
    }
}
