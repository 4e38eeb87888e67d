/*
 * Holds car_name, model_name and snum as Strings and sday as an int, each with a plain setter and
 * getter; sday reads 0 and the Strings read null until set.
 */
package com.torvifen.qcxg.model;

public class KC_Model {
	private String car_name;
	private String model_name;
	private String snum;
	private int sday;

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public void setSnum(String snum) {
		this.snum = snum;
	}

	public void setSday(int sday) {
		this.sday = sday;
	}

	public String getModel_name() {
		return model_name;
	}

	public String getSnum() {
		return snum;
	}

	public int getSday() {
		return sday;
	}

}
