/*
 * Adds one String date to the fields of ComparisonEntity, with its own serialization version.
 */
package com.QuameFen.Entity;

/**
 * 个人中心的录音：与比较列表的录音相同，另有日期
 */
public class PersonEntity extends ComparisonEntity {
	private static final long serialVersionUID = 1L;
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
