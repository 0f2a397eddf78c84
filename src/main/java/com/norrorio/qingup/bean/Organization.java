/*
 * Holds an organization id, name and status, which stay read-only, and a string isSelect flag that
 * callers may set.
 */
package com.norrorio.qingup.bean;

/**
 * 组织实体类：Gson 从 "orgList" 填充；isSelect 由界面设置。
 */
public class Organization {
	private String orgId;
	private String orgName;
	private String status;
	private String isSelect;

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getStatus() {
		return status;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
