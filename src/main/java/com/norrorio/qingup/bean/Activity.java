/*
 * Holds one activity list entry, filled by Gson through its field names, so each field name must
 * match its JSON key exactly, lowercase prefixes such as aId and pCount included. The counts and
 * the status fields have setters so callers can change them after parsing; the other fields are
 * read-only here.
 */
package com.norrorio.qingup.bean;

/**
 * 活动实体类：Gson 从 "activityList " 填充，字段名即 JSON 名。
 */
public class Activity {
	private String aId;
	/**
	 * Same key that ActivityAtyDetail reads from its Act004 reply, where "1" shows as signed up.
	 */
	private String aStatus;
	private String title;
	private String actTime;
	private String actSite;
	private String imgUrl;
	private String pCount;
	private String cCount;
	private String typeStr;
	private String status;
	private String pStatus;
	private String cStatus;

	public String getaId() {
		return aId;
	}

	public String getaStatus() {
		return aStatus;
	}

	public void setaStatus(String aStatus) {
		this.aStatus = aStatus;
	}

	public String getTitle() {
		return title;
	}

	public String getActTime() {
		return actTime;
	}

	public String getActSite() {
		return actSite;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getpCount() {
		return pCount;
	}

	public void setpCount(String pCount) {
		this.pCount = pCount;
	}

	public String getcCount() {
		return cCount;
	}

	public void setcCount(String cCount) {
		this.cCount = cCount;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getpStatus() {
		return pStatus;
	}

	public void setpStatus(String pStatus) {
		this.pStatus = pStatus;
	}

	public String getcStatus() {
		return cStatus;
	}

	public void setcStatus(String cStatus) {
		this.cStatus = cStatus;
	}
}
