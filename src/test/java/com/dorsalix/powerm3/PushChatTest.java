package com.dorsalix.powerm3;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorsalix.powerm3.bean.Msg;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.view.activity.Chat2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The push chat (Chat2Activity) with 张伟, signed in as 李娜. */
public class PushChatTest extends AppTest {

    private String contactId;

    private ActivityController<Chat2Activity> openChat() throws Exception {
        signIn("lina", "lina2024");
        return reopenChat();
    }

    private ActivityController<Chat2Activity> reopenChat() {
        JSONObject u = server.users.get("zhangwei");
        contactId = u.getString("ID");
        UserListBean contact = new UserListBean();
        contact.setID(contactId);
        contact.setACCOUNT(u.getString("ACCOUNT"));
        contact.setNAME(u.getString("NAME"));
        return Robolectric.buildActivity(Chat2Activity.class,
                new Intent().putExtra("data", contact)).setup();
    }

    /** Texts of the message rows the list shows (its first child is the pull-down header). */
    private static List<String> shown(Chat2Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void send(Chat2Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_sms)).setText(text);
        chat.findViewById(R.id.send_sms).performClick();
    }

    private void receive(Chat2Activity chat, String userId, String type, String text) {
        Msg msg = new Msg();
        msg.setUserID(userId);
        msg.setType(type);
        msg.setIsComing(0);
        msg.setContent(text);
        chat.sendBroadcast(new Intent(Chat2Activity.RE_MSG_LIST).putExtra("data", JSON.toJSONString(msg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sending pushes the text to the contact's alias (humanid without hyphens), shows and stores it, also when a message
     * arrives before the server's answer; 删除 drops it from the store too.
     */
    @Test
    public void sentTextIsPushedShownAndStored() throws Exception {
        final Chat2Activity chat = openChat().get();
        assertEquals(0, shown(chat).size());
        new Handler(Looper.getMainLooper()).post(() -> send(chat, "明天九点开会"));
        receive(chat, contactId, "1", "好的"); // handled right after the tap, before the server's answer
        waitFor(() -> shown(chat).size() == 2);
        assertEquals("[好的, 明天九点开会]", shown(chat).toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.input_sms)).getText().toString());
        assertEquals(1, server.pushes.size());
        JSONObject push = server.pushes.get(0);
        assertEquals(contactId.replace("-", ""), push.getString("alias"));
        assertEquals("明天九点开会", push.getString("content"));
        assertEquals("U1002", push.getString("from"));
        assertEquals(contactId, JSON.parseObject(push.getString("extra"), Msg.class).getUserID());

        Chat2Activity again = reopenChat().get();
        assertEquals("[明天九点开会]", shown(again).toString());
        sheetItem(again, 0, "删除").performClick();
        assertEquals("[]", shown(reopenChat().get()).toString());
    }

    /** Text ending in ## is refused; a broadcast is shown only when it is for this contact, a voice message too (as a row of its own). */
    @Test
    public void refusedTextAndOtherContactsMessagesStayOut() throws Exception {
        Chat2Activity chat = openChat().get();
        send(chat, "报表##");
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
        receive(chat, "U1003", "1", "王芳的消息");
        receive(chat, contactId, "1", "收到，几点？");
        receive(chat, contactId, "3", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[收到，几点？, ]", shown(chat).toString());
        assertEquals(0, server.pushes.size());
    }

    /** Long-press on a text offers 复制 (to the clipboard) and 删除 (from the list). */
    @Test
    public void longPressCopiesAndDeletes() throws Exception {
        Chat2Activity chat = openChat().get();
        receive(chat, contactId, "1", "第一条");
        receive(chat, contactId, "1", "第二条");
        sheetItem(chat, 1, "复制").performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第二条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        sheetItem(chat, 0, "删除").performClick();
        assertEquals("[第二条]", shown(chat).toString());
    }

    /** Long-presses the text of message row {@code row} and answers the item {@code label} of the sheet. */
    private static View sheetItem(Chat2Activity chat, int row, String label) {
        shown(chat);
        ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
        list.getChildAt(row + 1).findViewById(R.id.tv_text).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no " + label);
    }
}
