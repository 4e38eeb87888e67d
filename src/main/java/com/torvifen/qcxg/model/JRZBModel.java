/*
 * Stores five String fields, hpic, nickName, au_name, cum and au_id, each with a setter and a
 * getter that returns exactly what was set, or null if nothing was.
 */
package com.torvifen.qcxg.model;

public class JRZBModel {
	private String hpic;
	private String nickName;
	private String au_name;
	private String cum;
	private String au_id;
	public void setHpic(String hpic) {
		this.hpic = hpic;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setAu_name(String au_name) {
		this.au_name = au_name;
	}
	public void setCum(String cum) {
		this.cum = cum;
	}
	public void setAu_id(String au_id) {
		this.au_id = au_id;
	}
	public String getHpic() {
		return hpic;
	}
	public String getNickName() {
		return nickName;
	}
	public String getAu_name() {
		return au_name;
	}
	public String getCum() {
		return cum;
	}
	public String getAu_id() {
		return au_id;
	}
	
}
