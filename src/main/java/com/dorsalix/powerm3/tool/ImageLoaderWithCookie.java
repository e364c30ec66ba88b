/*
 * Image downloader for the imageloader library that adds a session cookie to each HTTP connection.
 * The cookie name comes from MainApplication.getCookieName, and the value comes from the extra
 * object passed with the load request.
 */
package com.dorsalix.powerm3.tool;

import android.content.Context;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.utils.MyLog;

import io.rong.imageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ImageLoaderWithCookie extends BaseImageDownloader {
    private static final String TAG = "ImageLoaderWithCookie";

    public ImageLoaderWithCookie(Context context) {
        super(context);
    }
    
    @Override
    protected HttpURLConnection createConnection(String url, Object extra)throws IOException {
    	MyLog.e(TAG,"Cookie：" + MainApplication.getCookieName());
    	
        HttpURLConnection connection = super.createConnection(url, extra);
        // extra must not be null. For example, a cookie name "sid" and extra "abc" send the header
        // "sid=abc".
        connection.setRequestProperty("Cookie", MainApplication.getCookieName()+"="+extra.toString());
        // The connection is opened here, before the base downloader reads from it.
        connection.connect();
        return connection;
    }

}
