/*
 * A borderless message dialog with an optional title, optional body text and a single OK button,
 * built from the message_dialog layout. showTitle_Text fills in the texts, hides any part that is
 * null or empty, and shows the dialog. Clicking OK calls the listener if one is set; otherwise it
 * dismisses the dialog. With a listener set, the dialog stays open unless the listener closes it.
 * show and dismiss do nothing when the dialog is already in that state.
 */
package com.dorsalix.powerm3.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorsalix.powerm3.R;

public class TextDialog extends Dialog {
    private TextDialogListener textDialogListener;
    private TextView Text_Dialog_title;
    private TextView Text_Dialog_text;
    private TextView btn_ok;

    public TextDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        // The context must be an Activity; any other Context throws a ClassCastException here.
        Activity activity = (Activity)context;
        View view = activity.getLayoutInflater().inflate(R.layout.message_dialog, null);
        btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        Text_Dialog_title = (TextView) view.findViewById(R.id.tv_title);
        Text_Dialog_text = (TextView) view.findViewById(R.id.tv_text);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside the dialog does not close it, though the back key still can.
        setCanceledOnTouchOutside(false);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, dismissal is up to the listener.
                if (textDialogListener != null) {
                    textDialogListener.isOkClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public TextDialogListener getTextDialogListener() {
        return textDialogListener;
    }

    public void setTextDialogListener(TextDialogListener textDialogListener) {
        this.textDialogListener = textDialogListener;
    }

    /**
     * For example, showTitle_Text(null, "Saved") hides the title view, shows "Saved" as the body,
     * and opens the dialog.
     */
    public void showTitle_Text(String tilte, String text) {
        if (tilte != null && tilte.length() > 0) {
            Text_Dialog_title.setVisibility(View.VISIBLE);
            Text_Dialog_title.setText(tilte);
        } else {
            Text_Dialog_title.setVisibility(View.GONE);
        }
        if (text != null && text.length() > 0) {
            Text_Dialog_text.setVisibility(View.VISIBLE);
            Text_Dialog_text.setText(text);
        } else {
            Text_Dialog_text.setVisibility(View.GONE);
        }
        show();
    }

    public void setGravityLEFT() {
        if (Text_Dialog_text != null)
            Text_Dialog_text.setGravity(Gravity.LEFT);
    }

    @Override
    public void show() {
        // Calling show twice is harmless, because the second call is skipped while the dialog is
        // showing.
        if (!isShowing())
            super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing())
            super.dismiss();
    }


    public interface TextDialogListener {
        public void isOkClick();
    }
}
