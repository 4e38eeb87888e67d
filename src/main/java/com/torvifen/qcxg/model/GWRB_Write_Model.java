/*
 * Holds five groups of values, each made of a String field prefixed t, an int field prefixed n,
 * and two List<String> fields prefixed t_ and n_ ending in _uids. Every member is a plain setter
 * or getter, and no method reads another field, so the groups are independent and calls can come
 * in any order. The list getters hand out the stored list itself, so code that adds to a returned
 * list changes this object's state.
 */
package com.torvifen.qcxg.model;

import java.util.ArrayList;
import java.util.List;

public class GWRB_Write_Model {

    /**
     * Until its setter is called, each String field here is null and each int field is 0, as Java
     * defaults give.
     */
    private String tkaipiao;
    private int nkaipiao;
    private String tdaodian;
    private int ndaodian;
    private String tgenjing;
    private int ngenjing;
    private String tqianyue;
    private int nqianyue;
    private String tjiaoche;
    private int njiaoche;


    /**
     * Each list starts as an empty ArrayList, so its getter returns an empty list, not null, until
     * a setter stores null or another list.
     */
    private List<String> t_kaipiao_uids=new ArrayList<>();
    private List<String> n_kaipiao_uids=new ArrayList<>();
    private List<String> t_daodian_uids=new ArrayList<>();
    private List<String> n_daodian_uids=new ArrayList<>();
    private List<String> t_genjing_uids=new ArrayList<>();
    private List<String> n_genjing_uids=new ArrayList<>();
    private List<String> t_qianyue_uids=new ArrayList<>();
    private  List<String> n_qianyue_uids=new ArrayList<>();
    private List<String> t_jiaoche_uids=new ArrayList<>();
    private List<String> n_jiaoche_uids=new ArrayList<>();


    /**
     * After this call getTkaipiao returns the same reference; before it, getTkaipiao returns null.
     */
    public void setTkaipiao(String tkaipiao) {
        this.tkaipiao = tkaipiao;
    }

    public void setNkaipiao(int nkaipiao) {
        this.nkaipiao = nkaipiao;
    }

    public void setTdaodian(String tdaodian) {
        this.tdaodian = tdaodian;
    }

    public void setNdaodian(int ndaodian) {
        this.ndaodian = ndaodian;
    }

    public void setTgenjing(String tgenjing) {
        this.tgenjing = tgenjing;
    }

    public void setNgenjing(int ngenjing) {
        this.ngenjing = ngenjing;
    }

    public void setTqianyue(String tqianyue) {
        this.tqianyue = tqianyue;
    }

    public void setNqianyue(int nqianyue) {
        this.nqianyue = nqianyue;
    }

    public void setTjiaoche(String tjiaoche) {
        this.tjiaoche = tjiaoche;
    }

    public void setNjiaoche(int njiaoche) {
        this.njiaoche = njiaoche;
    }

    /**
     * Stores the caller's list by reference and drops the initial empty list; later changes the
     * caller makes to that list show through the matching getter, and passing null makes that
     * getter return null.
     */
    public void setT_kaipiao_uids(List<String> t_kaipiao_uids) {
        this.t_kaipiao_uids = t_kaipiao_uids;
    }

    public void setN_kaipiao_uids(List<String> n_kaipiao_uids) {
        this.n_kaipiao_uids = n_kaipiao_uids;
    }

    public void setT_daodian_uids(List<String> t_daodian_uids) {
        this.t_daodian_uids = t_daodian_uids;
    }

    public void setN_daodian_uids(List<String> n_daodian_uids) {
        this.n_daodian_uids = n_daodian_uids;
    }

    public void setT_genjing_uids(List<String> t_genjing_uids) {
        this.t_genjing_uids = t_genjing_uids;
    }

    public void setN_genjing_uids(List<String> n_genjing_uids) {
        this.n_genjing_uids = n_genjing_uids;
    }

    public void setT_qianyue_uids(List<String> t_qianyue_uids) {
        this.t_qianyue_uids = t_qianyue_uids;
    }

    public void setN_qianyue_uids(List<String> n_qianyue_uids) {
        this.n_qianyue_uids = n_qianyue_uids;
    }

    public void setT_jiaoche_uids(List<String> t_jiaoche_uids) {
        this.t_jiaoche_uids = t_jiaoche_uids;
    }

    public void setN_jiaoche_uids(List<String> n_jiaoche_uids) {
        this.n_jiaoche_uids = n_jiaoche_uids;
    }

    public String getTkaipiao() {
        return tkaipiao;
    }

    /**
     * Returns 0 when setNkaipiao was never called, so a stored 0 and an unset value cannot be told
     * apart.
     */
    public int getNkaipiao() {
        return nkaipiao;
    }

    public String getTdaodian() {
        return tdaodian;
    }

    public int getNdaodian() {
        return ndaodian;
    }

    public String getTgenjing() {
        return tgenjing;
    }

    public int getNgenjing() {
        return ngenjing;
    }

    public String getTqianyue() {
        return tqianyue;
    }

    public int getNqianyue() {
        return nqianyue;
    }

    public String getTjiaoche() {
        return tjiaoche;
    }

    public int getNjiaoche() {
        return njiaoche;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing entries through the result
     * changes what later calls to this getter see.
     */
    public List<String> getT_kaipiao_uids() {
        return t_kaipiao_uids;
    }

    public List<String> getN_kaipiao_uids() {
        return n_kaipiao_uids;
    }

    public List<String> getT_daodian_uids() {
        return t_daodian_uids;
    }

    public List<String> getN_daodian_uids() {
        return n_daodian_uids;
    }

    public List<String> getT_genjing_uids() {
        return t_genjing_uids;
    }

    public List<String> getN_genjing_uids() {
        return n_genjing_uids;
    }

    public List<String> getT_qianyue_uids() {
        return t_qianyue_uids;
    }

    public List<String> getN_qianyue_uids() {
        return n_qianyue_uids;
    }

    public List<String> getT_jiaoche_uids() {
        return t_jiaoche_uids;
    }

    public List<String> getN_jiaoche_uids() {
        return n_jiaoche_uids;
    }
}
