/*
 * Holds four strings (id, sessionid, phonesim and phonemac) with getters, setters and two
 * constructors. The no-argument constructor leaves all four null, and the four-argument one
 * assigns them in declaration order.
 */
package com.dorsalix.powerm3.bean;

public class PageLogin {
    private String id;
    private String sessionid;
    private String phonesim;
    private String phonemac;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPhonesim() {
        return phonesim;
    }

    public void setPhonesim(String phonesim) {
        this.phonesim = phonesim;
    }

    public String getPhonemac() {
        return phonemac;
    }

    public void setPhonemac(String phonemac) {
        this.phonemac = phonemac;
    }

    public PageLogin() {
    }

    public PageLogin(String id, String sessionid, String phonesim, String phonemac) {
        this.id = id;
        this.sessionid = sessionid;
        this.phonesim = phonesim;
        this.phonemac = phonemac;
    }
}
