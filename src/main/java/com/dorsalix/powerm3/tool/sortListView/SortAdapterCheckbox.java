/*
 * Adds a checkbox to each row of the sorted list. Users whose IDs are in existence show checked
 * and disabled and cannot be toggled. Other rows are toggled by SetSelect, which records row
 * positions in isSelected, and updateSingleRow redraws one visible row after a toggle. Selections
 * are stored as positions, not users, so the list must not be reordered while any are held.
 */
package com.dorsalix.powerm3.tool.sortListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.DBUserListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带复选框的排序列表。getIsSelected 为选中行的位置；已存在的用户（已在讨论组中、创建者）显示为选中且不可改
 */
public class SortAdapterCheckbox extends SortAdapter {
    /**
     * Selected row positions. A position appears at most once, because SetSelect adds it only when
     * removing it failed.
     */
    private final List<Integer> isSelected = new ArrayList<>();
    /**
     * IDs of users locked as selected; setExistenceUserListData replaces the whole set.
     */
    private final Set<String> existence = new HashSet<>();

    public SortAdapterCheckbox(Context mContext, List<SortModel> list) {
        super(mContext, list);
    }

    public void setExistenceUserListData(List<DBUserListBean> data) {
        existence.clear();
        for (DBUserListBean bean : data) {
            existence.add(bean.getUserID());
        }
    }

    public List<Integer> getIsSelected() {
        return isSelected;
    }

    /** 切换该行的选中状态，已存在的用户不变 */
    public void SetSelect(int position) {
        if (existence.contains(list.get(position).getUserID())) {
            return;
        }
        // Integer.valueOf makes this remove(Object) rather than remove(int index). If the position
        // was present it is removed, which unselects the row; otherwise it is added.
        if (!isSelected.remove(Integer.valueOf(position))) {
            isSelected.add(position);
        }
    }

    /** 只刷新可见的这一行 */
    public void updateSingleRow(ListView listView, int position) {
        // Converts an adapter position to a child index: with first visible 10 and position 12,
        // child 2 is rebound. Rows off screen are skipped and get their state when they scroll in.
        int i = position - listView.getFirstVisiblePosition();
        if (i >= 0 && i < listView.getChildCount()) {
            getView(position, listView.getChildAt(i), listView);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The parent binds the header, name and account first. The checkbox state is then set
        // again on every bind, because row views are recycled.
        view = super.getView(position, view, parent);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_sort);
        boolean fixed = existence.contains(list.get(position).getUserID());
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(fixed || isSelected.contains(position));
        checkBox.setEnabled(!fixed);
        return view;
    }
}
