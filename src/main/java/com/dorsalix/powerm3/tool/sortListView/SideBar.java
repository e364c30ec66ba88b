/*
 * Draws the 27 index labels in rows of equal height and maps the finger's Y position to one of
 * them. The touch handler stores the selected row in choose, and onDraw highlights that row. On
 * each change of row it calls the listener and shows the label in the dialog TextView; on release
 * or cancel it clears all three. Both setters must be called before the first touch, because every
 * touch uses listener and mTextDialog.
 */
package com.dorsalix.powerm3.tool.sortListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z # 字母条：按住或滑动时回调所在字母，并在 TextView 中放大显示
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height. The text is 80% of a slice but no larger
        // than 14sp, so a tall bar does not draw oversized letters.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Subtracting half of ascent plus descent centres the glyph in its slice instead of
            // putting the baseline at the middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Proportional mapping: on a 540px-tall bar, y = 300 gives 300 / 540 * 27 = 15, which is
        // "P".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            mTextDialog.setVisibility(View.INVISIBLE);
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            setBackgroundColor(Color.parseColor("#22000000"));
            choose = index;
            listener.onTouchingLetterChanged(LETTERS[index]);
            mTextDialog.setText(LETTERS[index]);
            mTextDialog.setVisibility(View.VISIBLE);
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
