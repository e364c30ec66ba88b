// Stand-in for the IM kit's bundled image loader downloader: Universal Image Loader's downloader.
package io.rong.imageloader.core.download;

import android.content.Context;

public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    public BaseImageDownloader(Context context) {
        super(context);
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
