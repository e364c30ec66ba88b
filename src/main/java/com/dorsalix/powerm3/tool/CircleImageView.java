package com.dorsalix.powerm3.tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）
 */
public class CircleImageView extends RoundCornerImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
