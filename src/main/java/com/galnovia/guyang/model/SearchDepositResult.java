package com.galnovia.guyang.model;

import java.util.List;

/**
 * 存款营销查询结果（Gson解析）
 */
public class SearchDepositResult {

	private List<ListEntity> list;

	public List<ListEntity> getList() {
		return list;
	}

	public static class ListEntity {
		private CreateTimeEntity createTime;
		private String contact;
		private int id;
		private double recAmount;
		private String telephone;

		public CreateTimeEntity getCreateTime() {
			return createTime;
		}

		public String getContact() {
			return contact;
		}

		public int getId() {
			return id;
		}

		public double getRecAmount() {
			return recAmount;
		}

		public String getTelephone() {
			return telephone;
		}
	}
}
