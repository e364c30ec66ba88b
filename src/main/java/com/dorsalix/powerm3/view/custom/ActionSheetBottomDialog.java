/*
 * Builds a dialog anchored to the bottom of the screen, holding a vertical stack of full-width
 * text rows on a grey background, with a cancel row fixed at the end. builder() creates the
 * layout, the cancel row and the window, so it must run before addSheetItem or show, because both
 * use the content and dialog it sets. Each addSheetItem call inserts its row just above cancel and
 * gives it a number. Tapping a row reports that number and closes the dialog.
 */
package com.dorsalix.powerm3.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalix.powerm3.R;

/**
 * 底部弹出的操作菜单：addSheetItem 逐项添加，最后一项为取消
 */
public class ActionSheetBottomDialog {

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    /**
     * Counts the items added so far; it is also the index where the next row goes, just before
     * cancel.
     */
    private int count;

    public ActionSheetBottomDialog(Context context) {
        this.context = context;
    }

    public ActionSheetBottomDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#eeeeee"));
        TextView cancel = item("取消", "#333333");
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

    /** which 从 1 开始，按添加顺序 */
    public ActionSheetBottomDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        final int which = ++count;
        TextView tv = item(text, color.color);
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).bottomMargin = 1;
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        // Inserting at count - 1 keeps the items in the order they were added, above cancel: after
        // two items the children are item 1, item 2, cancel.
        content.addView(tv, count - 1);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView item(String text, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setTextColor(Color.parseColor(color));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return tv;
    }

    private int dp(int v) {
        // Scales by display density and truncates to whole pixels: 50 at density 2.75 gives 137.
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
