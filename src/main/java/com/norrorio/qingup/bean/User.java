/*
 * Holds the user's profile data. Fields come in three kinds: some are readable and writable, the
 * score and grade fields (integrals, integralMax, greadeName, gradeUrl, beans) can only be set,
 * and adress, MZ, sex, brithplace, idcardNo, idcardType and acctType can only be read. Names such
 * as greadeName, adress and brithplace are kept as they are spelled.
 */
package com.norrorio.qingup.bean;

/**
 * 用户实体类：个人中心按 Cen001 的 userMap 手工填充，存入本地 UserTable。
 */
public class User {
	private String nickname;
	private String realName;
	private String headPath;
	/**
	 * Has a setter but no getter, so nothing in this class reads it back; the same holds for the
	 * other score and grade fields.
	 */
	private String integrals;
	private String integralMax;
	private String greadeName;
	private String gradeUrl;
	private String QRCode;
	private String beans;
	/**
	 * Has no setter here, so it stays null unless filled by reflection; the same holds for the
	 * other getter-only fields.
	 */
	private String adress;
	private String MZ;
	private String sex;
	private String brithplace;
	private String idcardNo;
	private String idcardType;
	private String userName;
	private String acctType;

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

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public void setIntegrals(String integrals) {
		this.integrals = integrals;
	}

	public void setIntegralMax(String integralMax) {
		this.integralMax = integralMax;
	}

	public void setGreadeName(String greadeName) {
		this.greadeName = greadeName;
	}

	public void setGradeUrl(String gradeUrl) {
		this.gradeUrl = gradeUrl;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String QRCode) {
		this.QRCode = QRCode;
	}

	public void setBeans(String beans) {
		this.beans = beans;
	}

	public String getAdress() {
		return adress;
	}

	public String getMZ() {
		return MZ;
	}

	public String getSex() {
		return sex;
	}

	public String getBrithplace() {
		return brithplace;
	}

	public String getIdcardNo() {
		return idcardNo;
	}

	public String getIdcardType() {
		return idcardType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAcctType() {
		return acctType;
	}
}
