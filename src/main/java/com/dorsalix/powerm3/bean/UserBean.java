/*
 * Holds one signed-in user's profile, session id, login name and password as plain string fields,
 * filled either through setters or all at once through the ten-argument constructor. The model
 * classes read it from the database helper with key 1 and use its session id as the cookie value
 * on their requests. toString renders it as JSON through fastjson, which builds the output from
 * the getters.
 */
package com.dorsalix.powerm3.bean;

import com.alibaba.fastjson.JSON;

/**
 * 登录用户数据Bean
 */
public class UserBean extends BaseEntity {

    private String humanid;                 //用户id

    private String app_smallheadid;         //用户头像id

    private String app_email;               //个人邮箱

    private String app_autoOpenUrl;         //默认打开界面路由

    private String app_humanname;           //用户的名字

    /**
     * Read by ContactsModel, GroupModel and HomeModel when they are constructed, so a later change
     * here does not reach instances that already exist.
     */
    private String sessionid;               //会话id

    private String app_mobile;              //个人手机号码

    private String app_downloadCookie;      //下载cookie

    private String uName;                   //登录用户名

    private String uPassWord;               //登录密码


    /**
     * Any field with a getter appears in the JSON, the login fields included; fastjson leaves null
     * fields out by default, so unset fields are simply absent from the string.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public String getApp_humanname() {
        return app_humanname;
    }

    public void setApp_humanname(String app_humanname) {
        this.app_humanname = app_humanname;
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

    public String getHumanid() {
        return humanid;
    }

    public void setHumanid(String humanid) {
        this.humanid = humanid;
    }

    public String getApp_smallheadid() {
        return app_smallheadid;
    }

    public void setApp_smallheadid(String app_smallheadid) {
        this.app_smallheadid = app_smallheadid;
    }

    public String getApp_email() {
        return app_email;
    }

    public void setApp_email(String app_email) {
        this.app_email = app_email;
    }

    public String getApp_autoOpenUrl() {
        return app_autoOpenUrl;
    }

    public void setApp_autoOpenUrl(String app_autoOpenUrl) {
        this.app_autoOpenUrl = app_autoOpenUrl;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getApp_mobile() {
        return app_mobile;
    }

    public void setApp_mobile(String app_mobile) {
        this.app_mobile = app_mobile;
    }

    public String getApp_downloadCookie() {
        return app_downloadCookie;
    }

    public void setApp_downloadCookie(String app_downloadCookie) {
        this.app_downloadCookie = app_downloadCookie;
    }

    public UserBean() {
    }

    /**
     * Arguments follow field declaration order, with login name and password last; since all ten
     * are strings, a swapped pair still compiles and stores values in the wrong fields.
     */
    public UserBean(String humanid, String app_smallheadid, String app_email, String app_autoOpenUrl, String app_humanname, String sessionid, String app_mobile, String app_downloadCookie, String uName, String uPassWord) {
        this.humanid = humanid;
        this.app_smallheadid = app_smallheadid;
        this.app_email = app_email;
        this.app_autoOpenUrl = app_autoOpenUrl;
        this.app_humanname = app_humanname;
        this.sessionid = sessionid;
        this.app_mobile = app_mobile;
        this.app_downloadCookie = app_downloadCookie;
        this.uName = uName;
        this.uPassWord = uPassWord;
    }
}
