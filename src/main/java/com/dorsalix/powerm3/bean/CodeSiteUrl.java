/*
 * Carries the site URL, title, subtitle and logo as four strings, with plain getters and setters.
 * The no-argument constructor leaves all four null, and the four-argument one fills them in
 * declaration order. SiteUrlbean holds the same four fields.
 */
package com.dorsalix.powerm3.bean;

/**
 * code获取站点Url接口对应bean
 *
 */
public class CodeSiteUrl extends BaseEntity {

    private String SiteUrl;
    private String Title;
    private String SubTitle;
    private String Logo;

    public String getSiteUrl() {
        return SiteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        SiteUrl = siteUrl;
    }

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

    public CodeSiteUrl() {
    }

    public CodeSiteUrl(String siteUrl, String title, String subTitle, String logo) {
        SiteUrl = siteUrl;
        Title = title;
        SubTitle = subTitle;
        Logo = logo;
    }


}
