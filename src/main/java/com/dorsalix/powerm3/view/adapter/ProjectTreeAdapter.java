/*
 * Shows a tree of MeunLeftListBean nodes as a flat, indented list. setmAllListNode passes the raw
 * list to ProjectTreeHelp, which returns a sorted list expanded to defaultExpandLevel; that list
 * is then filtered down to the visible nodes that row positions index into. expandOrCollapse flips
 * one node's expand flag, filters the sorted list again and redraws every row. Taps hand the
 * position and node to an optional listener.
 */
package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.MeunLeftListBean;
import com.dorsalix.powerm3.utils.tree.ProjectTreeHelp;

import java.util.ArrayList;
import java.util.List;

public class ProjectTreeAdapter extends RecyclerView.Adapter {

    private OnItemClickListener onAdapterItemClick;
    private ProjectTreeHelp<MeunLeftListBean> treeHelp;

    private int[] colors = new int[11];
    /**
     * mAllListNode is the raw input, mAllNodes the helper's sorted list, and mNodes the visible
     * subset that row positions index into.
     */
    private List<MeunLeftListBean> mAllListNode = new ArrayList<MeunLeftListBean>();
    private List<MeunLeftListBean> mAllNodes = new ArrayList<MeunLeftListBean>();
    private List<MeunLeftListBean> mNodes = new ArrayList<MeunLeftListBean>();
    private LayoutInflater inflater;

    /**
     * Read only in setmAllListNode, so it must be set before the list to affect the initial
     * expansion.
     */
    private int defaultExpandLevel = 999;
    private Context context;


    public ProjectTreeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        colors[0] = Color.parseColor("#95CAFC");//浅蓝
        colors[1] = Color.parseColor("#CEFFCE");//淡绿
        colors[2] = Color.parseColor("#DDDDFF");//浅蓝
        colors[3] = Color.parseColor("#FFEEDD");
        colors[4] = Color.parseColor("#FFFFCE");//黄白
        colors[5] = Color.parseColor("#E8E8DD");//黄白
        colors[6] = Color.parseColor("#F1F1E2");//黄白
        colors[7] = Color.parseColor("#ECD9EC");//浅紫红
        colors[8] = Color.parseColor("#E6DDE6");//紫	浅
        colors[9] = Color.parseColor("#D6CED6");//灰紫
        colors[10] = Color.parseColor("#E6EFEC");//灰绿
    }

    public OnItemClickListener getOnAdapterItemClick() {
        return onAdapterItemClick;
    }

    public void setOnAdapterItemClick(OnItemClickListener onAdapterItemClick) {
        this.onAdapterItemClick = onAdapterItemClick;
    }

    public int getDefaultExpandLevel() {
        return defaultExpandLevel;
    }

    public void setDefaultExpandLevel(int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel;
    }

    public List<MeunLeftListBean> getmAllListNode() {
        return mAllListNode;
    }

    /**
     * Rebuilds both derived lists from the new input with a fresh helper but issues no refresh;
     * the declared exceptions can only come from the helper calls.
     */
    public void setmAllListNode(List<MeunLeftListBean> mAllListNode) throws IllegalArgumentException, IllegalAccessException {
        this.mAllListNode = mAllListNode;
        treeHelp = new ProjectTreeHelp<>();
        mAllNodes = treeHelp.getSortedNodes(mAllListNode, defaultExpandLevel);
        mNodes = treeHelp.filterVisibleNode(mAllNodes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tree_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.position = position;
            MeunLeftListBean node = mNodes.get(position);
            // -1 marks a node without an icon; INVISIBLE rather than GONE keeps the icon's space,
            // so labels stay aligned within a level.
            if (node.getIcon() == -1) {
                myViewHolder.icon.setVisibility(View.INVISIBLE);
            } else {
                myViewHolder.icon.setVisibility(View.VISIBLE);
                myViewHolder.icon.setImageResource(node.getIcon());
            }
            myViewHolder.label.setText("" + node.getProject_name());
            // Indent is 30 px per level, so a level-2 node gets 60 px of left padding.
            myViewHolder.mView.setPadding(node.getLevel() * 30, 3, 3, 3);
            // The click looks up mNodes when tapped, using the position captured at bind;
            // expandOrCollapse rebinds all rows, so the captured positions are renewed after each
            // change.
            myViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAdapterItemClick != null) {
                        onAdapterItemClick.onAdapterItemClick(position, mNodes.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mNodes == null ? 0 : mNodes.size();
    }


    /**
     * 展开或关闭指定位置的节点
     *
     * @param position 节点在可见列表中的位置
     */
    public void expandOrCollapse(int position) {
        // Requires setmAllListNode to have run, since treeHelp is created only there.
        MeunLeftListBean n = mNodes.get(position);
        if (n != null) {
            // Leaves have nothing to expand, so they return without changing the list or
            // redrawing.
            if (n.isLeaf()) {
                return;
            }
            n.setExpand(!n.isExpand());
            // The visible list is rebuilt from the full sorted list, not from the current visible
            // one.
            mNodes = treeHelp.filterVisibleNode(mAllNodes);
            //更新界面
            notifyDataSetChanged();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mView;
        ImageView icon;
        TextView label;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            mView = (LinearLayout) itemView.findViewById(R.id.mView);
            icon = (ImageView) itemView.findViewById(R.id.id_treenode_icon);
            label = (TextView) itemView.findViewById(R.id.id_treenode_label);
        }
    }

    public interface OnItemClickListener {
        public void onAdapterItemClick(int position, MeunLeftListBean node);
    }
}
