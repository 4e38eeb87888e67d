/*
 * Wraps a single int switch inside a SwitchesEntity. switches is null until set, so
 * getSwitches().getNotice_zhihuan() throws NullPointerException when it was never assigned, while
 * the int itself defaults to 0.
 */
package com.torvifen.qcxg.model;

public class UserConfigModel {

    private SwitchesEntity switches;

    public void setSwitches(SwitchesEntity switches) {
        this.switches = switches;
    }

    public SwitchesEntity getSwitches() {
        return switches;
    }

    public static class SwitchesEntity {

        private int notice_zhihuan;

        public void setNotice_zhihuan(int notice_zhihuan) {
            this.notice_zhihuan = notice_zhihuan;
        }

        public int getNotice_zhihuan() {
            return notice_zhihuan;
        }
    }
}
