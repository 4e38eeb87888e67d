/*
 * Pairs an int total with a list of ListEntity rows, each row holding eleven String fields such as
 * uid, tel, baojia and asktime, with plain accessors. total is stored apart from the list, so
 * nothing here keeps it equal to the list's size.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class KHZL_XJModel
{
	private int total;
	/**
	 * Starts null; getList returns null until setList has been called.
	 */
	private List<ListEntity> list;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * ListEntity is a non-static inner class, so creating one with new needs an enclosing
	 * KHZL_XJModel instance, as in outer.new ListEntity().
	 */
	public class ListEntity
	{
		private String uid;
		private String car_name;
		private String des;
		private String asktime;
		private String status_name;
		private String baojia;
		private String name;
		private String wface;
		private String tel;
		private String id;
		/**
		 * status and status_name are separate fields; setting one does not change the other.
		 */
		private String status;
		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setCar_name(String car_name) {
			this.car_name = car_name;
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

		public String getUid() {
			return uid;
		}

		public String getCar_name() {
			return car_name;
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
}
