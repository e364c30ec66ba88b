package com.dorsalix.powerm3.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundCornerImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 圆角半径，6dp */
    protected float radius() {
        return 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius(), radius(), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
