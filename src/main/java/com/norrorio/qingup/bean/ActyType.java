/*
 * Holds an activity type id and name; only the name can be changed after Gson fills it by field
 * name.
 */
package com.norrorio.qingup.bean;

/**
 * 活动类型实体类：Gson 从 "typeList" 填充。
 */
public class ActyType {
	private String tId;
	private String typeName;

	public String gettId() {
		return tId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
