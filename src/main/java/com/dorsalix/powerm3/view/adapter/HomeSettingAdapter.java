/*
 * A settings-menu adapter built on the refresh library's BaseRecyclerAdapter, with six fixed
 * entries. Each title is paired by index with an icon from a parallel array. Every row uses one
 * layout. Its holder stores the bound position and reports taps on the row to
 * OnItemClickListener.onViewClick.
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

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dorsalix.powerm3.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSettingAdapter extends BaseRecyclerAdapter {

    private LayoutInflater mInflater;
    private Activity activity;
    private Context context;

    private List<String> data = new ArrayList<>();

    /**
     * Indexed by the same position as data, so the order here must match the titles added in the
     * constructor; a data list longer than six entries makes onBindViewHolder throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] icons = new int[]{
            R.mipmap.icon_site,
            R.mipmap.icon_user_message,
            R.mipmap.icon_password,
            R.mipmap.icon_qr_code,
            R.mipmap.icon_clear,
            R.mipmap.icon_exit
    };

    public HomeSettingAdapter(Context context){
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        data.add("站点管理");
        data.add("个人信息");
        data.add("修改密码");
        data.add("扫码登录");
        data.add("清除缓存");
        data.add("退出登录");
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public interface OnItemClickListener{
        void onViewClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // viewType and isItem are ignored, because every row uses the same layout.
        View v = mInflater.inflate(R.layout.home_setting_recycler_item,null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, boolean isItem) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Refreshed on each bind because the holder is recycled; the click listener reports this
        // value.
        mHolder.position = i;
        mHolder.tv_title.setText(data.get(i));
        // Icon i goes with title i, so position 5 shows the last title with icon_exit.
        mHolder.icon.setImageResource(icons[i]);
    }

    @Override
    public int getAdapterItemCount() {
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private int position;
        private TextView tv_title;
        private ImageView icon;

        public ViewHolder(final View itemView) {
            super(itemView);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onViewClick(position);
                }
            });
        }
    }
}
