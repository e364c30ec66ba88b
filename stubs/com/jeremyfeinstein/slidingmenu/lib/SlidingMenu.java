// Stand-in for the SlidingMenu library's SlidingMenu: a content view sliding over a menu view behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    /**
     * The library also defines TOUCHMODE_FULLSCREEN, which lets a drag start anywhere on the
     * content, but this stub does not.
     */
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private float open; // 0 为内容全显示，1 为菜单全打开
    private float downX, downOpen;
    private boolean tracking, dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        behind.setVisibility(INVISIBLE);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /** 菜单打开时内容仍露出的宽度 */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        slideTo(open);
    }

    public boolean isMenuShowing() {
        return open == 1f;
    }

    public void showMenu() {
        // The stub jumps straight to the open state, while SlidingMenu animates the slide.
        slideTo(1f);
    }

    public void showContent() {
        slideTo(0f);
    }

    private int menuWidth() {
        return Math.max(0, getMeasuredWidth() - behindOffset);
    }

    private int direction() {
        // Any mode other than LEFT counts as right here, and the library's LEFT_RIGHT mode, with
        // menus on both sides, has no counterpart.
        return mode == LEFT ? 1 : -1;
    }

    private void slideTo(float value) {
        open = Math.max(0f, Math.min(1f, value));
        above.setTranslationX(direction() * open * menuWidth());
        behind.setVisibility(open > 0f ? VISIBLE : INVISIBLE);
        behind.setAlpha(1f - fadeDegree * (1f - open));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int x = mode == LEFT ? 0 : r - l - menuWidth();
        behind.layout(x, 0, x + menuWidth(), b - t);
        slideTo(open);
    }

    /** 手指是否落在可拖动处：关闭时在靠菜单一侧的边缘，打开时在露出的内容上 */
    private boolean canTrack(float x) {
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        float edge = mode == LEFT ? x : getWidth() - x;
        float margin = 48 * getResources().getDisplayMetrics().density;
        return open == 0f ? edge <= margin : edge >= menuWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downOpen = open;
                tracking = canTrack(downX);
                dragging = false;
                // 菜单打开时点在露出的内容上由本视图处理（收起菜单）
                return tracking && open == 1f;
            case MotionEvent.ACTION_MOVE:
                dragging = tracking && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && menuWidth() > 0) {
                    slideTo(downOpen + direction() * (ev.getX() - downX) / menuWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end state is picked by position alone and reached at once, while SlidingMenu
                // also weighs fling speed and animates the settle.
                slideTo(dragging ? Math.round(open) : 0f);
                tracking = false;
                break;
        }
        return true;
    }
}
