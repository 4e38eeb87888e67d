/*
 * Wraps two int counters in a TasksEntity. tasks is null until setTasks runs, so callers must
 * check it before reading the counters, which themselves default to 0.
 */
package com.torvifen.qcxg.model;

public class XSGWTaskModel {

    private TasksEntity tasks;

    public void setTasks(TasksEntity tasks) {
        this.tasks = tasks;
    }

    public TasksEntity getTasks() {
        return tasks;
    }

    public static class TasksEntity {

        private int bcnotnum;
        private int dynotnum;

        public void setDynotnum(int dynotnum) {
            this.dynotnum = dynotnum;
        }

        public void setBcnotnum(int bcnotnum) {
            this.bcnotnum = bcnotnum;
        }

        public int getDynotnum() {
            return dynotnum;
        }

        public int getBcnotnum() {
            return bcnotnum;
        }
    }
}
