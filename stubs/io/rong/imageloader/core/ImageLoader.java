// Stand-in for the IM kit's bundled image loader: hands every call on to Universal Image Loader.
package io.rong.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfiguration configuration) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }
}
