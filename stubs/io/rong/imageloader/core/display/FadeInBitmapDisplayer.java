// Stand-in for the IM kit's bundled image loader fade-in displayer: Universal Image Loader's one.
package io.rong.imageloader.core.display;

public class FadeInBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {
    public FadeInBitmapDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
