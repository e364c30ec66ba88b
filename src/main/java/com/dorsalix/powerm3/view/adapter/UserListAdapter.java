package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.UserListBean;

import java.util.List;

/**
 * 用户列表（姓名、账号），点击一行回调 onViewClick(position)
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {

    public interface OnItemClickListener {
        void onViewClick(int position);
    }

    private final Context context;
    private final List<UserListBean> data;
    private final OnItemClickListener listener;

    public UserListAdapter(Context context, List<UserListBean> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.sort_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(data.get(position).getNAME());
        holder.account.setText(data.get(position).getACCOUNT());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, account;

        Holder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_catalog).setVisibility(View.GONE);
            name = (TextView) itemView.findViewById(R.id.tv_sort_name);
            account = (TextView) itemView.findViewById(R.id.tv_sort_account);
        }
    }
}
