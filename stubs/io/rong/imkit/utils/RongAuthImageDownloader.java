// Stand-in for the IM kit's image downloader for its file server: the bundled loader's downloader.
package io.rong.imkit.utils;

import android.content.Context;

import io.rong.imageloader.core.download.BaseImageDownloader;

public class RongAuthImageDownloader extends BaseImageDownloader {
    public RongAuthImageDownloader(Context context) {
        super(context);
    }

    public RongAuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
