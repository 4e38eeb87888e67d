/*
 * Holds a page of ready-made chat phrases, each only its text; the list is null if never filled.
 */
package com.torvifen.qcxg.model;

import java.util.List;

/**
 * Common chat phrases, one page.
 */
public class CYHSModel {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
