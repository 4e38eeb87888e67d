/*
 * Holds one entry as twelve top-level String fields with the same names as
 * XSGW_SJYYModel.ListEntity. It is a separate, standalone class, so it can be built without any
 * enclosing instance. Every field reads null until its setter runs, and no setter checks or
 * changes another field.
 */
package com.torvifen.qcxg.model;

public class XSGW_SJYYXQModel {

    private String uid;
    private String car_name;
    private String des;
    /**
     * yytime and addtime are stored as given, with no parsing or format check.
     */
    private String yytime;
    private String addtime;
    private String status_name;
    private String name;
    private String wface;
    private String tel;
    /**
     * id is a String, so matching it against an entry from the list model must use equals, not ==.
     */
    private String id;
    private String remarks;
    /**
     * status and status_name are independent; updating one leaves the other as it was.
     */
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

    public void setYytime(String yytime) {
        this.yytime = yytime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public String getYytime() {
        return yytime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStatus_name() {
        return status_name;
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

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
