/*
 * Describes one tab bar entry with eight strings: icon, iconselected, title, url, name, titleid,
 * pullUp and pullDown. All eight have getters and setters, but the six-argument constructor sets
 * only the first six.
 */
package com.dorsalix.powerm3.bean;

public class TabBarBean {

    private String icon;
    private String iconselected;
    private String title;
    private String url;
    private String name;
    private String titleid;
    private String pullUp;
    private String pullDown;

    public String getPullUp() {
        return pullUp;
    }

    public void setPullUp(String pullUp) {
        this.pullUp = pullUp;
    }

    public String getPullDown() {
        return pullDown;
    }

    public void setPullDown(String pullDown) {
        this.pullDown = pullDown;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleid() {
        return titleid;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }

    public TabBarBean() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconselected() {
        return iconselected;
    }

    public void setIconselected(String iconselected) {
        this.iconselected = iconselected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * pullUp and pullDown are not parameters here, so they stay null until their setters run.
     */
    public TabBarBean(String icon, String iconselected, String title, String url, String name, String titleid) {
        this.icon = icon;
        this.iconselected = iconselected;
        this.title = title;
        this.url = url;
        this.name = name;
        this.titleid = titleid;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order, each in quotes, so a field that was never
        // set prints as icon='null', because concatenating a null String yields the text "null".
        return "TabBarBean{" +
                "icon='" + icon + '\'' +
                ", iconselected='" + iconselected + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", titleid='" + titleid + '\'' +
                ", pullUp='" + pullUp + '\'' +
                ", pullDown='" + pullDown + '\'' +
                '}';
    }

}
