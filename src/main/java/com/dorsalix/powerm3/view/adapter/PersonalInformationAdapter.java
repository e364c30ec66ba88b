/*
 * Shows the signed-in profile as six label rows whose values come from a UserBean and a
 * CodeSiteUrl record fetched through MainApplication's database helper. Row 0 loads an avatar
 * image with Picasso from a URL built from the site root and the user's head id; rows 1 to 5 show
 * text, and some of them hide the arrow icon. ReData refetches the records, but the caller must
 * trigger the refresh. Taps report the row position to an optional listener.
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
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.tool.RoundCornerImageView;
import com.dorsalix.powerm3.tool.coreokhttp.OkHttpPicasso;
import com.dorsalix.powerm3.utils.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 个人信息列表适配器
 */
public class PersonalInformationAdapter extends RecyclerView.Adapter<PersonalInformationAdapter.ViewHolder> {

    /**
     * Receives the tapped row's position; while it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    private List<String> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private Activity activity;
    private static final String TAG = "PersonalInformationAdapter";
    /**
     * userBean and codeSiteUrl fill rows 1 to 5 and the avatar URL, and onBindViewHolder reads
     * them without null checks, so both must be present before rows are bound.
     */
    private UserBean userBean;
    private CodeSiteUrl codeSiteUrl;
    private String sessionid;
    private OkHttpClient client;

    public PersonalInformationAdapter(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The order of these six labels fixes the row numbers that onBindViewHolder fills;
        // reordering them would pair labels with the wrong values.
        data.add("头像");
        data.add("公司");
        data.add("系统");
        data.add("用户");
        data.add("手机");
        data.add("邮箱");
        // The records are read once here; later changes show only after ReData and a refresh by
        // the caller.
        userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);
        codeSiteUrl = MainApplication.getDbHelper().searchOne(CodeSiteUrl.class, 1);
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reloads both records and the session id but does not notify, so the caller must call
     * notifyDataSetChanged for rows to change.
     */
    public void ReData() {
        userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);
        codeSiteUrl = MainApplication.getDbHelper().searchOne(CodeSiteUrl.class, 1);
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.personal_information_recycler_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ViewHolder mHolder = holder;
        mHolder.position = position;
        mHolder.tv_title.setText(data.get(position));
        // Rows above 0 start with text and arrow shown and the avatar hidden; rows 1 to 3 then
        // hide the arrow, so only the phone and email rows keep it.
        if (position > 0) {
            mHolder.u_icon.setVisibility(View.GONE);
            mHolder.tv_text.setVisibility(View.VISIBLE);
            mHolder.to_right.setVisibility(View.VISIBLE);
            if (position == 1) {
                mHolder.tv_text.setText(codeSiteUrl.getTitle());
                mHolder.to_right.setVisibility(View.GONE);
            } else if (position == 2) {
                mHolder.to_right.setVisibility(View.GONE);
                mHolder.tv_text.setText(codeSiteUrl.getSubTitle());

            } else if (position == 3) {
                mHolder.tv_text.setText(userBean.getuName());
                mHolder.to_right.setVisibility(View.GONE);
            } else if (position == 4) {
                mHolder.tv_text.setText(userBean.getApp_mobile());
            } else if (position == 5) {
                mHolder.tv_text.setText(userBean.getApp_email());
            }
        } else {
            // Row 0 reverses those settings, which matters because a recycled holder may last have
            // shown a text row.
            mHolder.u_icon.setVisibility(View.VISIBLE);
            mHolder.to_right.setVisibility(View.VISIBLE);
            mHolder.tv_text.setVisibility(View.GONE);
            // The URL joins the site root, a fixed file-browse path and the user's small head id;
            // icon_user serves both as the placeholder and as the image shown when loading fails.
            Picasso mPicasso = OkHttpPicasso.getPicasso(context);
            MyLog.e(TAG, "用户头像地址：" + codeSiteUrl.getSiteUrl() + "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid=" + userBean.getApp_smallheadid());
            mPicasso.load(codeSiteUrl.getSiteUrl() + "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid=" + userBean.getApp_smallheadid())
                    .placeholder(R.mipmap.icon_user)
                    .error(R.mipmap.icon_user)
                    .into(mHolder.u_icon);
        }
    }

    @Override
    public int getItemCount() {
        // With the six default labels this gives 6; a replaced list changes the count, but
        // onBindViewHolder fills values only for rows 0 to 5.
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private TextView tv_title, tv_text;
        private ImageView to_right;
        private RoundCornerImageView u_icon;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            u_icon = (RoundCornerImageView) itemView.findViewById(R.id.u_icon);
            to_right = (ImageView) itemView.findViewById(R.id.to_right);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            // Reports the position saved at the last bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
