/*
 * Holds an area id and name, read-only once Gson has filled the fields.
 */
package com.norrorio.qingup.bean;

/**
 * 地区实体类：Gson 从 Dic002 的 "dicList" 填充。
 */
public class Area {
	private String aId;
	private String areaName;

	public String getaId() {
		return aId;
	}

	public String getAreaName() {
		return areaName;
	}
}
