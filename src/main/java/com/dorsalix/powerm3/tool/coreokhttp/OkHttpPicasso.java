/*
 * Builds a single shared Picasso instance on first use and hands it out on every later call. Its
 * images are downloaded through ImageDownLoader, which uses an OkHttp client. That client caches
 * responses on disk under PublicUtil.LocalPath/PictureCache and runs CaheInterceptor both as an
 * application interceptor and as a network interceptor. Only the context from the first call is
 * used to build the instance; later calls ignore their context argument.
 */
package com.dorsalix.powerm3.tool.coreokhttp;

import android.content.Context;

import com.dorsalix.powerm3.utils.PublicUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpPicasso {
    private static Picasso mPicasso;

    public static Picasso getPicasso(Context mContext) {
        Picasso picasso;
        if (mPicasso == null) {
            OkHttpClient okHttpClient = getCacheClient(mContext);
            picasso = new Picasso.Builder(mContext)
                    .downloader(new ImageDownLoader(mContext, okHttpClient))
                    .build();
            mPicasso = picasso;
        } else {
            picasso = mPicasso;
        }
        return picasso;
    }

    private static OkHttpClient getCacheClient(final Context pContext) {
        // The disk cache is limited to 1,024,000 bytes, about 1000 KiB.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(PublicUtil.LocalPath + "/PictureCache"), 1024000))
                .addInterceptor(new CaheInterceptor(pContext))
                .addNetworkInterceptor(new CaheInterceptor(pContext))
                .build();

        // newBuilder keeps the client's cache and interceptors, and the interceptors added here
        // run after them.
        return okHttpClient.newBuilder()
                .addInterceptor(new CaheInterceptor(pContext))
                .addNetworkInterceptor(new CaheInterceptor(pContext))
                .build();
    }
}
