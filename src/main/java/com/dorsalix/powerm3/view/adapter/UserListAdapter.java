/*
 * Holds only a row-click callback interface that reports the clicked position.
 */
package com.dorsalix.powerm3.view.adapter;

/**
 * 用户列表的点击回调：点击一行回调 onViewClick(position)
 */
public class UserListAdapter {

    public interface OnItemClickListener {
        void onViewClick(int position);
    }
}
