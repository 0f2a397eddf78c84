/*
 * Holds a member's league record as Gson fills it by field name. The uppercase MZ and EDU fields
 * therefore need JSON keys with exactly that case. Only birthday can be changed after parsing.
 */
package com.norrorio.qingup.bean;

/**
 * 团籍资料实体类：Gson 从 Lef001 的 "leagueInfo" 填充。
 */
public class LeagueInfo {
	private String MZ;
	private String political;
	private String duty;
	private String EDU;
	private String realName;
	private String sex;
	private String birthplace;
	private String birthday;
	private String identity;
	private String phone;
	private String mail;
	private String addresses;
	private String joinDate;
	private String league;
	private String regDate;
	private String unit;
	private String remarks;
	private String fixPhone;
	private String imgUrl;

	public String getMZ() {
		return MZ;
	}

	public String getPolitical() {
		return political;
	}

	public String getDuty() {
		return duty;
	}

	public String getEDU() {
		return EDU;
	}

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * The getter keeps this spelling but returns the birthplace field, and the JSON key that fills
	 * it is "birthplace".
	 */
	public String getBrithplace() {
		return birthplace;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * The only setter here, so birthday is the one field callers can overwrite after parsing.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdentity() {
		return identity;
	}

	public String getPhone() {
		return phone;
	}

	public String getMail() {
		return mail;
	}

	public String getAddresses() {
		return addresses;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public String getLeague() {
		return league;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getUnit() {
		return unit;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getFixPhone() {
		return fixPhone;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
