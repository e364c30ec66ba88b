/*
 * Plain data holder for one contact row: display name, account, user ID, a small-head value, and
 * the sort letter that the adapters use for grouping. HEADSMALL has a setter but no getter.
 */
package com.dorsalix.powerm3.tool.sortListView;

/**
 * 通讯录排序列表的一行：用户与其拼音首字母（非字母为 "#"）
 */
public class SortModel {

    private String name;
    /**
     * The adapters read its first char as the section key, so it must be non-empty before the row
     * is bound.
     */
    private String sortLetters;
    private String userID;
    private String ACCOUNT;
    private String HEADSMALL;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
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

    public void setHEADSMALL(String HEADSMALL) {
        this.HEADSMALL = HEADSMALL;
    }
}
