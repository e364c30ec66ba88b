/*
 * Walks a directory tree depth-first and adds a VideoInfo for each file whose extension maps to a
 * video MIME type. Results come in listFiles order within each folder.
 */
package com.dorsalix.powerm3.utils;

import com.dorsalix.powerm3.bean.VideoInfo;

import java.io.File;
import java.util.List;

public class VideoUtils {

    /**
     * 把 dir 下（含各级子目录）的视频文件加入 list，按 MIME 类型 video/* 判断
     */
    public static void getVideoFile(List<VideoInfo> list, File dir) {
        File[] files = dir.listFiles();
        // listFiles is null for non-directories and unreadable folders; those add nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getVideoFile(list, file);
            } else {
                String mime = PublicUtil.mimeType(file.getName());
                // Only the file name is checked, so "clip.MP4" maps through "mp4"; the file's
                // content is never opened.
                if (mime != null && mime.startsWith("video/")) {
                    list.add(new VideoInfo(file.getPath()));
                }
            }
        }
    }
}
