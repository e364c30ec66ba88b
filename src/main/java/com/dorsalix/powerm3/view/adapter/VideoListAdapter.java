/*
 * RecyclerView adapter that turns each VideoInfo path into a row with a thumbnail and the file
 * name. Tapping a row opens the file through PublicUtil.openFile. setData swaps in the new list by
 * reference and does not notify the adapter, so the caller must do that.
 */
package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.VideoInfo;
import com.dorsalix.powerm3.utils.PublicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频网格：缩略图与文件名，点击用系统程序打开
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty so getItemCount is 0 until setData is called.
     */
    private List<VideoInfo> data = new ArrayList<>();

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VideoInfo> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so the click listener below can capture it.
        final File file = new File(data.get(position).getFilePath());
        holder.name.setText(file.getName());
        // The thumbnail is made from the video file on every bind, including rebinds of recycled
        // rows. A null result for an unreadable file leaves the image empty.
        holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtil.openFile(context, file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The child views are found once per holder and reused on every bind.
            thumb = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_video_name);
        }
    }
}
