/*
 * Subclasses RongAuthImageDownloader without adding behaviour; both constructors pass the context,
 * and the timeouts when given, straight to the superclass.
 */
package com.dorsalix.powerm3.tool.coreokhttp;

import android.content.Context;

import io.rong.imkit.utils.RongAuthImageDownloader;

public class RongImageDownLoader extends RongAuthImageDownloader{
    public RongImageDownLoader(Context context) {
        super(context);
    }

    public RongImageDownLoader(Context context, int connTimeout, int readTimeout) {
        super(context, connTimeout, readTimeout);
    }
}
