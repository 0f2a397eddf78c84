/*
 * Holds only a menu status string, read-only after parsing.
 */
package com.norrorio.qingup.bean;

/**
 * 首页菜单实体类：Gson 从 "menuList" 填充，status 为 "1" 时可用。
 */
public class UpMenu {
	private String status;

	public String getStatus() {
		return status;
	}
}
