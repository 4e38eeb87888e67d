/*
 * Wraps a single TasksEntity holding two int counts, drtotalnum and drnum. tasks is null until
 * setTasks is called, so callers must check it before reading the counts, which default to 0.
 */
package com.torvifen.qcxg.model;

public class XSJLMsgBoxModel {

    private TasksEntity tasks;

    public TasksEntity getTasks() {
        return tasks;
    }

    public void setTasks(TasksEntity tasks) {
        this.tasks = tasks;
    }

    public static class TasksEntity {

        private int drtotalnum;
        private int drnum;

        public int getDrtotalnum() {
            return drtotalnum;
        }

        public void setDrtotalnum(int drtotalnum) {
            this.drtotalnum = drtotalnum;
        }

        public int getDrnum() {
            return drnum;
        }

        public void setDrnum(int drnum) {
            this.drnum = drnum;
        }
    }
}
