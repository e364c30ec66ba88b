/*
 * A grid adapter that shows discussion members, each with an avatar and a name, followed by two
 * action cells, an add icon and then a delete icon. The constructor loads the stored user and
 * site-URL records from the app database and reads the screen size once. getView uses the width to
 * size each icon. It then fetches avatars through a shared Picasso instance from the site URL plus
 * a file endpoint and the member's HEADSMALL value.
 */
package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.tool.RoundCornerImageView;
import com.dorsalix.powerm3.tool.coreokhttp.OkHttpPicasso;
import com.dorsalix.powerm3.utils.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DiscussionUserListGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private static final String TAG = "DiscussionUserListGridAdapter";
    private int width;
    private int height;

    private Picasso mPicasso;
    private Context mContext;
    private UserBean userBean;
    /**
     * Gives the base URL for every avatar request; getView dereferences it for member cells, so
     * the record must exist.
     */
    private CodeSiteUrl codeSiteUrl;
    private String sessionid;

    private List<DBUserListBean> data = new ArrayList<>();

    public DiscussionUserListGridAdapter(Context c) {
        this.mContext = c;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userBean = MainApplication.getDbHelper().searchOne(UserBean.class,1);
        codeSiteUrl = MainApplication.getDbHelper().searchOne(CodeSiteUrl.class,1);
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Read once at construction; only the width is used, to size the icons.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        mPicasso = OkHttpPicasso.getPicasso(mContext);
    }

    public List<DBUserListBean> getData() {
        return data;
    }

    public void setData(List<DBUserListBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Two cells beyond the members: with 3 members the count is 5, positions 0–2 are members,
        // 3 is add and 4 is delete.
        return data != null ? data.size() + 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not a member bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GirdTemp temp = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_img_text_item, null);
            temp = new GirdTemp();
            temp.icon = (RoundCornerImageView) convertView
                    .findViewById(R.id.icon);
            temp.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            ViewGroup.LayoutParams params = temp.icon.getLayoutParams();
            // A square icon of one eighth of the screen width, for example 1080 / 8 = 135 px; it
            // is set only when a cell is created, because recycled cells keep it.
            params.height = width / 8;
            params.width = width / 8;
            temp.icon.setLayoutParams(params);
            convertView.setTag(temp);
        } else {
            temp = (GirdTemp) convertView.getTag();
        }

        if (position < data.size()) {
            MyLog.e(TAG, "用户头像地址：" + codeSiteUrl.getSiteUrl()
                    + "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid="
                    + data.get(position).getHEADSMALL());
            // The same placeholder serves both while loading and on failure, so a missing avatar
            // still shows the default user icon.
            mPicasso.load(codeSiteUrl.getSiteUrl()
                    + "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid="
                    + data.get(position).getHEADSMALL())
                    .placeholder(R.mipmap.icon_user).error(R.mipmap.icon_user)
                    .into(temp.icon);
            // Turned visible again because a recycled cell may last have been an action cell with
            // its name hidden.
            temp.tv_name.setVisibility(View.VISIBLE);
            temp.tv_name.setText(data.get(position).getNAME());
            MyLog.e(TAG, data.get(position).getNAME());
        } else if (position == data.size()) {
            mPicasso.load(R.mipmap.icon_add_frame).into(temp.icon);
            // INVISIBLE keeps the name's space, so action cells stay the same height as member
            // cells.
            temp.tv_name.setVisibility(View.INVISIBLE);
        } else {
            mPicasso.load(R.mipmap.icon_delect_frame).into(temp.icon);
            temp.icon.setImageResource(R.mipmap.icon_delect_frame);
            temp.tv_name.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holder kept in the cell's tag so recycled cells skip the findViewById calls.
     */
    private class GirdTemp {
        RoundCornerImageView icon;
        TextView tv_name;
    }
}
