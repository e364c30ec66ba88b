package com.dorsalix.powerm3.bean;

import java.io.Serializable;

/**
 * 服务器返回的联系人（APPGetUser / APPGetUserById），字段名与 JSON 键相同
 */
public class UserListBean implements Serializable {

    private String ID;
    private String ACCOUNT;
    private String NAME;
    private String HEADSMALL;
    private String EMAIL;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }
}
