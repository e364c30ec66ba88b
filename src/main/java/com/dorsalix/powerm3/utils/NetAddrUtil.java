package com.dorsalix.powerm3.utils;

public class NetAddrUtil {
    private static final String TAG = "NetAddrUtil";

    public static String getIP(String site) {
        if (site.contains("http://")) {
            site = site.substring(7, site.length());
        } else if (site.contains("https://")) {
            site = site.substring(8, site.length());
        }

        String[] parts = site.split(":");
        // Only an exact host:port pair is cut; with no ':' the stripped string comes back whole.
        if (parts.length == 2) {
            MyLog.e(TAG, parts[0]);
            site = parts[0];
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

        String[] parts = site.split(":");
        if (parts.length == 2) {
            MyLog.e(TAG, parts[1]);
            site = parts[1];
        } else {
            MyLog.e(TAG, site);
            site = port;
        }

        return site;
    }
}
