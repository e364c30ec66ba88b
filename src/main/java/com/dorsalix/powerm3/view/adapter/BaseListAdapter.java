/*
 * BaseAdapter over a list held by reference. Count, item and ID come straight from the list, and
 * getView hands the recycled view to the subclass's bindView. ViewHolder caches child view lookups
 * per row in the row's tag.
 */
package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在 bindView 中创建并填充行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list is stored as is, so changes to it show up once the adapter is notified.
     */
    protected List<T> list;
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs do not follow items when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    /** 行内子控件缓存，存在行 View 的 tag 中 */
    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static View get(View view, int id) {
            // The row's tag must be unused or already this SparseArray; any other tag object fails
            // the cast.
            SparseArray<View> holder = (SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new SparseArray<>();
                view.setTag(holder);
            }
            View child = holder.get(id);
            // The first lookup of an id calls findViewById and stores the result, so later binds
            // of the same recycled row skip the search. A missing id stores null and is searched
            // again next time.
            if (child == null) {
                child = view.findViewById(id);
                holder.put(id, child);
            }
            return child;
        }
    }
}
