/*
 * A RecyclerView adapter over a list of strings that alternates two bubble layouts by row parity:
 * even rows get the own layout and odd rows get the other-party layout. Each holder keeps the
 * position it was last bound to, so its listeners can pass that position to the single
 * OnItemClickListener. Own rows report both clicks and touches; other-party rows report only
 * touches. The constructor seeds the list with one entry.
 */
package com.dorsalix.powerm3.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalix.powerm3.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private Activity activity;
    private Context context;
    /**
     * The list getData returns is the live one, so changes made through it show up at the next
     * notify; setData swaps the reference instead.
     */
    private List<String> data = new ArrayList<>();

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public ChatAdapter(Context context){
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        data.add("站点管理");
    }

    public interface OnItemClickListener{
        void onViewClick(int position);
        void onTouchListener(View v, MotionEvent event);
    }

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout depends only on position parity, not on the text: position 3 gives 3 % 2 = 1, the
        // other-party layout.
        return position%2 == 0 ? 0 : 1;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // Type 0 inflates chat_item_own into ViewHolderOwnText, and type 1 inflates
        // chat_item_other_party into ViewHolderOtherPartyText. onBindViewHolder dispatches on the
        // holder class, so these pairings must stay in step.
        if (viewType == 0) {
            v = mInflater.inflate(R.layout.chat_item_own, null);
            holder = new ViewHolderOwnText(v);//初始化ViewHolder
        } else {
            v = mInflater.inflate(R.layout.chat_item_other_party, parent, false);
            holder = new ViewHolderOtherPartyText(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderOwnText) {
            ViewHolderOwnText mHolder = (ViewHolderOwnText) holder;
            // Holders are recycled across rows, so the position read by the click listener is
            // refreshed on every bind.
            mHolder.position = position;
            mHolder.tv_msg.setText(data.get(position));
        } else if (holder instanceof ViewHolderOtherPartyText) {
            ViewHolderOtherPartyText mHolder = (ViewHolderOtherPartyText) holder;
            mHolder.position = position;
            mHolder.tv_msg.setText(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class ViewHolderOtherPartyText extends RecyclerView.ViewHolder {
        private TextView tv_msg,type;
        public int position;
        public ViewHolderOtherPartyText(View view){
            super(view);
            // Both holder types look up the same view id, so both layouts must contain it.
            tv_msg = (TextView) view.findViewById(R.id.tv_msg_content_mine);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (onItemClickListener != null)
                        onItemClickListener.onTouchListener(view,motionEvent);
                    // Returning false leaves the touch unconsumed, so the view's normal touch
                    // handling still runs after the callback.
                    return false;
                }
            });
        }
    }

    /**
     * The only holder that also reports clicks; onViewClick receives the position stored at the
     * last bind.
     */
    class ViewHolderOwnText extends RecyclerView.ViewHolder {
        private int position;
        private TextView tv_msg;
        public ViewHolderOwnText(final View itemView) {
            super(itemView);
            tv_msg = (TextView)itemView.findViewById(R.id.tv_msg_content_mine);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onViewClick(position);
                }
            });
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (onItemClickListener != null)
                        onItemClickListener.onTouchListener(view,motionEvent);
                    // Returning false lets the click listener set just above still fire after
                    // onTouchListener.
                    return false;
                }
            });
        }
    }
}
