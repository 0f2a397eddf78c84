/*
 * Holds ten string values with a plain getter and setter for each, and no logic or validation.
 * Every value is a String, including the count-like fields, so any numeric use needs parsing by
 * the caller. Nothing is initialised, so each getter returns null until its setter has run.
 */
package com.norrorio.qingup.bean;

public class ActivityAtt {
    private String aId;
    private String aStatus;
    /**
     * This is stored as text, not a number, so counts compare as strings unless they are parsed
     * first.
     */
    private String sCount;
    private String attends;
    private String cCount;
    private String sStatus;
    private String pCount;
    private String pStatus;
    private String cStatus;
    private String singIn;
    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getsCount() {
        return sCount;
    }

    public void setsCount(String sCount) {
        this.sCount = sCount;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public String getAttends() {
        return attends;
    }

    public void setAttends(String attends) {
        this.attends = attends;
    }

    public String getaStatus() {
        return aStatus;
    }

    public void setaStatus(String aStatus) {
        this.aStatus = aStatus;
    }

    public String getpCount() {
        return pCount;
    }

    public void setpCount(String pCount) {
        this.pCount = pCount;
    }

    public String getpStatus() {
        return pStatus;
    }

    public void setpStatus(String pStatus) {
        this.pStatus = pStatus;
    }

    public String getcCount() {
        return cCount;
    }

    public void setcCount(String cCount) {
        this.cCount = cCount;
    }

    public String getcStatus() {
        return cStatus;
    }

    public void setcStatus(String cStatus) {
        this.cStatus = cStatus;
    }

    public String getSingIn() {
        return singIn;
    }

    public void setSingIn(String singIn) {
        this.singIn = singIn;
    }
}
