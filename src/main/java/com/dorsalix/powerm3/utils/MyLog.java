/*
 * Thin wrappers over android.util.Log at debug, error and verbose level. String.valueOf turns a
 * null message into the text "null".
 */
package com.dorsalix.powerm3.utils;

import android.util.Log;

/**
 * 日志输出（空内容按 "null" 输出）
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
