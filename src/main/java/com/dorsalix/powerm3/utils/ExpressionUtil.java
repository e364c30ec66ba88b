/*
 * Finds bracketed lowercase names in text and replaces each with an image span of the drawable of
 * that name. Each image is sized to the TextView's text size.
 */
package com.dorsalix.powerm3.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：文字中的 [名称] 换成同名的 drawable 图片，按文字大小显示；没有该图片的原样保留。
 */
public class ExpressionUtil {

    /**
     * Only lowercase letters, digits and underscore inside the brackets match, so "[smile_1]"
     * matches and "[Smile]" does not.
     */
    private static final Pattern FACE = Pattern.compile("\\[([a-z0-9_]+)\\]");

    public static SpannableString prase(Context context, TextView textView, String text) {
        SpannableString spannable = new SpannableString(text);
        int size = (int) textView.getTextSize();
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            // getIdentifier returns 0 when no drawable has that name, and the bracketed text then
            // stays as plain text.
            int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            if (id != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, id);
                // Square bounds equal to the text size keep the image in line with the characters
                // around it.
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
