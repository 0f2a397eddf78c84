/*
 * A plain holder for a person's name, sort letter, account id and scan status, all kept as
 * strings.
 */
package com.norrorio.qingup.sortlistviewdemo;

public class SortModel
{
    //人员名字
    private String userName;
    //排序用的首字母
    private String sortLetters; 
    //人员acctID
    private String acctId;
    //扫描后该人的状态
    private String status;
    
    /**
     * getName and setName read and write the userName field. No accessor in the class does
     * validation or conversion.
     */
    public String getName()
    {
        return userName;
    }
    public void setName(String name)
    {
        this.userName = name;
    }
    public String getSortLetters()
    {
        return sortLetters;
    }
    public void setSortLetters(String sortLetters)
    {
        this.sortLetters = sortLetters;
    }
	public String getAcctId() {
		return acctId;
	}
	public void setAcctId(String acctId) {
		this.acctId = acctId;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
