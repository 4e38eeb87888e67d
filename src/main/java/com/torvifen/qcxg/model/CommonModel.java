/*
 * Mutable record for one node in a tree. It holds int au_id and role_id, nickName and hpic
 * strings, a run of int counters, two call fields kept as Strings, and a child list of further
 * CommonModel nodes. The child list starts empty, so a leaf can be walked without a null check
 * unless setChild installs null. Nothing here sums children into the parent. Each getter returns
 * only this node's own value, so any tree-wide total must be computed by the caller, for example
 * by recursing through getChild.
 */
package com.torvifen.qcxg.model;

import java.util.ArrayList;
import java.util.List;

public class CommonModel {
    /**
     * au_id is an int here but a String in AddressModel and AdvListModel, so matching records
     * across them needs conversion.
     */
    private int au_id;
    private int role_id;
    private String nickName;
    private String hpic;
    private int qianyue;
    private int kaipiao;
    private int jiaoche;
    private int scan_code;
    /**
     * Self-referential list: each child can have its own children, to any depth. It starts empty,
     * and getChild returns the live list, so adding to it changes this node. A node placed inside
     * its own subtree would make a recursive walk loop forever.
     */
    private List<CommonModel> child = new ArrayList<>();
    /**
     * Counters from add onward default to 0 when unset, which a reader cannot tell from a real
     * zero.
     */
    private int add;
    private int not_revisit;
    private int revisit;
    private int no_follow;
    private int no_model;
    private int no_tel;
    /**
     * tag_total is stored, not computed, and nothing makes it equal the sum of the other tag_
     * fields. For example, it may hold 5 while those hold 1, 1 and 1.
     */
    private int tag_total;
    private int tag_qita;
    private int tag_qudian;
    private int tag_jindian;
    private int level_c;
    private int level_b;
    private int level_a;
    private int level_h;
    /**
     * call_duration and call_number are Strings, unlike the int counters around them, so
     * arithmetic on them needs parsing and may meet null.
     */
    private String call_duration;
    private String call_number;
    private int not_subscribe;
    private int go_away;
    private int reception;
    private int not_revert;

    private int yuyue;
    private int xunjia;

    public int getXunjia() {
        return xunjia;
    }

    public void setXunjia(int xunjia) {
        this.xunjia = xunjia;
    }

    public int getYuyue() {
        return yuyue;
    }

    public void setYuyue(int yuyue) {
        this.yuyue = yuyue;
    }

    public int getNot_revert() {
        return not_revert;
    }

    public void setNot_revert(int not_revert) {
        this.not_revert = not_revert;
    }

    public int getReception() {
        return reception;
    }

    public void setReception(int reception) {
        this.reception = reception;
    }

    public int getGo_away() {
        return go_away;
    }

    public void setGo_away(int go_away) {
        this.go_away = go_away;
    }

    public int getNot_subscribe() {
        return not_subscribe;
    }

    public void setNot_subscribe(int not_subscribe) {
        this.not_subscribe = not_subscribe;
    }

    public String getCall_number() {
        return call_number;
    }

    public void setCall_number(String call_number) {
        this.call_number = call_number;
    }

    public String getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(String call_duration) {
        this.call_duration = call_duration;
    }

    public int getLevel_h() {
        return level_h;
    }

    public void setLevel_h(int level_h) {
        this.level_h = level_h;
    }

    public int getLevel_a() {
        return level_a;
    }

    public void setLevel_a(int level_a) {
        this.level_a = level_a;
    }

    public int getLevel_b() {
        return level_b;
    }

    public void setLevel_b(int level_b) {
        this.level_b = level_b;
    }

    public int getLevel_c() {
        return level_c;
    }

    public void setLevel_c(int level_c) {
        this.level_c = level_c;
    }

    public int getTag_jindian() {
        return tag_jindian;
    }

    public void setTag_jindian(int tag_jindian) {
        this.tag_jindian = tag_jindian;
    }

    public int getTag_qudian() {
        return tag_qudian;
    }

    public void setTag_qudian(int tag_qudian) {
        this.tag_qudian = tag_qudian;
    }

    public int getTag_qita() {
        return tag_qita;
    }

    public void setTag_qita(int tag_qita) {
        this.tag_qita = tag_qita;
    }

    public int getTag_total() {
        return tag_total;
    }

    public void setTag_total(int tag_total) {
        this.tag_total = tag_total;
    }

    public int getNo_tel() {
        return no_tel;
    }

    public void setNo_tel(int no_tel) {
        this.no_tel = no_tel;
    }

    public int getNo_model() {
        return no_model;
    }

    public void setNo_model(int no_model) {
        this.no_model = no_model;
    }

    public int getNo_follow() {
        return no_follow;
    }

    public void setNo_follow(int no_follow) {
        this.no_follow = no_follow;
    }

    public int getRevisit() {
        return revisit;
    }

    public void setRevisit(int revisit) {
        this.revisit = revisit;
    }

    public int getNot_revisit() {
        return not_revisit;
    }

    public void setNot_revisit(int not_revisit) {
        this.not_revisit = not_revisit;
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public int getScan_code() {
        return scan_code;
    }

    public void setScan_code(int scan_code) {
        this.scan_code = scan_code;
    }

    public int getAu_id() {
        return au_id;
    }

    public void setAu_id(int au_id) {
        this.au_id = au_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHpic() {
        return hpic;
    }

    public void setHpic(String hpic) {
        this.hpic = hpic;
    }

    public int getQianyue() {
        return qianyue;
    }

    public void setQianyue(int qianyue) {
        this.qianyue = qianyue;
    }

    public int getKaipiao() {
        return kaipiao;
    }

    public void setKaipiao(int kaipiao) {
        this.kaipiao = kaipiao;
    }

    public int getJiaoche() {
        return jiaoche;
    }

    public void setJiaoche(int jiaoche) {
        this.jiaoche = jiaoche;
    }

    public List<CommonModel> getChild() {
        return child;
    }

    /**
     * Replaces the child list by reference without copying it. null is accepted, after which
     * getChild returns null.
     */
    public void setChild(List<CommonModel> child) {
        this.child = child;
    }
}
