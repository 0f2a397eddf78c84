/*
 * Holds the basic-info screen's user data, filled by hand one field at a time. All fields can be
 * read and written except headChange, which can only be set. The odd spellings adress, brithplace
 * and brithday are the real field and accessor names, so callers must use them as they are.
 */
package com.norrorio.qingup.data;

/**
 * 基本信息界面按 Usf001 的 userMap 手工填充的资料。
 */
public class UserBasicData {
	private String userName;
	private String nickname;
	private String realName;
	private String acctType;
	private String idcardType;
	private String idcardNo;
	private String sex;
	private String MZ;
	private String adress;
	private String brithplace;
	private String brithday;
	/**
	 * Keeps the avatar location as a string; the class does not check its format.
	 */
	private String headUrl;
	/**
	 * Has a setter only, so no code in this class reads it back, and it starts false until set.
	 */
	private boolean headChange;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAcctType() {
		return acctType;
	}

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	public String getIdcardType() {
		return idcardType;
	}

	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}

	public String getIdcardNo() {
		return idcardNo;
	}

	public void setIdcardNo(String idcardNo) {
		this.idcardNo = idcardNo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMZ() {
		return MZ;
	}

	public void setMZ(String MZ) {
		this.MZ = MZ;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getBrithplace() {
		return brithplace;
	}

	public void setBrithplace(String brithplace) {
		this.brithplace = brithplace;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setHeadChange(boolean headChange) {
		this.headChange = headChange;
	}
}
