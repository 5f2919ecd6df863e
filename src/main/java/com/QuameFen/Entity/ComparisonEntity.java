/*
 * Serializable bean of String fields plus an int s behind plain accessors; PersonEntity extends it
 * with a date, so these fields are also serialized as part of that subclass.
 */
package com.QuameFen.Entity;

import java.io.Serializable;

public class ComparisonEntity implements Serializable {
	/**
	 * Serialized data of PersonEntity carries this class's descriptor too, so changing this value
	 * breaks reading saved copies of both classes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String sid;
	private String uid;
	private String music;
	/**
	 * The counts are kept as Strings, so callers must parse them before doing arithmetic.
	 */
	private String lovenum;
	private String scorenum;
	private String commentnum;
	private String dateline;
	private String header;
	private String uname;
	private int s;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getLovenum() {
		return lovenum;
	}

	public void setLovenum(String lovenum) {
		this.lovenum = lovenum;
	}

	public String getScorenum() {
		return scorenum;
	}

	public void setScorenum(String scorenum) {
		this.scorenum = scorenum;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getS() {
		return s;
	}

	public void setS(int s) {
		this.s = s;
	}
}
