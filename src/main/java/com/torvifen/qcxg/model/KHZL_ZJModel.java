/*
 * Pairs a String total with a list of ListEntity rows; each row mixes int fields (id, price,
 * using_state, ptypeid) with String fields (code, state_name, rules, lot_name, lot_time). Unlike
 * the int totals in KHZL_XJModel and KHZL_YYModel, total here is a String, so a caller that
 * compares it with the list size must parse it first.
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class KHZL_ZJModel
{
	private String total;

	private List<ListEntity> list;

	public void setTotal(String total) {
		this.total = total;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public String getTotal() {
		return total;
	}

	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * Non-static inner class, so new instances need an enclosing KHZL_ZJModel, as in outer.new
	 * ListEntity().
	 */
	public class ListEntity
	{
		private int id;
		private String code;
		private String state_name;
		private int price;
		/**
		 * using_state and state_name are stored independently; nothing here derives one from the
		 * other.
		 */
		private int using_state;
		private String rules;
		private String lot_name;
		private int ptypeid;
		private String lot_time;
		public void setId(int id) {
			this.id = id;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setState_name(String state_name) {
			this.state_name = state_name;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setUsing_state(int using_state) {
			this.using_state = using_state;
		}

		public void setRules(String rules) {
			this.rules = rules;
		}

		public void setLot_name(String lot_name) {
			this.lot_name = lot_name;
		}

		public void setPtypeid(int ptypeid) {
			this.ptypeid = ptypeid;
		}

		public void setLot_time(String lot_time) {
			this.lot_time = lot_time;
		}

		public int getId() {
			return id;
		}

		public String getCode() {
			return code;
		}

		public String getState_name() {
			return state_name;
		}

		public int getPrice() {
			return price;
		}

		public int getUsing_state() {
			return using_state;
		}

		public String getRules() {
			return rules;
		}

		public String getLot_name() {
			return lot_name;
		}

		public int getPtypeid() {
			return ptypeid;
		}

		public String getLot_time() {
			return lot_time;
		}

	}
}
