/*
 * Drives a fixed five-row settings list for a group chat: row 0 holds a grid of members, rows 1 to
 * 3 share one holder type for the name, nickname-toggle and clear-messages rows, and row 4 is the
 * exit row. getItemViewType maps each position to a holder type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the row from the adapter's shared state (the member
 * list, the discussion name and the toggle flag). Every tap or toggle is routed to one optional
 * OnItemClickListener. Holders remember their bound position, and their click handlers read it to
 * choose which callback to fire.
 */
package com.dorsalix.powerm3.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.tool.SodukuGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊详细信息父级适配器
 */
public class OperationDiscussionAdapter extends RecyclerView.Adapter {

    /**
     * Single receiver for every row's action; each handler checks it for null, so with none set,
     * taps and toggles do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Member list handed to the grid row's nested adapter on every bind; setData only swaps the
     * reference, so the caller must notify for the grid to show a new list.
     */
    private List<DBUserListBean> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private Activity activity;
    /**
     * Checked state for the toggle on row 2; setShowUserName does not rebind, so the switch shows
     * a new value only after the row binds again.
     */
    private boolean isShowUserName;
    private String discussionId;
    /**
     * Shown on row 1 when non-null; like the other setters, changing it triggers no refresh.
     */
    private String discussionName;
    private static final String TAG = "OperationDiscussionAdapter";

    public OperationDiscussionAdapter(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public boolean isShowUserName() {
        return isShowUserName;
    }

    public void setShowUserName(boolean showUserName) {
        isShowUserName = showUserName;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getDiscussionName() {
        return discussionName;
    }

    public void setDiscussionName(String discussionName) {
        this.discussionName = discussionName;
    }

    public List<DBUserListBean> getData() {
        return data;
    }

    public void setData(List<DBUserListBean> data) {
        this.data = data;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Maps positions to three holder types: 0 gives the member grid, 1 to 3 the operation rows,
     * and anything else the exit row; for example, position 4 gives type 2.
     */
    @Override
    public int getItemViewType(int position) {//区分按钮
        int viewType = 2;
        if (position == 0) {
            viewType = 0;
        } else if (position == 1 || position == 2 || position == 3) {
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each view type pairs with one layout and one holder class, and onBindViewHolder tells
        // them apart with instanceof, so a new type needs a branch in both methods.
        if (viewType == 0) {
            View itemView = mInflater.inflate(R.layout.discussion_item1, null);
            holder = new ViewHolderUserList(itemView);
        } else if (viewType == 1) {
            View itemView = mInflater.inflate(R.layout.discussion_item2, parent, false);
            holder = new ViewHolderOperationList(itemView);
        } else {
            View itemView = mInflater.inflate(R.layout.discussion_item3, parent, false);
            holder = new ViewHolderEnd(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderUserList) {
            ViewHolderUserList mHolder = (ViewHolderUserList) holder;
            // Holders keep the bound position because their click handlers read it later to choose
            // the callback.
            mHolder.position = position;
            // Pushing the current list on each bind keeps the nested grid in step when setData
            // replaced the list after the holder was built.
            mHolder.adapter.setData(data);
            mHolder.adapter.notifyDataSetChanged();
            // The position passed on is the tapped cell's index inside the grid, not this row's
            // adapter position.
            mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//GridView的回调方法
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onGridViewItemClick(position);
                    }
                }
            });
        } else if (holder instanceof ViewHolderOperationList) {
            final ViewHolderOperationList mHolder = (ViewHolderOperationList) holder;
            mHolder.position = position;
            // Rows 1 to 3 share one holder type, and recycled holders can move between them, so
            // each branch sets the visibility of the views it uses explicitly.
            if (position == 1) {
                mHolder.tv_context.setVisibility(View.VISIBLE);
                mHolder.tv_title.setVisibility(View.VISIBLE);
                mHolder.tv_title.setText("群聊名称");
                if (discussionName != null) {
                    mHolder.tv_context.setText(discussionName);
                }
                mHolder.catalog.setVisibility(View.VISIBLE);
                mHolder.mTogBtn.setVisibility(View.GONE);
            } else if (position == 2) {
                mHolder.catalog.setVisibility(View.GONE);
                mHolder.tv_context.setVisibility(View.GONE);
                mHolder.mTogBtn.setVisibility(View.VISIBLE);
                mHolder.tv_title.setText("显示群成员昵称");
                // The checked state is applied after the previous bind's listener is dropped and
                // before this bind's listener is attached. The callback reads the button's current
                // state instead of its argument b.
                mHolder.mTogBtn.setOnCheckedChangeListener(null);
                mHolder.mTogBtn.setChecked(isShowUserName);
                mHolder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onShowUserNameViewClick(mHolder.mTogBtn.isChecked());
                        }
                    }
                });
            } else {
                // Row 3 keeps only its title visible; its tap is handled in the holder's own click
                // listener.
                mHolder.catalog.setVisibility(View.GONE);
                mHolder.tv_context.setVisibility(View.GONE);
                mHolder.mTogBtn.setVisibility(View.GONE);
                mHolder.tv_title.setText("清空消息记录");
            }
        } else if (holder instanceof ViewHolderEnd) {
            ViewHolderEnd mHolder = (ViewHolderEnd) holder;
            mHolder.position = position;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Only a null list empties the adapter; the list's size is never read, so an empty member
        // list still gives five rows.
        if (data != null) {
            // 列表固定为5项：成员网格、三个操作项和底部退出项
            count = 5;
        }
        return count;
    }


    /**
     * Holds row 0; each holder builds its own DiscussionUserListGridAdapter, seeded with the list
     * current at creation, and onBindViewHolder refreshes it.
     */
    class ViewHolderUserList extends RecyclerView.ViewHolder {
        private int position;
        private SodukuGridView gridView;
        private DiscussionUserListGridAdapter adapter;

        public ViewHolderUserList(View itemView) {
            super(itemView);
            this.gridView = (SodukuGridView) itemView.findViewById(R.id.gridView);
            adapter = new DiscussionUserListGridAdapter(context);
            adapter.setData(data);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 群聊信息（群聊名称和群成员昵称显示的布局文件）
     */
    public class ViewHolderOperationList extends RecyclerView.ViewHolder {
        public int position;
        private TextView tv_title, tv_context;
        private TextView catalog;
        private ToggleButton mTogBtn;

        public ViewHolderOperationList(View itemView) {
            super(itemView);
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_context = (TextView) itemView.findViewById(R.id.tv_context);
            mTogBtn = (ToggleButton) itemView.findViewById(R.id.mTogBtn);
            // Reads the position field set at bind time: row 1 calls onReNameViewClick, row 3
            // calls onCleanMessageClick, and a tap on row 2 does nothing here because its toggle
            // reports through its own listener.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null && position == 1) {
                        onItemClickListener.onReNameViewClick();//修改群聊名称
                    } else if (onItemClickListener != null && position == 3) {
                        onItemClickListener.onCleanMessageClick();
                    }
                }
            });

        }
    }

    /**
     * 最底下的clickItem
     */
    public class ViewHolderEnd extends RecyclerView.ViewHolder {
        public int position;
        private TextView tv_title, tv_context;

        public ViewHolderEnd(View itemView) {
            super(itemView);
            this.tv_context = (TextView) itemView.findViewById(R.id.tv_context);
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            // Fires onExitViewClick whatever position was bound; with five rows, only row 4 uses
            // this holder type.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onExitViewClick();//退出当前群聊
                    }
                }
            });

        }
    }

    /**
     * 回调方法
     */
    public interface OnItemClickListener {
        /**
         * Receives the toggle's state, read after the change, true when checked.
         */
        public void onShowUserNameViewClick(boolean b);

        /**
         * position is the tapped cell's index within the member grid.
         */
        public void onGridViewItemClick(int position);

        public void onReNameViewClick();

        public void onCleanMessageClick();//清空消息记录

        public void onExitViewClick();
    }
}
