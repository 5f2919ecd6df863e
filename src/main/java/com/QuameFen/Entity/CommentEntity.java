/*
 * Serializable bean of String fields plus an int s, set and read through plain accessors, so whole
 * instances can be written with Java serialization or put in intents and bundles.
 */
package com.QuameFen.Entity;

import java.io.Serializable;

public class CommentEntity implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable after fields are added; changing it makes
	 * older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String mid;
	private String uid;
	private String content;
	private String puid;
	private String pname;
	private String dateline;
	private String uname;
	private String header;
	/**
	 * Primitive, so an unset value reads as 0 rather than null, unlike the String fields.
	 */
	private int s;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}
}
