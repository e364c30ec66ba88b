// Stand-in for the IM kit's bundled image loader scale types: named as Universal Image Loader's.
package io.rong.imageloader.core.assist;

public enum ImageScaleType {
    EXACTLY
}
