/*
 * Holds a page of per-model counts: for each car model, its id and name and the numbers of
 * intents, deals and losses, each as its own int.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Intent, deal and loss counts per car model, one page.
 */
public class Common2Model {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        private int model_id;
        private String model;
        /**
         * Missing counts read as 0, the int default, so an absent value looks the same as a real
         * zero.
         */
        private int intent;
        private int complete;
        private int lose;

        public int getModel_id() {
            return model_id;
        }

        public String getModel() {
            return model;
        }

        public int getIntent() {
            return intent;
        }

        public int getComplete() {
            return complete;
        }

        public int getLose() {
            return lose;
        }
    }
}
