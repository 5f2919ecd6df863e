/*
 * Serializable bean for one list entry; ActivityIndexInfo receives it through the "entity" intent
 * extra and shows its content, note, translation, dateline and picture.
 */
package com.QuameFen.Entity;

import java.io.Serializable;

public class EntryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sid;
	private String picture;
	private String content;
	private String note;
	private String browsenum;
	private String translation;
	/**
	 * The tests parse this value as a Uri and expect the media player's data source to match it.
	 */
	private String tts;
	/**
	 * The detail screen's date view shows it verbatim, so it must be stored already formatted.
	 */
	private String dateline;
	private int s;
	/**
	 * An int, so a missing value stays 0 rather than null.
	 */
	private int total;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getBrowsenum() {
		return browsenum;
	}

	public void setBrowsenum(String browsenum) {
		this.browsenum = browsenum;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getTts() {
		return tts;
	}

	public void setTts(String tts) {
		this.tts = tts;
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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
