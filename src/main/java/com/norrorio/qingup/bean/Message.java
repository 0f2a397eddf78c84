/*
 * Holds one message. The selection flag starts false and lets an editing screen mark messages.
 */
package com.norrorio.qingup.bean;

/**
 * 消息实体类：Gson 从 "mesList" 填充；isSelected 由编辑界面设置。
 */
public class Message {
	private String mesId;
	private String title;
	private String dateStr;
	private String contents;
	/**
	 * A boolean field defaults to false, so every parsed message starts unselected unless the JSON
	 * carries the key.
	 */
	private boolean isSelected;

	public String getMesId() {
		return mesId;
	}

	public String getTitle() {
		return title;
	}

	public String getDateStr() {
		return dateStr;
	}

	public String getContents() {
		return contents;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
