/*
 * Pairs an int total with a list of ListEntity rows, each row holding ten String fields such as
 * uid, car_name, yytime and status, with plain accessors. total is set on its own, so nothing here
 * ties it to the number of rows in the list.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class KHZL_YYModel
{
	private int total;

	/**
	 * Starts null; getList returns null until setList runs, and afterwards returns the stored list
	 * itself rather than a copy.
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
	 * ListEntity is a non-static inner class, so a new row needs an enclosing KHZL_YYModel
	 * instance, as in outer.new ListEntity().
	 */
	public class ListEntity
	{
		private String uid;
		private String car_name;
		private String des;
		private String yytime;
		private String status_name;
		private String name;
		private String wface;
		private String tel;
		private String id;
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

		public void setYytime(String yytime) {
			this.yytime = yytime;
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

		public String getYytime() {
			return yytime;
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

		public String getStatus() {
			return status;
		}

	}
}
