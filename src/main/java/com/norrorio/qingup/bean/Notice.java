/*
 * Holds one notice with every field readable and writable. It is Serializable so a whole Notice
 * can travel in intent extras, as NoticeDetailActivity reads it under "notice"; its nId is the key
 * for the body request.
 */
package com.norrorio.qingup.bean;

import java.io.Serializable;

/**
 * 通知实体类：Gson 从 "notifyList" 填充，也由 DBManager 从本地库读出。
 */
public class Notice implements Serializable {
	/**
	 * A fixed value keeps serialized notices readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String nId;
	private String pubBy;
	private String title;
	private String pubTime;
	/**
	 * Flags such as isRead and isTop are kept as strings, just as they arrive, and are not turned
	 * into booleans.
	 */
	private String isRead;
	private String isTop;
	private String orgId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getnId() {
		return nId;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}

	public String getPubBy() {
		return pubBy;
	}

	public void setPubBy(String pubBy) {
		this.pubBy = pubBy;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
