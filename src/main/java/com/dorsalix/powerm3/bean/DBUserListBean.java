/*
 * Holds one contact entry as five strings (userID, ACCOUNT, NAME, HEADSMALL, EMAIL) and a long
 * BaseDate, with getters, setters and an all-fields constructor.
 */
package com.dorsalix.powerm3.bean;

import java.io.Serializable;

public class DBUserListBean extends BaseEntity implements Serializable {

    private String userID;
    private String ACCOUNT;
    private String NAME;
    private String HEADSMALL;
    /**
     * DbHelper.onUpgrade adds this column to tables stored at versions 1 to 3, so rows written
     * before that upgrade read back with EMAIL null.
     */
    private String EMAIL;
    /**
     * A primitive long, so it reads 0 when never set, for example after the no-argument
     * constructor.
     */
    private long BaseDate;

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public long getBaseDate() {
        return BaseDate;
    }

    public void setBaseDate(long baseDate) {
        BaseDate = baseDate;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getACCOUNT() {
        return ACCOUNT;
    }

    public void setACCOUNT(String ACCOUNT) {
        this.ACCOUNT = ACCOUNT;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getHEADSMALL() {
        return HEADSMALL;
    }

    public void setHEADSMALL(String HEADSMALL) {
        this.HEADSMALL = HEADSMALL;
    }

    public DBUserListBean() {
    }

    public DBUserListBean(String userID, String ACCOUNT, String NAME, String HEADSMALL, String EMAIL, long baseDate) {
        this.userID = userID;
        this.ACCOUNT = ACCOUNT;
        this.NAME = NAME;
        this.HEADSMALL = HEADSMALL;
        this.EMAIL = EMAIL;
        BaseDate = baseDate;
    }
}
