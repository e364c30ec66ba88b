package com.dorsalix.powerm3.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 消息页右上角 + 号的下拉菜单：第 0 行发起群聊，第 1 行搜索用户；关闭时恢复窗口亮度
 */
public class PopupwindowList extends PopupWindow {
    private final ListView list;

    public PopupwindowList(final Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[]{"发起群聊", "搜索用户"}));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(4 * density);
        list.setBackground(bg);
        setContentView(list);
        setWidth((int) (140 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    public ListView getList() {
        return list;
    }
}
