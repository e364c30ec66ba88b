/*
 * Lists sites for selection, titling each row with its subtitle and loading its logo through
 * Picasso when the logo string matches PublicUtil.pattern. A check mark appears on the row whose
 * index equals selectIndex. Taps report the row position to an optional listener; the caller
 * updates selectIndex and refreshes the rows.
 */
package com.dorsalix.powerm3.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.SiteUrlbean;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择站点的适配器
 */
public class SiteManagementAdapter extends RecyclerView.Adapter<SiteManagementAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private List<SiteUrlbean> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private Activity activity;
    /**
     * Index of the row that shows the check mark; it starts at 0, setSelectIndex does not refresh
     * rows, and a value outside the list, such as -1, marks no row.
     */
    private int selectIndex;

    public SiteManagementAdapter(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public List<SiteUrlbean> getData() {
        return data;
    }

    public void setData(List<SiteUrlbean> data) {
        this.data = data;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.site_management_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ViewHolder mHolder = holder;
        mHolder.position = position;
        // Rows show each site's subtitle.
        mHolder.tv_title.setText(data.get(position).getSubTitle());
        // The logo is only loaded when it matches PublicUtil.pattern. Otherwise the icon goes back
        // to the app's own, so a reused row does not keep another site's logo.
        if (data.get(position).getLogo() != null && PublicUtil.pattern.matcher(data.get(position).getLogo()).matches()) {
            Picasso.with(context).load(data.get(position).getLogo()).into(mHolder.icon);
        } else {
            // Cancelling also keeps a pending load from an earlier bind from replacing the default
            // icon once it finishes.
            Picasso.with(context).cancelRequest(mHolder.icon);
            mHolder.icon.setImageResource(R.drawable.ic_launcher);
        }
        // Both branches set visibility, so a recycled holder loses the mark from its previous row.
        if (position == selectIndex) {
            mHolder.Selected.setVisibility(View.VISIBLE);
        } else {
            mHolder.Selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private TextView tv_title;
        private ImageView icon, Selected;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            Selected = (ImageView) itemView.findViewById(R.id.Selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position stored at the last bind.
                    if (onItemClickListener != null) {
                        onItemClickListener.onViewClick(position);
                    }
                }
            });
        }
    }

    /**
     * 回调方法
     */
    public interface OnItemClickListener {
        public void onViewClick(int position);
    }
}
