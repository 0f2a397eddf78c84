/*
 * Holds only a banner image URL, set by Gson through the field name.
 */
package com.norrorio.qingup.bean;

/**
 * 首页轮播图实体类：Gson 从 "bannerList" 填充。
 */
public class Banner {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
