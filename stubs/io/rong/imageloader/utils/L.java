// Stand-in for the IM kit's bundled image loader log: writes through Universal Image Loader's log.
package io.rong.imageloader.utils;

public final class L {
    public static void d(String message, Object... args) {
        com.nostra13.universalimageloader.utils.L.d(message, args);
    }
}
