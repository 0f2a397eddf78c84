/*
 * Holds an id and a display name as strings with plain accessors. Both fields stay null until they
 * are set.
 */
package com.norrorio.qingup.bean;

/**
 * 字典实体类_职务
 *
 */
public class DutyDic {
    private String dId;
    private String dicName;

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }
}
