/*
 * Keeps three parallel lists, a parent object, a parent label and a child group per index, and
 * reorders them in place. Each ordering method is a selection pass: for each position i it finds
 * the best later entry, removes it and reinserts it at i, shifting the entries between one step
 * right. orderByLevelForFilter moves only the two parent lists and filterCarForFilter rebuilds
 * only childs. The other orderings move all three lists, which must have equal length.
 */
package com.torvifen.qcxg.model;

import com.torvifen.qcxg.config.StaticMethod;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListModel<T> {
    private List<T> parentsObj;
    private List<String> parents;
    private List<List<T>> childs;

    public ExpandableListModel() {
        parentsObj = new ArrayList<>();
        parents = new ArrayList<>();
        childs = new ArrayList<>();
    }

    /**
     * Getters return the stored list itself and setters keep the caller's list. Reorders therefore
     * show through references taken earlier, except for childs after filterCarForFilter replaces
     * it.
     */
    public List<String> getParents() {
        return parents;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    public List<List<T>> getChilds() {
        return childs;
    }

    public void setChilds(List<List<T>> childs) {
        this.childs = childs;
    }

    public List<T> getParentsObj() {
        return parentsObj;
    }

    public void setParentsObj(List<T> parentsObj) {
        this.parentsObj = parentsObj;
    }

    /**
     * Orders groups by child count, largest first; ties keep their order because only a strictly
     * larger size becomes the candidate. Example: sizes [2, 5, 3] become [5, 2, 3] at i=0, then
     * [5, 3, 2] at i=1.
     */
    public void orderByCount() {
        for (int i = 0; i < childs.size(); i++) {
            int count = 0;
            int size = childs.get(i).size();
            for (int j = i + 1; j < childs.size(); j++) {
                if (size < childs.get(j).size()) {
                    size = childs.get(j).size();
                    count = j;
                }

            }
            // When no later group is larger, count stays 0 but size equals the current size, so
            // this test fails and the default index is never moved. The same holds in the other
            // orderings.
            if (size > childs.get(i).size()) {
                List<T> temp = childs.get(count);
                childs.remove(count);
                childs.add(i, temp);
                T temp1 = parentsObj.get(count);
                parentsObj.remove(count);
                parentsObj.add(i, temp1);
                String temp2 = parents.get(count);
                parents.remove(count);
                parents.add(i, temp2);

            }
        }

    }

    /**
     * Orders parents by the ascending numeric char value of the first character of getFirstChar()
     * or getHeadChar(). An empty string there makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    public void orderByChar() {
        for (int i = 0; i < parentsObj.size(); i++) {
            int count = 0;
            char firstChar = 0;
            if (parentsObj.get(i) instanceof CRMModel.ListEntity) {
                firstChar = ((CRMModel.ListEntity) parentsObj.get(i)).getFirstChar().charAt(0);
            } else if (parentsObj.get(i) instanceof Search_Model.ListEntity) {
                firstChar = ((Search_Model.ListEntity) parentsObj.get(i)).getHeadChar().charAt(0);
            }
            char nowChar = firstChar;
            for (int j = i + 1; j < parentsObj.size(); j++) {
                char tempChar = 0;
                // The type is tested on element i but element j is cast, so every parent object
                // must share one type or a ClassCastException follows. If element i is neither
                // type, both keys stay 0 and nothing moves.
                if (parentsObj.get(i) instanceof CRMModel.ListEntity) {
                    tempChar = ((CRMModel.ListEntity) parentsObj.get(j)).getFirstChar().charAt(0);
                } else if (parentsObj.get(i) instanceof Search_Model.ListEntity) {
                    tempChar = ((Search_Model.ListEntity) parentsObj.get(j)).getHeadChar().charAt(0);
                }
                if (firstChar > tempChar) {
                    firstChar = tempChar;
                    count = j;
                }

            }
            if (firstChar < nowChar) {
                List<T> temp = childs.get(count);
                childs.remove(count);
                childs.add(i, temp);
                T temp1 = parentsObj.get(count);
                parentsObj.remove(count);
                parentsObj.add(i, temp1);
                String temp2 = parents.get(count);
                parents.remove(count);
                parents.add(i, temp2);

            }
        }
    }

    /**
     * Same pass keyed on StaticMethod.getLevelId of each entity's getLevel(), smallest first, with
     * ties kept in order.
     */
    public void orderByLevel() {
        for (int i = 0; i < parentsObj.size(); i++) {
            int level = 0;
            int count = 0;
            if (parentsObj.get(i) instanceof CRMModel.ListEntity) {
                level = StaticMethod.getLevelId(((CRMModel.ListEntity) parentsObj.get(i)).getLevel());
            } else if (parentsObj.get(i) instanceof Search_Model.ListEntity) {
                level = StaticMethod.getLevelId(((Search_Model.ListEntity) parentsObj.get(i)).getLevel());
            }

            int nowLevel = level;
            for (int j = i + 1; j < parentsObj.size(); j++) {
                int templevel = 0;
                if (parentsObj.get(i) instanceof CRMModel.ListEntity) {
                    templevel = StaticMethod.getLevelId(((CRMModel.ListEntity) parentsObj.get(j)).getLevel());
                } else if (parentsObj.get(i) instanceof Search_Model.ListEntity) {
                    templevel = StaticMethod.getLevelId(((Search_Model.ListEntity) parentsObj.get(j)).getLevel());
                }
                if (level > templevel) {
                    level = templevel;
                    count = j;
                }

            }
            if (level < nowLevel) {
                List<T> temp = childs.get(count);
                childs.remove(count);
                childs.add(i, temp);
                T temp1 = parentsObj.get(count);
                parentsObj.remove(count);
                parentsObj.add(i, temp1);
                String temp2 = parents.get(count);
                parents.remove(count);
                parents.add(i, temp2);

            }
        }
    }

    /**
     * Orders PopFilterModel parents by StaticMethod.getLevelId of getTitle(), smallest first;
     * childs is not reordered here.
     */
    public void orderByLevelForFilter() {
        for (int i = 0; i < parentsObj.size(); i++) {
            int level = 0;
            int count = 0;
            if (parentsObj.get(i) instanceof PopFilterModel) {
                level = StaticMethod.getLevelId(((PopFilterModel) parentsObj.get(i)).getTitle());
            }

            int nowLevel = level;
            for (int j = i + 1; j < parentsObj.size(); j++) {
                int templevel = 0;
                if (parentsObj.get(i) instanceof PopFilterModel) {
                    templevel = StaticMethod.getLevelId(((PopFilterModel) parentsObj.get(j)).getTitle());
                }
                if (level > templevel) {
                    level = templevel;
                    count = j;
                }

            }
            if (level < nowLevel) {

                T temp1 = parentsObj.get(count);
                parentsObj.remove(count);
                parentsObj.add(i, temp1);
                String temp2 = parents.get(count);
                parents.remove(count);
                parents.add(i, temp2);

            }
        }
    }

    /**
     * Rebuilds each group, keeping PopFilterModel entries with a non-empty getChildTitle(); the
     * first occurrence of a title wins. Example: titles [A, "", B, A] give [A, B]. Groups left
     * empty are still added, so the group count stays unchanged.
     */
    public void filterCarForFilter() {
        List<List<T>> temp = new ArrayList<>();
        for (int i = 0; i < childs.size(); i++) {
            List<T> temp1 = new ArrayList<>();
            int count = childs.get(i).size();
            for (int j = 0; j < count; j++) {
                // Every child is cast to PopFilterModel, and a null child title throws
                // NullPointerException at equals.
                if (!((PopFilterModel)childs.get(i).get(j)).getChildTitle().equals("")){
                    boolean add = true;
                    for (int x=0;x<temp1.size();x++){
                        if (((PopFilterModel)temp1.get(x)).getChildTitle().equals(((PopFilterModel)childs.get(i).get(j)).getChildTitle())){
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        temp1.add(childs.get(i).get(j));
                    }
                }
            }
            temp.add(temp1);
        }
        childs = temp;
    }
}
