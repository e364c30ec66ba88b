package com.dorsalix.powerm3.bean;

/**
 * 站点信息接口（AppSiteInfo）的 data：标题、副标题、logo 地址
 */
public class AppSiteInfo {

    private String Title;
    private String SubTitle;
    private String Logo;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }
}
