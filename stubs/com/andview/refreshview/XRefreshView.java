// Stand-in for XRefreshView: around one scrolling child, a pull down at its top refreshes, a pull up at its end loads more.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XRefreshView extends FrameLayout {
    private final TextView header;
    private final int threshold;
    private View content;
    private View footer;
    private SimpleXRefreshListener listener;
    private boolean pullRefreshEnable = true, pullLoadEnable, moveHead = true, moveFoot = true;
    private boolean refreshing, loading;
    private int pinnedTime;
    private long lastRefreshTime;
    private float downX, downY;
    private int direction; // 1 下拉，-1 上拉，0 未在拖动

    /**
     * Both methods are abstract here, so a subclass must implement each one; in XRefreshView this
     * is a concrete class with empty callbacks, so a subclass overrides only the ones it needs.
     */
    public static abstract class SimpleXRefreshListener {
        public abstract void onRefresh();

        public abstract void onLoadMore(boolean isSilence);
    }

    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            content.setTranslationY(0);
            header.setVisibility(INVISIBLE);
            if (footer != null) {
                footer.setVisibility(GONE);
            }
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** 禁用下拉刷新时，下拉是否仍带动内容 */
    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        moveHead = move;
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        moveFoot = move;
    }

    /** 刷新完成后页头停留的毫秒数 */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** 页脚放在内容之后，上拉时露出 */
    public void setCustomFooterView(View view) {
        if (footer != null) {
            removeView(footer);
        }
        footer = view;
        footer.setVisibility(GONE);
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void restoreLastRefreshTime(long time) {
        lastRefreshTime = time;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            lastRefreshTime = System.currentTimeMillis();
            showHeader("刷新完成");
            postDelayed(reset, pinnedTime);
        }
    }

    public void stopLoadMore() {
        loading = false;
        reset.run();
    }

    private void showHeader(String state) {
        header.setText(lastRefreshTime > 0 ? state + "\n上次刷新 "
                + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime)) : state);
        header.setVisibility(VISIBLE);
    }

    /** 手指下方的视图（或其子视图）还能否朝该方向滚动 */
    private static boolean canScroll(View v, int dir, float x, float y) {
        if (v.canScrollVertically(dir)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View c = group.getChildAt(i);
                if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()
                        && canScroll(c, dir, x - c.getLeft(), y - c.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 在顶部下拉或在底部上拉超过触摸阈值时开始拖动 */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (content == null || refreshing || loading || Math.abs(dy) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return false;
        }
        int dir = dy > 0 ? 1 : -1;
        boolean allowed = dir > 0 ? pullRefreshEnable || moveHead : pullLoadEnable || moveFoot;
        if (allowed && !canScroll(content, -dir, downX - content.getLeft(), downY - content.getTop())) {
            direction = dir;
        }
        return direction != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            direction = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (direction == 0 && !startPull(ev)) {
                    break;
                }
                float pull = (ev.getY() - downY) / 2;
                content.setTranslationY(direction > 0 ? Math.max(0, pull) : Math.min(0, pull));
                if (direction > 0 && pullRefreshEnable) {
                    showHeader(pull >= threshold ? "松开刷新" : "下拉刷新");
                } else if (direction < 0 && pullLoadEnable && footer != null) {
                    footer.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction == 0) {
                    break;
                }
                float moved = content.getTranslationY();
                if (direction > 0 && pullRefreshEnable && moved >= threshold) {
                    refreshing = true;
                    content.setTranslationY(threshold);
                    showHeader("正在刷新...");
                    listener.onRefresh();
                } else if (direction < 0 && pullLoadEnable && -moved >= threshold) {
                    loading = true;
                    content.setTranslationY(-threshold);
                    // isSilence is always false in this stub, which has no silent or automatic
                    // load-more mode like XRefreshView's.
                    listener.onLoadMore(false);
                } else {
                    reset.run();
                }
                direction = 0;
                break;
        }
        return true;
    }
}
