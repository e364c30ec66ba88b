package com.dorsalix.powerm3.tool;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android issue 54971：透明状态栏时 adjustResize 不生效，软键盘会盖住内容。
 * 每次布局后把 content 的高度设为从它的顶边到窗口可见区域底边，键盘弹出或收起时随之变化。
 */
public class AndroidBug54971Workaround {

    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    private AndroidBug54971Workaround(View content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
    }

    private void resizeContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int usableHeight = r.bottom - location[1];
        if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = usableHeight;
            content.setLayoutParams(params);
            usableHeightPrevious = usableHeight;
        }
    }
}
