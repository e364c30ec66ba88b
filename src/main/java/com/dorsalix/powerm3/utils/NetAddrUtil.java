package com.dorsalix.powerm3.utils;

public class NetAddrUtil {
    private static final String TAG = "NetAddrUtil";

    public static String getIP(String site) {
        if (site.contains("http://")) {
            site = site.substring(7, site.length());
        } else if (site.contains("https://")) {
            site = site.substring(8, site.length());
        }

        String[] text = site.split(":");
        if (text.length == 2) {
            MyLog.e(TAG, text[0]);
            site = text[0];
        } else {
            MyLog.e(TAG, site);
        }

        return site;
    }

    public static String getRORT(String site) {
        String port = site.contains("https://") ? "443" : "80";
        if (site.contains("http://")) {
            site = site.substring(7, site.length());
        } else if (site.contains("https://")) {
            site = site.substring(8, site.length());
        }

        String[] text = site.split(":");
        if (text.length == 2) {
            MyLog.e(TAG, text[1]);
            site = text[1];
        } else {
            MyLog.e(TAG, site);
            site = port;
        }

        return site;
    }
}
