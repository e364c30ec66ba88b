package com.dorsalix.powerm3.tool;

import android.content.Context;

public class Status_bar_height {

    /**
     * 系统状态栏高度（像素），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
