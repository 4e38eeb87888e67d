package com.torvifen.qcxg.model;

/**
 * An advisor's details: the advisor and their figures.
 */
public class XSXQModel {

    /**
     * Null until filled; getUser hands back the same object, not a copy.
     */
    private UserBean user;
    /**
     * Holds every count; null when the source has no op part, which makes each nested getter call
     * unreachable.
     */
    private OpBean op;

    public UserBean getUser() {
        return user;
    }

    public OpBean getOp() {
        return op;
    }

    public static class UserBean {

        private String nickName;
        private String hpic;
        private String au_Tel;

        public String getNickName() {
            return nickName;
        }

        public String getHpic() {
            return hpic;
        }

        public String getAu_Tel() {
            return au_Tel;
        }
    }

    public static class OpBean {

        /**
         * The three month figures are kept as strings, not numbers, so callers must parse them
         * before doing arithmetic.
         */
        private String month_qianyue;
        private String month_kaipiao;
        private String month_jiaoche;
        private QiankeBean qianke;
        private TaskBean task;

        public String getMonth_qianyue() {
            return month_qianyue;
        }

        public String getMonth_kaipiao() {
            return month_kaipiao;
        }

        public String getMonth_jiaoche() {
            return month_jiaoche;
        }

        public QiankeBean getQianke() {
            return qianke;
        }

        public TaskBean getTask() {
            return task;
        }

        public static class QiankeBean {

            /**
             * An int, so a missing value reads as 0, not null.
             */
            private int total;
            private DayMonthBean added;
            private DayMonthBean lose;

            public int getTotal() {
                return total;
            }

            public DayMonthBean getAdded() {
                return added;
            }

            public DayMonthBean getLose() {
                return lose;
            }
        }

        /**
         * Shared shape for added and lose: one count for the day and one for the month.
         */
        public static class DayMonthBean {

            private int day;
            private int month;

            public int getDay() {
                return day;
            }

            public int getMonth() {
                return month;
            }
        }

        public static class TaskBean {

            private TodoDoneBean follow;
            private TodoDoneBean yuyue;
            private TodoDoneBean xunjia;
            private TodoDoneBean dialogue;

            public TodoDoneBean getFollow() {
                return follow;
            }

            public TodoDoneBean getYuyue() {
                return yuyue;
            }

            public TodoDoneBean getXunjia() {
                return xunjia;
            }

            public TodoDoneBean getDialogue() {
                return dialogue;
            }
        }

        /**
         * Two plain counts; both read 0 when the source leaves them out.
         */
        public static class TodoDoneBean {

            private int todo;
            private int done;

            public int getTodo() {
                return todo;
            }

            public int getDone() {
                return done;
            }
        }
    }
}
