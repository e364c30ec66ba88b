/*
 * Shows a list of Song entries as rows of the voice_item layout, each with file name, year and
 * duration text, through the refresh-view library's RecyclerView adapter. onBindViewHolder copies
 * the fields of one Song into its holder's views and stores the row index in the holder. Taps on
 * the whole row and on its btn_ok view then report that stored index to the one registered
 * OnRecyclerViewListener, if one is set. The data list is replaced as a whole through setData.
 */
package com.dorsalix.powerm3.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends BaseRecyclerAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private Activity activity;
    private int width;
    private List<Song> data = new ArrayList<>();
    //  在Adapter里面定义接口及变量
    private OnRecyclerViewListener onRecyclerViewListener;

    // 定义接口
    public interface OnRecyclerViewListener {
        /**
         * Receives the index stored at bind time when the row itself is tapped.
         */
        public void onItemClick(int position);
        /**
         * Receives the same stored index when the row's btn_ok view is tapped.
         */
        public void onItemSelect(int position);
    }
    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }
    public void setOnRecyclerViewListener(
            OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * The context is cast to Activity, so passing a context that is not an Activity throws
     * ClassCastException here.
     */
    public VoiceListAdapter(Context context) {
        activity = (Activity) context;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public  List<Song> getData() {
        return data;
    }
    /**
     * Keeps the given list reference itself, so later changes to that list show in the adapter
     * once it is notified; a null list counts as zero rows in getAdapterItemCount.
     */
    public  void setData( List<Song> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = mInflater.inflate(R.layout.voice_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, boolean isItem) {
        ViewHolder mHolder = (ViewHolder) viewHolder;
        // The click handlers set up in the ViewHolder constructor read this field later; rebinding
        // a recycled holder overwrites it with the new row's index.
        mHolder.position = i;
        mHolder.tv_name.setText(data.get(i).getFileName());
        mHolder.tv_date.setText(data.get(i).getYear());
        mHolder.tv_time.setText(data.get(i).getDuration());
    }

    @Override
    public int getAdapterItemCount() {
        return data != null ? data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_time;
        private TextView btn_ok;

        public ViewHolder(View itemView){
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.date);
            tv_time = (TextView) itemView.findViewById(R.id.time);
            btn_ok = (TextView) itemView.findViewById(R.id.btn_ok);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onItemClick(position);
                    }
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onItemSelect(position);
                    }
                }
            });
        }
    }
}
