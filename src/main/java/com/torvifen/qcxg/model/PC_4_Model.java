/*
 * Holds one record of fourteen String fields, among them frame_number, storage_time, body_color,
 * interior_color and status, plus one int, tday, each reached only through its own setter and
 * getter. No method derives one field from another, so values come out exactly as they were put
 * in, with null for an unset String and 0 for an unset tday.
 */
package com.torvifen.qcxg.model;

public class PC_4_Model {

	private String area_id;
	private String frame_number;
	/**
	 * storage_time and add_time are stored as Strings with no parsing or format check, so callers
	 * that compare or sort them must convert them first.
	 */
	private String storage_time;
	private String number;
	private String car_name;
	private String body_color;
	private String model_name;
	/**
	 * status and status_back are separate fields; setting one leaves the other as it was.
	 */
	private String status;
	private String id;
	private String add_time;
	private String advisor_name;
	private String interior_color;
	public void setTday(int tday) {
		this.tday = tday;
	}

	/**
	 * The only int field; getTday returns 0 both for a stored 0 and when setTday was never called.
	 */
	private int tday;
	public void setInterior_color(String interior_color) {
		this.interior_color = interior_color;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	private String user_name;
	public void setAdvisor_name(String advisor_name) {
		this.advisor_name = advisor_name;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setFrame_number(String frame_number) {
		this.frame_number = frame_number;
	}

	public void setStatus_back(String status_back) {
		this.status_back = status_back;
	}

	private String status_back;
	public void setStorage_time(String storage_time) {
		this.storage_time = storage_time;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public void setBody_color(String body_color) {
		this.body_color = body_color;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInterior_color() {
		return interior_color;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAdvisor_name() {
		return advisor_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getFrame_number() {
		return frame_number;
	}

	public String getStatus_back() {
		return status_back;
	}

	public String getStorage_time() {
		return storage_time;
	}

	public String getNumber() {
		return number;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getBody_color() {
		return body_color;
	}

	public String getModel_name() {
		return model_name;
	}

	public String getId() {
		return id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getTday() {
		return tday;
	}

	public String getStatus() {
		return status;
	}

}
