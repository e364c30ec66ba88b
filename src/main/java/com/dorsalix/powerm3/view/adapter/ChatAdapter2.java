/*
 * A ListView-style adapter over Msg objects that shows incoming and outgoing chat rows.
 * getItemViewType turns a message's type code and its isComing flag into one of the declared view
 * types. When no recycled view is passed in, bindView has createViewByType inflate one. bindView
 * sets the time for every row; for text messages it also fills the text with links and wires taps
 * and long presses to OnClickMsgListener, keyed by position.
 */
package com.dorsalix.powerm3.view.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.Msg;
import com.dorsalix.powerm3.tool.CircleImageView;
import com.dorsalix.powerm3.utils.ExpressionUtil;

import java.util.List;

/**
 * 消息adapter
 *
 */
public class ChatAdapter2 extends BaseListAdapter<Msg> {

	/**
	 * 文字
	 */
	private final int TYPE_RECEIVER_TXT = 0;
	private final int TYPE_SEND_TXT = 1;
	/**
	 * 图片
	 */
	private final int TYPE_SEND_IMAGE = 2;
	private final int TYPE_RECEIVER_IMAGE = 3;
	/**
	 * 位置
	 */
	private final int TYPE_SEND_LOCATION = 4;
	private final int TYPE_RECEIVER_LOCATION = 5;
	/**
	 * 语音
	 */
	private final int TYPE_SEND_VOICE = 6;
	private final int TYPE_RECEIVER_VOICE = 7;
	/**
	 * 音乐
	 */
	private final int TYPE_RECEIVER_MUSIC = 8;
	/**
	 * 列表
	 */
	private final int TYPE_RECEIVER_LIST = 9;
	/**
	 * Supplied by the constructor and called by the onClick and onLongCilck handlers that bindView
	 * attaches.
	 */
	OnClickMsgListener onClickMsgListener;

	public interface OnClickMsgListener {
		void click(int position);

		void longClick(int position);
	}

	public ChatAdapter2(Context context, List<Msg> msgList,
			OnClickMsgListener onClickMsgListener) {
		super(context, msgList);
		this.mContext = context;
		this.onClickMsgListener = onClickMsgListener;
	}

	/**
	 * 获得item的view的类型 重要
	 */
	@Override
	public int getItemViewType(int position) {
		Msg msg = list.get(position);
		// An unknown code leaves -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list
		// does not recycle such rows.
		int type = -1;
		switch (msg.getType()) {
		case "1":
			// isComing 0 selects the receive variant; for example, code "1" with isComing 0 gives
			// 0, and any other isComing gives 1.
			type = msg.getIsComing() == 0 ? TYPE_RECEIVER_TXT : TYPE_SEND_TXT;
			break;
		case "2":
			type = msg.getIsComing() == 0 ? TYPE_RECEIVER_IMAGE : TYPE_SEND_IMAGE;
			break;
		case "msg_type_location":
			type = msg.getIsComing() == 0 ? TYPE_RECEIVER_LOCATION : TYPE_SEND_LOCATION;
			break;
		case "3":
			type = msg.getIsComing() == 0 ? TYPE_RECEIVER_VOICE : TYPE_SEND_VOICE;
			break;
		case "msg_type_music":
			// Music and list messages always use the receive type, whatever their direction.
			type = TYPE_RECEIVER_MUSIC;
			break;
		case "msg_type_list":
			type = TYPE_RECEIVER_LIST;
			break;
		default:
			break;
		}

		return type;
	}

	/**
	 * 获得不同类型item的数量 重要
	 */
	@Override
	public int getViewTypeCount() {
		// Must stay above the largest type constant, 9, because the list uses each type value to
		// pick a recycling pool.
		return 10;
	}

	/**
	 * Only codes "1" and "2" get a layout of their own; any other code gets the text layout of its
	 * direction.
	 */
	private View createViewByType(Msg msg, int position) {
		View view = null;
		switch (msg.getType()) {
		case "1":
			view = getItemViewType(position) == TYPE_RECEIVER_TXT ? createView(R.layout.item_chat_text_rece)
					: createView(R.layout.item_chat_text_sent);
			break;
		case "2":
			view = getItemViewType(position) == TYPE_RECEIVER_IMAGE ? createView(R.layout.item_chat_image_rece)
					: createView(R.layout.item_chat_image_sent);
			break;
		default:
			// Here the direction is read straight from isComing, because the view-type numbers
			// differ from case to case.
			view = msg.getIsComing() == 0 ? createView(R.layout.item_chat_text_rece)
					: createView(R.layout.item_chat_text_sent);
			break;
		}
		return view;
	}

	private View createView(int id) {
		// Inflated with no parent, so the root's layout params from XML are not taken from any
		// container.
		return mInflater.inflate(id, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		Msg msg = list.get(position);
		// A recycled view comes from the pool of the same view type, so its layout already fits
		// this message.
		if (convertView == null) {
			convertView = createViewByType(msg, position);
		}
		CircleImageView view = (CircleImageView) ViewHolder.get(convertView, R.id.head_view);
		TextView chat_time = (TextView) ViewHolder.get(convertView, R.id.chat_time);
		TextView tv_text = (TextView) ViewHolder.get(convertView, R.id.tv_text);
		// The date is set for every message type; only code "1" fills the text below.
		chat_time.setText(msg.getDate());
		switch (msg.getType()) {
		case "1":
			// A null content is replaced on the Msg itself with an empty string before it is
			// parsed and shown.
			if (msg.getContent() == null) {
				msg.setContent("");
			}
			tv_text.setText(ExpressionUtil.prase(mContext, tv_text,
					msg.getContent()));
			tv_text.setText(msg.getContent());
			// Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses in the
			// text into clickable spans.
			Linkify.addLinks(tv_text, Linkify.ALL);
			// New listeners are attached on each bind because the view may be reused for a row at
			// another position.
			tv_text.setOnClickListener(new onClick(position));
			tv_text.setOnLongClickListener(new onLongCilck(position));
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// With every row disabled, the list raises no item clicks or selection; input reaches only
		// the text view's own listeners.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	class onLongCilck implements View.OnLongClickListener {

		int position;

		public onLongCilck(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View arg0) {
			onClickMsgListener.longClick(position);
			// Returning true consumes the long press, so it is not followed by a click.
			return true;
		}
	}

	class onClick implements View.OnClickListener {

		int position;

		public onClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			onClickMsgListener.click(position);
		}
	}
}
