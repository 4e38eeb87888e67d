/*
 * Holds a single record of eleven String fields with the same names as GCXJModel.ListEntity, as a
 * separate top-level type with a getter and setter each. Because the two are distinct types, they
 * are not interchangeable.
 */
package com.torvifen.qcxg.model;

/**
 * Top-level, so unlike GCXJModel.ListEntity it can be created without an enclosing instance.
 */
public class GCXJXQModel {
    /**
     * Every field starts null, and the setters accept null or any string without checks.
     */
    private String car_name;
    private String uid;
    private String des;
    private String asktime;
    private String status_name;
    private String baojia;
    private String name;
    private String wface;
    private String tel;
    /**
     * id and uid are distinct fields; setting one never changes the other.
     */
    private String id;
    private String status;

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setAsktime(String asktime) {
        this.asktime = asktime;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setBaojia(String baojia) {
        this.baojia = baojia;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWface(String wface) {
        this.wface = wface;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getUid() {
        return uid;
    }

    public String getDes() {
        return des;
    }

    public String getAsktime() {
        return asktime;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getBaojia() {
        return baojia;
    }

    public String getName() {
        return name;
    }

    public String getWface() {
        return wface;
    }

    public String getTel() {
        return tel;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
