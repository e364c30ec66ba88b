/*
 * A centred grey text label for the bottom of a list, padded 12dp above and below; the padding is
 * scaled by display density and truncated to whole pixels.
 */
package com.dorsalix.powerm3.view.raindrop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 上拉加载的底部视图
 */
public class CustomerFooter extends TextView {

    public CustomerFooter(Context context) {
        super(context);
        setText("加载更多");
        setTextColor(Color.parseColor("#999999"));
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
    }
}
