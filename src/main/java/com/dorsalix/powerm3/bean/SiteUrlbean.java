/*
 * Carries the site URL, title, subtitle and logo as four strings, the same fields as CodeSiteUrl,
 * with getters, setters and two constructors.
 */
package com.dorsalix.powerm3.bean;

/**
 * 获取站点url bean 因为code识别接口不好扩展字段 使用里一个新的bean
 */
public class SiteUrlbean extends BaseEntity {

    private String SiteUrl;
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

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        SiteUrl = siteUrl;
    }

    /**
     * Assigns in the order site URL, title, subtitle, logo. The no-argument constructor below
     * leaves all four null.
     */
    public SiteUrlbean(String siteUrl, String title, String subTitle, String logo) {
        SiteUrl = siteUrl;
        Title = title;
        SubTitle = subTitle;
        Logo = logo;
    }

    public SiteUrlbean() {
    }

}
