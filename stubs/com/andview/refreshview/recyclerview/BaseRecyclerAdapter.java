// Stand-in for XRefreshView's BaseRecyclerAdapter: maps RecyclerView.Adapter onto the (…, isItem) methods.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 非数据项（页头、页脚）视图的 holder */
    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    // 这里没有页头页脚，每一行都是数据项
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemCount() {
        // The count is only the adapter's own items, while XRefreshView's adapter adds its header
        // and footer rows to it.
        return getAdapterItemCount();
    }
}
