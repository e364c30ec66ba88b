package com.dorsalix.powerm3.tool.coreokhttp;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso 的图片下载器，经 okhttp3 下载，按 Picasso 的网络策略使用磁盘缓存
 */
public class ImageDownLoader implements Downloader {

    private final OkHttpClient client;

    public ImageDownLoader(Context context, OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else if (networkPolicy != 0) {
            CacheControl.Builder cache = new CacheControl.Builder();
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                cache.noCache();
            }
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                cache.noStore();
            }
            builder.cacheControl(cache.build());
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        ResponseBody body = response.body();
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    @Override
    public void shutdown() {
        Cache cache = client.cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
