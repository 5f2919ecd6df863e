/*
 * Serializable bean for one user, holding String fields plus an int s behind plain accessors, so
 * an instance can travel in intents or be written with Java serialization.
 */
package com.QuameFen.Entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
	/**
	 * Fixed at 1L so adding fields does not invalidate copies serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String uname;
	private String sex;
	private String header;
	private String openid;
	private String third_party;
	/**
	 * Kept as a String, not a number, so parse it before comparing or counting.
	 */
	private String login_num;
	private String dateline;
	/**
	 * Stays 0 when never set.
	 */
	private int s;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getThird_party() {
		return third_party;
	}

	public void setThird_party(String third_party) {
		this.third_party = third_party;
	}

	public String getLogin_num() {
		return login_num;
	}

	public void setLogin_num(String login_num) {
		this.login_num = login_num;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}
}
