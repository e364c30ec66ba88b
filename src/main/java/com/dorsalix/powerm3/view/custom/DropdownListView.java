/*
 * Lets the user pull the list down from its top to request more items. A zero-height text header
 * grows with the drag, and releasing past the threshold holds it open and calls the listener.
 * While a refresh is running, touches go straight to the list until onRefreshCompleteHeader clears
 * the flag and collapses the header. A listener must be set before a pull can pass the threshold.
 */
package com.dorsalix.powerm3.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 顶部下拉加载的 ListView（聊天记录）：在顶部下拉超过 50dp 后松开回调 onRefresh，
 * 加载完调用 onRefreshCompleteHeader 收起头部
 */
public class DropdownListView extends ListView {

    public interface OnRefreshListenerHeader {
        void onRefresh();
    }

    private final TextView header;
    private final int threshold;
    private OnRefreshListenerHeader listener;
    private boolean refreshing;
    /**
     * The Y position the pull is measured from; -1 means no start point yet.
     */
    private float startY = -1;

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        box.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(box, null, false);
    }

    public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
        this.listener = listener;
    }

    public void onRefreshCompleteHeader() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press made while the first row (position 0 is the header) is visible
                    // starts a pull.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getFirstVisiblePosition() == 0) {
                        // A drag that began lower in the list gets its start point once the top
                        // row comes into view.
                        if (startY < 0) {
                            startY = ev.getY();
                        }
                        // The header grows by half the finger's travel: moving 240 px gives 120,
                        // which passes a 100 px threshold at density 2.
                        int h = (int) ((ev.getY() - startY) / 2);
                        if (h > 0) {
                            setHeaderHeight(h);
                            header.setText(h >= threshold ? "松开加载更多" : "下拉加载更多");
                            // Consuming the move keeps the list from scrolling while the header
                            // grows.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // The header keeps the height set by the last move, so that height decides
                    // whether a refresh starts.
                    if (header.getLayoutParams().height >= threshold) {
                        refreshing = true;
                        setHeaderHeight(threshold);
                        header.setText("正在加载...");
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int h) {
        header.getLayoutParams().height = h;
        header.requestLayout();
    }
}
