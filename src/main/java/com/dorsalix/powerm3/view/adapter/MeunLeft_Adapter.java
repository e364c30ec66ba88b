/*
 * A ListView adapter for the left menu that shows one row per MeunLeftListBean. Each row has the
 * project name and one of two icons, chosen by whether the project type is "1". Rows reuse their
 * views through a holder stored in the view tag.
 */
package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.MeunLeftListBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MeunLeft_Adapter extends BaseAdapter {

    private List<MeunLeftListBean> list = new ArrayList<>();
    private Context context;
    private Picasso picasso;

    private String MessageNumb;

    public String getMessageNumb() {
        return MessageNumb;
    }

    public void setMessageNumb(String messageNumb) {
        MessageNumb = messageNumb;
    }

    public MeunLeft_Adapter(Context context) {
        this.context = context;
        picasso = Picasso.with(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty menu instead of throwing.
        return list != null ? list.size() : 0;
    }

    public List<MeunLeftListBean> getList() {
        return list;
    }

    public void setList(List<MeunLeftListBean> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder1();
            // Inflating against the parent without attaching gives the row the layout params that
            // fit the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.meun_left_item, parent, false);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder1) convertView.getTag();
        }


        // The string concatenation shows a null project name as the text "null" instead of
        // throwing.
        viewHolder.text.setText("" + list.get(position).getProject_name());

        // The type must be non-null; "1" selects left_item_1, and any other value, such as "0" or
        // "2", selects left_item_0.
        if(list.get(position).getProject_type().equals("1")){
            viewHolder.img.setImageResource(R.mipmap.left_item_1);
        }else {
            viewHolder.img.setImageResource(R.mipmap.left_item_0);
        }

        return convertView;
    }

    class ViewHolder1 {
        private ImageView img;
        private TextView text;
    }
}
