/*
 * Holds the settings for one page to open: url, title, pull-up, pull-down and tab bar flags, plus
 * action, btnid, where, fileext and filename. Every field is a String, including the flags, so
 * callers compare text rather than booleans.
 */
package com.dorsalix.powerm3.bean;

/**
 * 代表用载入WebView的bean对象
 */
public class OpenViewBean {
    private String url;
    private String pullUp;
    private String pullDown;
    private String showTabbar;
    private String title;
    private String action;
    private String btnid;
    private String where;
    private String fileext;
    private String filename;
    private String selfreload;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getBtnid() {
        return btnid;
    }

    public void setBtnid(String btnid) {
        this.btnid = btnid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public String getShowTabbar() {
        return showTabbar;
    }

    public void setShowTabbar(String showTabbar) {
        this.showTabbar = showTabbar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves every field null, for filling through setters.
     */
    public OpenViewBean() {
    }

    /**
     * Sets only url, pullUp, pullDown, showTabbar and title; the other six fields are left null.
     */
    public OpenViewBean(String url, String pullUp, String pullDown, String showTabbar, String title) {
        this.url = url;
        this.pullUp = pullUp;
        this.pullDown = pullDown;
        this.showTabbar = showTabbar;
        this.title = title;
    }
}
