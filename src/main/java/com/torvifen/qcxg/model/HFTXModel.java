/*
 * Carries an int advisor_id and four int values named level_a, level_b, level_c and level_h, each
 * with a plain getter and setter. Every field reads 0 until it is set.
 */
package com.torvifen.qcxg.model;

public class HFTXModel {
	private int advisor_id;
	private int level_a;
	private int level_b;
	private int level_c;
	private int level_h;
	public int getAdvisor_id() {
		return advisor_id;
	}
	public void setAdvisor_id(int advisor_id) {
		this.advisor_id = advisor_id;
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
}
