package com.dorsalix.powerm3.bean;

/**
 * 记住密码时保存的站点、用户名和密码
 */
public class LoginInfoBen extends BaseEntity {

    private String siteUrl;
    private String userName;
    private String password;

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
