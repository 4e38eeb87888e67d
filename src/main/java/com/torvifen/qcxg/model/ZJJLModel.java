/*
 * Plain data holder pairing an int total with a list of ListEntity records, each of which carries
 * its own list of ClistEntity records. The total is stored apart from the list, so nothing keeps
 * it equal to the list's size. Setters store references without copying or checking, and the
 * nested types are non-static inner classes, so building one directly in Java needs an enclosing
 * instance such as model.new ListEntity().
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class ZJJLModel {
	/**
	 * Set independently of list; for example, a total of 25 with a list of 10 entries is kept as
	 * is.
	 */
	private int total;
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
	 * Record with an int uid, three strings and a nested list; uid reads 0 and the others null
	 * until set.
	 */
	public class ListEntity {
		private int uid;
		private List<ClistEntity> clist;
		private String name;
		private String wface;
		private String model;
		public void setUid(int uid) {
			this.uid = uid;
		}
		public void setClist(List<ClistEntity> clist) {
			this.clist = clist;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setWface(String wface) {
			this.wface = wface;
		}
		public void setModel(String model) {
			this.model = model;
		}
		public int getUid() {
			return uid;
		}
		public List<ClistEntity> getClist() {
			return clist;
		}
		public String getName() {
			return name;
		}
		public String getWface() {
			return wface;
		}
		public String getModel() {
			return model;
		}
		
		/**
		 * Innermost record mixing string and int fields; the int fields read 0 and the strings
		 * null until set.
		 */
		public class ClistEntity {
			private String code;
			private String state_name;
			private int price;
			private int using_state;
			private String rules;
			private String lot_name;
			private int ptypeid;
			private String lot_time;
			private int id;
			public int getId() {
				return id;
			}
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

}
