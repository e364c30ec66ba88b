/*
 * Holds a login record of four strings: uName, uPassWord, epsprojid and siteUrl.
 */
package com.dorsalix.powerm3.bean;

public class SignInMessageBean extends BaseEntity {
    private String uName;
    private String uPassWord;
    private String epsprojid;
    /**
     * DbHelper.onUpgrade adds this column to tables stored at version 1, so rows written before
     * that upgrade read it back as null.
     */
    private String siteUrl;

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuPassWord() {
        return uPassWord;
    }

    public void setuPassWord(String uPassWord) {
        this.uPassWord = uPassWord;
    }

    public String getEpsprojid() {
        return epsprojid;
    }

    public void setEpsprojid(String epsprojid) {
        this.epsprojid = epsprojid;
    }

    /**
     * Leaves siteUrl null; it is set only through setSiteUrl.
     */
    public SignInMessageBean(String uName, String uPassWord, String epsprojid) {
        this.uName = uName;
        this.uPassWord = uPassWord;
        this.epsprojid = epsprojid;
    }

    public SignInMessageBean() {
    }
}
