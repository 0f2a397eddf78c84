/*
 * Holds an id and a name as strings. The fields are package-private, so classes in the bean
 * package can bypass the accessors.
 */
package com.norrorio.qingup.bean;

/**
 * 字典实体类_民族
 *
 */
public class MZ {
    String dId;
    String dicName;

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
