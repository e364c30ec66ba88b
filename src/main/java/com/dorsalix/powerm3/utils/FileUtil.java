/*
 * Defines a media root directory from PublicUtil.LocalPath and five subdirectories under it.
 * CreateFile walks them in array order, logs each path, and calls mkdirs on any that is missing;
 * mkdirs also creates absent parents.
 */
package com.dorsalix.powerm3.utils;

import java.io.File;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * 图片、视频、音频存储根目录
     */
    public static final File LocalPath = new File(PublicUtil.LocalPath);
    /**
     * 图片缓存路径
     */
    public static final File LocalPathImageCache = new File(LocalPath + "/PictureCache");
    /**
     * 图片存储路径
     */
    public static final File LocalPathImage = new File(LocalPath + "/picture");
    /**
     * 视频存储路径
     */
    public static final File LocalPathVideo = new File(LocalPath + "/video");
    /**
     * 音频存储路径
     */
    public static final File LocalPathVoice = new File(LocalPath + "/voice");
    /**
     * 下载存储路径
     */
    public static final File LocalPathDown = new File(LocalPath + "/DownLoadFile");

    /**
     * CreateFile only visits entries in this array, so a new directory constant must also be
     * listed here before CreateFile will create it.
     */
    public static final File[] LocalPathFiles = {
            LocalPath,
            LocalPathImageCache,
            LocalPathImage,
            LocalPathVideo,
            LocalPathVoice,
            LocalPathDown,
    };

    public static void CreateFile() {
        for (int i = 0; i < LocalPathFiles.length; i++) {
            MyLog.e(TAG, LocalPathFiles[i].toString());
            if (!LocalPathFiles[i].exists()) {
                LocalPathFiles[i].mkdirs();
                MyLog.e(TAG,"创建");
            }else {
                MyLog.e(TAG,"存在");
            }

        }
    }

}
