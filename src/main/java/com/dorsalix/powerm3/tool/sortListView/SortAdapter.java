/*
 * List adapter over SortModel rows that are already sorted by letter; the first char of each row's
 * sortLetters is its section. bindView shows the letter header on a row only when that row is the
 * first of its section. getPositionForSection finds that first row with a linear scan.
 */
package com.dorsalix.powerm3.tool.sortListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.view.adapter.BaseListAdapter;

import java.util.List;

/**
 * 按拼音首字母排好序的用户列表，每个字母的第一行显示字母标题
 */
public class SortAdapter extends BaseListAdapter<SortModel> implements SectionIndexer {

    public SortAdapter(Context mContext, List<SortModel> list) {
        super(mContext, list);
    }

    public List<SortModel> getList() {
        return list;
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.sort_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.tv_catalog);
        // 该字母第一次出现的位置显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_sort_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.tv_sort_account)).setText(model.getACCOUNT());
        return view;
    }

    /** 该位置所属分组：首字母的 char 值 */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code, so 'A' gives 65. sortLetters must be non-empty here.
        return list.get(position).getSortLetters().charAt(0);
    }

    /** 首字母为 section 的第一行，没有则 -1 */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan, so each bound row costs a pass over the list. If the list is not sorted,
        // a header can appear away from the rest of its group.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns no section labels; only the position and section mappings above are provided.
        return null;
    }
}
