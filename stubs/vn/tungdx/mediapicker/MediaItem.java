// Stand-in for MediaPicker's MediaItem: one chosen photo or video file.
package vn.tungdx.mediapicker;

import android.content.Context;

import java.io.Serializable;

public class MediaItem implements Serializable {
    private final String path;

    public MediaItem(String path) {
        this.path = path;
    }

    /** 原文件的路径 */
    public String getPathOrigin(Context context) {
        return path;
    }
}
