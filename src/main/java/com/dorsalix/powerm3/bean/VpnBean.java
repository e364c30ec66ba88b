/*
 * Carries the server address, port, user name and password for a VPN connection, set either one by
 * one through setters or together through the four-argument constructor.
 */
package com.dorsalix.powerm3.bean;

public class VpnBean extends BaseEntity {

    private String VPN_IP;          //VPN服务器

    /**
     * A primitive int, so a bean made with the empty constructor reports port 0 until setVPN_PORT
     * is called.
     */
    private int VPN_PORT;           //VPN服务器端口

    private String USER;            //VPN用户名

    private String PASSWD;          //VPN密码

    public VpnBean() {
    }

    public VpnBean(String VPN_IP, int VPN_PORT, String USER, String PASSWD) {
        this.VPN_IP = VPN_IP;
        this.VPN_PORT = VPN_PORT;
        this.USER = USER;
        this.PASSWD = PASSWD;
    }

    public String getVPN_IP() {
        return VPN_IP;
    }

    public void setVPN_IP(String VPN_IP) {
        this.VPN_IP = VPN_IP;
    }

    public int getVPN_PORT() {
        return VPN_PORT;
    }

    public void setVPN_PORT(int VPN_PORT) {
        this.VPN_PORT = VPN_PORT;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String USER) {
        this.USER = USER;
    }

    public String getPASSWD() {
        return PASSWD;
    }

    public void setPASSWD(String PASSWD) {
        this.PASSWD = PASSWD;
    }
}
