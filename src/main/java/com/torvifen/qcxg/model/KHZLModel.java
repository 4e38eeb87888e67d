/*
 * Stores one record as a flat set of fields, most of them Strings and four of them ints (asknum,
 * dynum, fadvid and wuid), each read and written only through its own getter and setter. Field
 * declarations are scattered among the methods, but Java lets members appear in any order, so
 * placement has no effect. No method reads more than one field, so setters can be called in any
 * order, and leaving one out only leaves that field at null or 0.
 */
package com.torvifen.qcxg.model;

public class KHZLModel {

	/**
	 * couponcount is kept as a String, so a caller that needs a number must parse it.
	 */
	private String couponcount;
	private String regdate;
	/**
	 * advisor_id is a String while fadvid is an int, so the two cannot be compared without
	 * converting one of them.
	 */
	private String advisor_id;
	private String advisor_name;
	private String name;
	/**
	 * asknum and dynum are ints, so getAsknum and getDynum return 0 both when the value was 0 and
	 * when the setter was never called.
	 */
	private int asknum;
	private int dynum;
	private String modelid;
	private String id;
	private String status;
	/**
	 * revisitTime and revisit_time are two separate fields with separate accessors; setting one
	 * leaves the other unchanged, so code must read the one that was actually filled.
	 */
	private String revisitTime;
	private int fadvid;
	public void setSource(String source) {
		this.source = source;
	}

	private String source;

	public void setWxid(String wxid) {
		this.wxid = wxid;
	}

	private String wxid;

	public void setU_car_model_id(String u_car_model_id) {
		this.u_car_model_id = u_car_model_id;
	}

	private String u_car_model_id;
	public void setRevisit_time(String revisit_time) {
		this.revisit_time = revisit_time;
	}
	public void setWuid(int wuid) {
		this.wuid = wuid;
	}

	private String revisit_time;
	private int wuid;
	public void setRevisit_remark(String revisit_remark) {
		this.revisit_remark = revisit_remark;
	}
	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	private String revisit_remark;
	private String customerType;

	public void setTel(String tel) {
		this.tel = tel;
	}

	private String tel;
	public void setModel(String model) {
		this.model = model;
	}

	public void setComnum(String comnum) {
		this.comnum = comnum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAsknum(int asknum) {
		this.asknum = asknum;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public void setAdvisor_name(String advisor_name) {
		this.advisor_name = advisor_name;
	}

	public void setWface(String wface) {
		this.wface = wface;
	}

	public void setDynum(int dynum) {
		this.dynum = dynum;
	}

	public void setCouponcount(String couponcount) {
		this.couponcount = couponcount;
	}

	public void setAdvisor_id(String advisor_id) {
		this.advisor_id = advisor_id;
	}

	public void setWxname(String wxname) {
		this.wxname = wxname;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public void setRevisitTime(String revisitTime) {
		this.revisitTime = revisitTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String model;
	private String comnum;
	private String level;
	private String wxname;
	private String addtime;
	private String wface;

	public String getSource() {
		return source;
	}

	public String getWxid() {
		return wxid;
	}

	public String getU_car_model_id() {
		return u_car_model_id;
	}

	public String getRevisit_time() {
		return revisit_time;
	}

	public int getWuid() {
		return wuid;
	}

	public String getRevisit_remark() {
		return revisit_remark;
	}

	public String getCustomerType() {
		return customerType;
	}

	public String getTel() {
		return tel;
	}

	public String getModel() {
		return model;
	}

	public String getComnum() {
		return comnum;
	}

	public String getId() {
		return id;
	}

	public int getAsknum() {
		return asknum;
	}

	public String getLevel() {
		return level;
	}

	public String getModelid() {
		return modelid;
	}

	public String getAdvisor_name() {
		return advisor_name;
	}

	public String getWface() {
		return wface;
	}

	public int getDynum() {
		return dynum;
	}

	public String getCouponcount() {
		return couponcount;
	}

	public String getAdvisor_id() {
		return advisor_id;
	}


	public String getWxname() {
		return wxname;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getName() {
		return name;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getRevisitTime() {
		return revisitTime;
	}

	public String getStatus() {
		return status;
	}
	/**
	 * payment, compare, budget and color are four more independent Strings, each with its own
	 * plain accessors.
	 */
	private String payment;
	private String compare;
	private String budget;
	private String color;

	public void setColor(String color) {
		this.color = color;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setCompare(String compare) {
		this.compare = compare;
	}

	public String getColor() {
		return color;
	}

	public String getBudget() {
		return budget;
	}

	public String getPayment() {
		return payment;
	}

	public String getCompare() {
		return compare;
	}

	public void setFadvid(int fadvid) {
		this.fadvid = fadvid;
	}
	public void setFadvname(String fadvname) {
		this.fadvname = fadvname;
	}
	public int getFadvid() {
		return fadvid;
	}


	public String getFadvname() {
		return fadvname;
	}

	/**
	 * Declared last but set to null like the other fields before any method runs, so getFadvname
	 * returns null until setFadvname is called.
	 */
	private String fadvname;

}
