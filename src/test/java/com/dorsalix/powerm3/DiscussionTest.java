/*
 * Drives a discussion's management screen, and the add, delete and rename screens it opens, end to
 * end under Robolectric against the IM client and the test server. seed signs in and creates the
 * discussion, openChat shows its chat, and manage opens OperationDiscussion from the chat's icon
 * and polls until the grid is filled. Each child screen is built from the intent its parent
 * started for result, and that intent is kept in requests. back later hands the child's result to
 * the parent with that intent. frames advances the main looper by 100 ms so that callbacks and
 * layouts posted there run.
 */
package com.dorsalix.powerm3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.DBMessageSettingBean;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.tool.sortListView.SideBar;
import com.dorsalix.powerm3.tool.sortListView.SortModel;
import com.dorsalix.powerm3.view.activity.ConversationActivity;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.OperationDiscussion;
import com.dorsalix.powerm3.view.activity.OperationDiscussionAddUser;
import com.dorsalix.powerm3.view.activity.OperationDiscussionDeleteUser;
import com.dorsalix.powerm3.view.activity.ReInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Managing a discussion from its chat (OperationDiscussion and the screens it opens). */
public class DiscussionTest extends AppTest {

    /**
     * The signed-in user's IM id; it comes first in each member list, ahead of the seeded members.
     */
    private static final String ME = "3f2a9c1e-5b7d-4e21-9a0c-6d8e1f2b3c4d";
    /**
     * Set by seed; openChat starts conversations from it, so seed must run first.
     */
    private HomeActivity home;
    /**
     * Maps each child screen to the intent that started it, so back can return the result against
     * the same request.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Discussion management through the screens: grid, add, delete, rename, show-names switch, clear, quit. */
    @Test
    public void managingADiscussion() throws Exception {
        final String id = seed("U1002", "U1003");
        // Sending a message gives the chat a text row whose sender name can be checked.
        DiscussionTest.<Message>im(cb -> RongIMClient.getInstance().sendMessage(Conversation.ConversationType.DISCUSSION, id, TextMessage.obtain("大家好"), cb));
        ConversationActivity chat = openChat(id);
        // Sender names show by default.
        assertTrue(shows(chat.getWindow().getDecorView(), "张伟"));

        // Three members (the user plus two) give five cells: the members, then the add and delete
        // tiles.
        OperationDiscussion op = manage(chat, 3);
        assertEquals(Arrays.asList("张伟", "李娜", "王芳", "", ""), cells(op));
        // The add tile sits right after the members, at cell 3.
        OperationDiscussionAddUser add = openTouchingSideBar(op, 3, OperationDiscussionAddUser.class);
        tap(list(add), "赵磊");
        // The button counts the picks: one contact chosen shows 1.
        assertEquals("确定(1)", button(add).getText().toString());
        button(add).performClick();
        back(op, add);
        back(chat, op);
        // The added contact's id is appended after the existing members.
        assertEquals(Arrays.asList(ME, "U1002", "U1003", "U1006"), discussion(id).getMemberIdList());

        op = manage(chat, 4);
        assertEquals(Arrays.asList("张伟", "李娜", "王芳", "赵磊", "", ""), cells(op));
        // With four members the delete tile is cell 5.
        OperationDiscussionDeleteUser del = openTouchingSideBar(op, 5, OperationDiscussionDeleteUser.class);
        ListView members = list(del);
        tap(members, "张伟");
        // Tapping the user's own row picks nothing, so the button stays hidden.
        assertEquals(View.GONE, button(del).getVisibility());
        tap(members, "李娜");
        button(del).performClick();
        back(op, del);
        back(chat, op);
        assertEquals(Arrays.asList(ME, "U1003", "U1006"), discussion(id).getMemberIdList());

        op = manage(chat, 3);
        row(op, 1).performClick();
        ReInfo re = child(op, ReInfo.class);
        EditText name = re.findViewById(R.id.edit);
        // An empty name is refused with a toast, and the screen stays open.
        name.setText("");
        button(re).performClick();
        assertEquals("昵称不能为空!!", ShadowToast.getTextOfLatestToast());
        name.setText("桥梁讨论组");
        button(re).performClick();
        back(op, re);
        back(chat, op);
        assertEquals("桥梁讨论组", discussion(id).getName());
        // Once the results are back, both the discussion and the chat's title carry the new name.
        assertEquals("桥梁讨论组", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        op = manage(chat, 3);
        ToggleButton showNames = row(op, 2).findViewById(R.id.mTogBtn);
        assertTrue(showNames.isChecked());
        showNames.performClick();
        // Switching it off stores false in this discussion's message setting row.
        assertFalse(MainApplication.getDbHelper().search_condition(DBMessageSettingBean.class, "targetId", id).get(0).isShowUserName());
        op.finish();
        chat.finish();
        chat = openChat(id);
        // After reopening the chat, the message text still shows but its sender name does not.
        assertTrue(shows(chat.getWindow().getDecorView(), "大家好"));
        assertFalse(shows(chat.getWindow().getDecorView(), "张伟"));

        op = manage(chat, 3);
        row(op, 3).performClick();
        // Row 3 clears the history once its dialog is confirmed; the screen then finishes and the
        // IM returns no messages.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Jump).performClick();
        assertTrue(op.isFinishing());
        List<Message> history = im(cb -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.DISCUSSION, id, cb));
        assertTrue(history.isEmpty());

        op = manage(chat, 3);
        row(op, 4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Jump).performClick();
        back(chat, op);
        // Quitting through row 4 also finishes the chat once the result reaches it. The discussion
        // is then gone, so the lookup gets null.
        assertTrue(chat.isFinishing());
        assertNull(discussion(id));
    }

    /** Adding: members stay marked and cannot be picked; a tap counts on the button; the 501st pick is refused. */
    @Test
    public void addSelectionRules() throws Exception {
        // 505 extra users on the server take the pickable contacts past the 500 limit.
        for (int i = 0; i < 505; i++) {
            server.users.put("user" + i, new JSONObject().fluentPut("ID", "X" + i).fluentPut("ACCOUNT", "user" + i)
                    .fluentPut("NAME", String.format("user%03d", i)).fluentPut("HEADSMALL", "h01").fluentPut("EMAIL", ""));
        }
        String id = seed("U1002");
        OperationDiscussion op = manage(openChat(id), 2);
        // With two members the add tile is at cell 2.
        grid(op).performItemClick(null, 2, 2);
        OperationDiscussionAddUser add = child(op, OperationDiscussionAddUser.class);
        ListView contacts = list(add);
        int lina = tap(contacts, "李娜");
        // The row's view index is its list position minus the first visible position.
        CheckBox marked = contacts.getChildAt(lina - contacts.getFirstVisiblePosition()).findViewById(R.id.cb_sort);
        // An existing member stays checked and disabled, and tapping it picks nothing.
        assertTrue(marked.isChecked() && !marked.isEnabled());
        assertEquals(View.GONE, button(add).getVisibility());

        // Taps user000 to user500, which is 501 contacts. The last tap is refused: the count stays
        // at 500 and a warning dialog shows.
        for (int i = 0; i <= 500; i++) {
            tap(contacts, String.format("user%03d", i));
        }
        assertEquals("确定(500)", button(add).getText().toString());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("讨论组最多同时支持500人", ((TextView) warning.findViewById(R.id.tv_text)).getText().toString());
        // Tapping a picked contact unpicks it, which frees room for user500.
        tap(contacts, "user000");
        assertEquals("确定(499)", button(add).getText().toString());
        tap(contacts, "user500");
        button(add).performClick();
        back(op, add);
        List<String> now = discussion(id).getMemberIdList();
        // 2 members plus 500 picks give 502.
        assertEquals(502, now.size());
        assertTrue(now.contains("X500") && !now.contains("X0"));
    }

    /**
     * Grid: members found among the contacts (others left out), then add, then delete; a member opens a private chat.
     * With no contacts stored (their table not made yet) the screen still fills in, with no member.
     */
    @Test
    public void gridPositions() throws Exception {
        // U9999 is not among the contacts, so the grid leaves it out.
        String id = seed("U1003", "U9999", "U1002");
        ConversationActivity chat = openChat(id);
        OperationDiscussion op = manage(chat, 3);
        // Cells follow member order: the user, then U1003, then U1002.
        assertEquals(Arrays.asList("张伟", "王芳", "李娜", "", ""), cells(op));
        grid(op).performItemClick(null, 2, 2);
        Intent privateChat = shadowOf(op).getNextStartedActivity();
        // A member cell starts a private conversation URI that carries that member's id and uses
        // the name as the title.
        assertEquals("rong://com.dorsalix.powerm3/conversation/private?targetId=U1002&title=%E6%9D%8E%E5%A8%9C",
                privateChat.getData().toString());
        grid(op).performItemClick(null, 3, 3);
        assertEquals(OperationDiscussionAddUser.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
        grid(op).performItemClick(null, 4, 4);
        assertEquals(OperationDiscussionDeleteUser.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());

        // Dropping the contacts table leaves no members to show, yet the screen still loads its
        // settings rows with the switch checked.
        MainApplication.getDbHelper().drop(DBUserListBean.class);
        op = manage(chat, 0);
        assertTrue(((ToggleButton) row(op, 2).findViewById(R.id.mTogBtn)).isChecked());
    }

    /** Signs in as zhangwei and, once the contacts and the IM connection are there, seeds a discussion he created. */
    private String seed(final String... members) throws Exception {
        home = signIn("zhangwei", "123456");
        final String[] id = new String[1];
        // Polls until contacts are stored, then creates the discussion; the one-element array lets
        // the callback set the id.
        waitFor(() -> {
            List<DBUserListBean> contacts = MainApplication.getDbHelper().search(DBUserListBean.class);
            if (id[0] == null && contacts != null && !contacts.isEmpty()) {
                RongIMClient.getInstance().createDiscussion("项目讨论组", Arrays.asList(members), new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String s) {
                        id[0] = s;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
            }
            return id[0] != null;
        });
        return id[0];
    }

    private ConversationActivity openChat(String id) {
        RongIM.getInstance().startConversation(home, Conversation.ConversationType.DISCUSSION, id, "项目讨论组");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        //Robolectric's windows stay GONE: the chat's window appears as on a device, and the IM kit's view loads the messages
        chat.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Runs what the visibility change posted, so the messages load and render.
        frames();
        return chat;
    }

    /** The chat's group icon, then waits until the grid shows the members and the two tiles. */
    private OperationDiscussion manage(ConversationActivity chat, final int members) throws Exception {
        chat.findViewById(R.id.tv_right_img).performClick();
        // The management screen is built from the intent the chat started for result.
        final OperationDiscussion op = child(chat, OperationDiscussion.class);
        waitFor(() -> {
            frames();
            // Waits for the members plus the add and delete tiles: 3 members means 5 cells.
            return grid(op).getChildCount() == members + 2;
        });
        return op;
    }

    /** Opens the add or delete screen from grid cell {@code cell} and touches its side bar while its list is still loading (the database held). */
    private <T extends Activity> T openTouchingSideBar(OperationDiscussion op, int cell, Class<T> type) {
        // Any code that synchronizes on the same DbHelper waits until this block ends. So the side
        // bar is pressed and released at its middle before such loading can finish.
        synchronized (MainApplication.getDbHelper()) {
            grid(op).performItemClick(null, cell, cell);
            T child = child(op, type);
            frames();
            SideBar bar = child.findViewById(R.id.sidrbar);
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, bar.getHeight() / 2f, 0));
            return child;
        }
    }

    private <T extends Activity> T child(Activity parent, Class<T> type) {
        // Takes the next intent the parent started for result, and fails unless it targets the
        // expected class.
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, intent).setup().get();
        requests.put(child, intent);
        return child;
    }

    /** The finished child's result handed to its parent, as the platform does. */
    private void back(Activity parent, Activity child) {
        // Lets posted work finish before checking that the child closed itself.
        frames();
        assertTrue(child.isFinishing());
        // Removing the entry keeps requests from holding on to finished screens.
        shadowOf(parent).receiveResult(requests.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        frames();
    }

    private static TextView button(Activity a) {
        return a.findViewById(R.id.tv_right);
    }

    private static GridView grid(Activity op) {
        return op.findViewById(R.id.gridView);
    }

    private static View row(Activity op, int position) {
        return ((RecyclerView) op.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Names under the grid's cells; the add and delete tiles have none. */
    private static List<String> cells(Activity op) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(op).getChildCount(); i++) {
            TextView name = grid(op).getChildAt(i).findViewById(R.id.tv_name);
            // A hidden name, as on the add and delete tiles, is recorded as an empty string.
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "");
        }
        return names;
    }

    private static ListView list(Activity a) throws Exception {
        final ListView list = a.findViewById(R.id.listView);
        // Waits until the screen has set an adapter, then lets the rows lay out.
        waitFor(() -> list.getAdapter() != null);
        frames();
        return list;
    }

    private static int tap(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks the first row with exactly this name and returns its position; the test fails
            // if no row matches.
            if (((SortModel) list.getItemAtPosition(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return i;
            }
        }
        fail(name);
        return -1;
    }

    private static boolean shows(View v, String text) {
        // Searches the view tree depth first for a shown TextView with exactly this text.
        if (v instanceof TextView && v.isShown()) {
            return ((TextView) v).getText().toString().equals(text);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Discussion discussion(final String id) {
        return im(cb -> RongIMClient.getInstance().getDiscussion(id, cb));
    }

    /** What the IM stand-in answers (null on an error). */
    private static <T> T im(Consumer<RongIMClient.ResultCallback<T>> call) {
        final List<T> got = new ArrayList<>();
        call.accept(new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                got.add(t);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        frames();
        // Only a success posted within these frames counts; an error or a slower answer gives
        // null.
        return got.isEmpty() ? null : got.get(0);
    }

    private static void frames() {
        // Advances the main looper by 100 ms of simulated time and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
