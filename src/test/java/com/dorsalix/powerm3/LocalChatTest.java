/*
 * One Robolectric test of ChatActivity on its own: text in the input swaps the plus button for
 * send, send adds the text as the list's lowest row aligned right, and clearing the input swaps
 * the buttons back.
 */
package com.dorsalix.powerm3;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalix.powerm3.view.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The local chat (ChatActivity). */
public class LocalChatTest extends AppTest {

    /** Typing swaps the plus for send; send puts the text in the bottom row of the list. */
    @Test
    public void typingShowsSendAndSendAddsTextAtBottom() {
        // Send is hidden while the input is empty.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        EditText input = (EditText) chat.findViewById(R.id.id_etitText);
        View plus = chat.findViewById(R.id.img_jia), send = chat.findViewById(R.id.tv_send_msg);
        assertEquals(View.GONE, send.getVisibility());
        input.setText("下午三点到现场");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, plus.getVisibility());
        send.performClick();
        // Runs the tasks queued on the main looper so the list lays out the new message row.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recycleView);
        // The lowest row by getBottom is taken instead of the last child, because child order need
        // not follow screen position.
        View bottom = list.getChildAt(0);
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getBottom() > bottom.getBottom()) {
                bottom = list.getChildAt(i);
            }
        }
        TextView text = (TextView) bottom.findViewById(R.id.tv_msg_content_mine);
        assertEquals("下午三点到现场", text.getText().toString());
        // Own messages sit right: the text's right edge in list coordinates equals the list width
        // minus the row's right padding.
        assertEquals("own text sits right", list.getWidth() - bottom.getPaddingRight(),
                bottom.getLeft() + text.getRight());
        // Emptying the input must bring the plus back and hide send again.
        input.setText("");
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals(View.GONE, send.getVisibility());
    }
}
