/*
 * Holds an activity image id and URL plus a select flag that starts false and can be toggled.
 */
package com.norrorio.qingup.bean;

/**
 * 活动图片实体类：Gson 从 "picList" 填充；select 由编辑界面设置。
 */
public class Pic {
	private String picId;
	private String imgUrl;
	private boolean select;

	public String getPicId() {
		return picId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
