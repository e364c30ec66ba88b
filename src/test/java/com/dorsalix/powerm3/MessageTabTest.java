/*
 * Robolectric tests of the home's message tab (MainMessage), which holds Message and Contacts
 * child fragments, and of the screens it opens: SearchUser, CreateGroup, ConversationActivity,
 * OperationDiscussion and UserDetails. Each test signs in, reaches the tab through `messageTab`,
 * and drives views by clicks, touch events and Instrumentation lifecycle calls. Asynchronous
 * results are awaited with `waitFor`, and queued main-looper work is run with `idle`. Static
 * helpers find fragments and views by type, read contact rows as SortModel names and headers, and
 * measure the window at a fixed 480x800 so the side bar and list have real sizes. NATIVE graphics
 * mode draws real bitmaps, which the avatar pixel check needs.
 */
package com.dorsalix.powerm3;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.tool.TextDialog;
import com.dorsalix.powerm3.tool.sortListView.SideBar;
import com.dorsalix.powerm3.tool.sortListView.SortModel;
import com.dorsalix.powerm3.view.activity.ConversationActivity;
import com.dorsalix.powerm3.view.activity.CreateGroup;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.OperationDiscussion;
import com.dorsalix.powerm3.view.activity.SearchUser;
import com.dorsalix.powerm3.view.activity.UserDetails;
import com.dorsalix.powerm3.view.fragment.Contacts;
import com.dorsalix.powerm3.view.fragment.MainMessage;
import com.dorsalix.powerm3.view.fragment.Message;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.ConversationView;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab, contacts, search, groups, conversations and user details. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTabTest extends AppTest {

    /** 消息/通讯录 switch pages and colours; the + popup's rows open CreateGroup and SearchUser; recreated, still one page at a time. */
    @Test
    public void messageTabSwitchesPagesAndPopupOpensScreens() throws Exception {
        HomeActivity home = signIn("zhangwei", "123456");
        MainMessage tab = messageTab(home);
        TextView item1 = tab.getView().findViewById(R.id.btn_item1);
        TextView item2 = tab.getView().findViewById(R.id.btn_item2);
        // The message page starts visible and the contacts page hidden.
        Fragment message = frag(tab.getChildFragmentManager(), Message.class);
        Fragment contacts = frag(tab.getChildFragmentManager(), Contacts.class);
        assertTrue(!message.isHidden() && contacts.isHidden());
        item2.performClick();
        idle();
        assertTrue(message.isHidden() && !contacts.isHidden());
        assertEquals(ContextCompat.getColor(home, R.color.text_on), item2.getCurrentTextColor());
        // The inactive item's text is plain opaque white.
        assertEquals(0xffffffff, item1.getCurrentTextColor());
        item1.performClick();
        idle();
        assertTrue(!message.isHidden() && contacts.isHidden());
        assertEquals(ContextCompat.getColor(home, R.color.text_on), item1.getCurrentTextColor());

        // The + menu's PopupWindow lives in the private field popupwindowList; reflection gives
        // the same instance the button shows.
        Field f = MainMessage.class.getDeclaredField("popupwindowList");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(tab);
        ListView rows = (ListView) popup.getContentView();
        tab.getView().findViewById(R.id.btn_addMeun).performClick();
        assertTrue(popup.isShowing());
        // While the popup shows, the window is dimmed to alpha 0.3. A row click closes the popup
        // and restores alpha 1.
        assertEquals(0.3f, home.getWindow().getAttributes().alpha, 0.01f);
        // Row 0 opens CreateGroup and row 1 opens SearchUser.
        rows.performItemClick(null, 0, 0);
        assertEquals(CreateGroup.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0.01f);
        tab.getView().findViewById(R.id.btn_addMeun).performClick();
        rows.performItemClick(null, 1, 1);
        assertEquals(SearchUser.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // recreated from its saved state (a configuration change): one page at a time, the restored ones
        Bundle state = new Bundle();
        // Saves state and builds a new HomeActivity with setup(state), as a configuration change
        // would. `hidden` lists every child fragment, so [false, true] shows exactly two pages
        // with only the message page visible.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        final HomeActivity again = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup(state).get();
        // The wait continues until the bar has more than two tabs, so child 2, the message tab,
        // exists for `messageTab` to click.
        waitFor(() -> ((ViewGroup) again.findViewById(R.id.lin1)).getChildCount() > 2);
        tab = messageTab(again);
        assertEquals(Arrays.asList(false, true), hidden(tab));
        tab.getView().findViewById(R.id.btn_item2).performClick();
        idle();
        assertEquals(Arrays.asList(true, false), hidden(tab));
    }

    /** Conversations opened in this run are listed newest first when the page comes back; a tap reopens one. */
    @Test
    public void messagePageListsConversationsNewestFirst() throws Exception {
        HomeActivity home = signIn("zhangwei", "123456");
        MainMessage tab = messageTab(home);
        ListView contacts = contactsList(tab);
        // Chats are opened with 李娜 first and then 王芳, so the newest-first list must show 王芳 at
        // index 0.
        tapContact(home, contacts, "李娜");
        tapContact(home, contacts, "王芳");
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        // Pause then resume makes the message page show the conversations opened meanwhile.
        ins.callActivityOnPause(home);
        ins.callActivityOnResume(home);
        idle();
        ListView list = frag(tab.getChildFragmentManager(), Message.class).getView().findViewById(R.id.lv_conversation);
        assertEquals("王芳", ((Conversation) list.getAdapter().getItem(0)).getConversationTitle());
        assertEquals("李娜", ((Conversation) list.getAdapter().getItem(1)).getConversationTitle());
        list.performItemClick(null, 1, 1);
        // Index 1 is 李娜, whose target id is U1002.
        assertEquals("U1002", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    /** Contacts sorted with letter headers, # last; pull down replaces the table; side bar jumps (touched before the load, it does nothing); tap opens the chat. */
    @Test
    public void contactsSortedRefreshedJumpAndOpenChat() throws Exception {
        HomeActivity home;
        MainMessage tab;
        // Holding this DbHelper's monitor blocks any code that synchronizes on the same object
        // until the block ends, so the side bar is touched before the contacts are loaded.
        synchronized (MainApplication.getDbHelper()) { // the contacts are not loaded yet when the side bar is touched
            home = signIn("zhangwei", "123456");
            tab = messageTab(home);
            tab.getView().findViewById(R.id.btn_item2).performClick();
            idle();
            // Measures and lays out the window so the side bar has a real height for the touch
            // coordinates.
            layout(home);
            SideBar bar = frag(tab.getChildFragmentManager(), Contacts.class).getView().findViewById(R.id.sidrbar);
            bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f));
            bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, bar.getHeight() / 2f));
        }
        final ListView list = contactsList(tab);
        // Seven seeded contacts sorted by initial letter, with the name starting with a digit
        // last.
        assertEquals(Arrays.asList("陈静", "李娜", "刘洋", "王芳", "张伟", "赵磊", "3号客服"), names(list));
        // A header shows only on the first row of its letter group: 刘洋 follows 李娜 under L and 赵磊
        // follows 张伟 under Z, so both are blank.
        assertEquals(Arrays.asList("C", "L", "", "W", "Z", "", "#"), headers(list));

        // Thirteen new users plus the seven seeded give the 20 rows the refresh waits for.
        String[] more = {"周杰", "吴磊", "孙丽", "钱进", "郑爽", "冯巩", "褚明", "蒋欣", "韩雪", "杨幂", "秦岚", "许晴", "何炅"};
        for (int i = 0; i < more.length; i++) {
            server.users.put("n" + i, new JSONObject().fluentPut("ID", "N" + i).fluentPut("ACCOUNT", "n" + i)
                    .fluentPut("NAME", more[i]).fluentPut("HEADSMALL", "h03").fluentPut("EMAIL", ""));
        }
        // Renaming an existing user checks that a refresh replaces the table: afterwards only 王芳芳
        // may appear, not 王芳.
        server.users.get("wangfang").put("NAME", "王芳芳");
        View pull = frag(tab.getChildFragmentManager(), Contacts.class).getView().findViewById(R.id.custom_view);
        // Pull-down gesture: press near the top, drag down to y=300, release.
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 20));
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 60));
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
        waitFor(() -> list.getAdapter().getCount() == 20);
        List<DBUserListBean> rows = MainApplication.getDbHelper().search(DBUserListBean.class);
        assertEquals(20, rows.size());
        assertTrue(names(list).contains("王芳芳") && !names(list).contains("王芳"));

        layout(home);
        SideBar bar = frag(tab.getChildFragmentManager(), Contacts.class).getView().findViewById(R.id.sidrbar);
        // The side bar is split into 27 equal slots (A–Z then #). 22.5 slots down is the middle of
        // slot 22, which is W (A=0).
        float y = bar.getHeight() / 27f * 22.5f; // W
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, y));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, y));
        layout(home);
        // After the jump, the first visible row is the first W contact.
        assertEquals("王芳芳", ((SortModel) list.getAdapter().getItem(list.getFirstVisiblePosition())).getName());

        // Tapping the row opens a chat. The intent carries a URI rather than a component, so
        // resolveActivity is used to find its target.
        list.performItemClick(null, list.getFirstVisiblePosition(), 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                home.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("王芳芳", title(conversation));
        // U1003 is wangfang's ID, unchanged by the rename.
        assertEquals("U1003", chat.getData().getQueryParameter("targetId"));
    }

    /** A typed name shows the stand-in's matches sorted; no match shows 未找到数据; a tap opens the chat. */
    @Test
    public void searchShowsSortedMatchesOrNotFound() throws Exception {
        signIn("zhangwei", "123456");
        SearchUser search = Robolectric.buildActivity(SearchUser.class).setup().get();
        EditText key = search.findViewById(R.id.editText);
        final ListView list = search.findViewById(R.id.listView);
        key.setText("l");
        search.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> list.getAdapter() != null);
        // The key "l" matches three contacts, shown sorted.
        assertEquals(Arrays.asList("李娜", "刘洋", "赵磊"), names(list));
        key.setText("nobody");
        // The keyboard search action starts the same search as the OK button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "未找到数据".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match only shows the toast and leaves the previous three results in the
        // list.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals("U1004", chat.getData().getQueryParameter("targetId"));
        assertEquals("刘洋", chat.getData().getQueryParameter("title"));
    }

    /** The stand-in creates the group and the group chat opens; a refused name shows the dialog. */
    @Test
    public void createGroupOpensChatOrShowsRefusal() throws Exception {
        signIn("zhangwei", "123456");
        final CreateGroup create = Robolectric.buildActivity(CreateGroup.class).setup().get();
        ((EditText) create.findViewById(R.id.editText)).setText("项目例会");
        create.findViewById(R.id.tv_right).performClick();
        // CreateGroup finishes once the server has created the group and the chat is started.
        waitFor(create::isFinishing);
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals("/conversation/group", chat.getData().getPath());
        // server.groups maps each group id to its name, so the id in the chat URI must map to the
        // typed name.
        assertEquals("项目例会", server.groups.get(chat.getData().getQueryParameter("targetId")));
        assertEquals("项目例会", chat.getData().getQueryParameter("title"));

        final CreateGroup again = Robolectric.buildActivity(CreateGroup.class).setup().get();
        ((EditText) again.findViewById(R.id.editText)).setText("项目例会");
        again.findViewById(R.id.tv_right).performClick();
        // Creating a second group with the same name is refused. The result is a TextDialog, the
        // group count stays 1 and the screen stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("抱歉，群组创建失败。", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        assertFalse(again.isFinishing());
        assertEquals(1, server.groups.size());
    }

    /** The title; a portrait opens UserDetails with that contact; a discussion's icon opens its management, whose results retitle or close the chat. */
    @Test
    public void conversationPortraitAndDiscussionResults() throws Exception {
        HomeActivity home = signIn("zhangwei", "123456");
        // Contacts must be stored before the portrait click, so UserDetails can receive the
        // sender's stored record.
        waitFor(() -> MainApplication.getDbHelper().search(DBUserListBean.class) != null);
        RongIM.getInstance().startPrivateChat(home, "U1003", "王芳");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("王芳", title(chat));
        assertEquals(View.GONE, chat.findViewById(R.id.tv_right_img).getVisibility());
        // The kit's view tree is searched depth first for the first ConversationView, then for its
        // EditText and Button.
        ConversationView view = find(chat.getWindow().getDecorView(), ConversationView.class);
        find(view, EditText.class).setText("明天开会");
        find(view, Button.class).performClick();
        idle();
        // Sent messages sit in a LinearLayout inside the view's first child, a ScrollView. Each
        // row's first child is the portrait, which shows the sender's name.
        LinearLayout messages = (LinearLayout) ((ScrollView) view.getChildAt(0)).getChildAt(0);
        View portrait = ((ViewGroup) messages.getChildAt(0)).getChildAt(0);
        assertEquals("张伟", ((TextView) portrait).getText().toString());
        portrait.performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserDetails.class.getName(), details.getComponent().getClassName());
        // UserDetails receives the sender's DBUserListBean under "data".
        assertEquals("zhangwei", ((DBUserListBean) details.getSerializableExtra("data")).getACCOUNT());

        // One-element array so the anonymous callback can hand out the new discussion id.
        final String[] id = new String[1];
        RongIMClient.getInstance().createDiscussion("周例会", Arrays.asList("U1002", "U1003"), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                id[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Runs the queued callback so id[0] is set before it is used.
        idle();
        RongIM.getInstance().startConversation(home, Conversation.ConversationType.DISCUSSION, id[0], "周例会");
        ActivityController<ConversationActivity> group = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        idle();
        View icon = group.get().findViewById(R.id.tv_right_img);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent manage = shadowOf(group.get()).getNextStartedActivity();
        assertEquals(OperationDiscussion.class.getName(), manage.getComponent().getClassName());
        assertEquals(id[0], manage.getStringExtra("discussionId"));
        // The management screen receives the discussion id and a member list of three entries.
        assertEquals(3, manage.getStringArrayListExtra("data").size());

        // The discussion is renamed first, so the RefreshCode result below must make the chat
        // re-read the title as 月例会 and stay open.
        RongIM.getInstance().setDiscussionName(id[0], "月例会", new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        shadowOf(group.get()).receiveResult(manage, Activity.RESULT_OK, new Intent().putExtra("code", ConversationActivity.RefreshCode));
        idle();
        assertEquals("月例会", title(group.get()));
        assertFalse(group.get().isFinishing());
        // An EndCode result closes the chat.
        shadowOf(group.get()).receiveResult(manage, Activity.RESULT_OK, new Intent().putExtra("code", ConversationActivity.EndCode));
        assertTrue(group.get().isFinishing());
    }

    /** Name, id and account; the avatar comes only with the session cookie; send message opens the chat. */
    @Test
    public void userDetailsShowsContactAndAvatar() throws Exception {
        signIn("zhangwei", "123456");
        waitFor(() -> MainApplication.getDbHelper().search(DBUserListBean.class) != null);
        // Looks up the stored contact by its userID column.
        DBUserListBean lina = MainApplication.getDbHelper().searchOne_condition(DBUserListBean.class, "userID", "U1002");
        UserDetails details = Robolectric.buildActivity(UserDetails.class,
                new Intent().putExtra("data", lina)).setup().get();
        assertEquals("李娜", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("U1002", ((TextView) details.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("lina", ((TextView) details.findViewById(R.id.tv_AccountNumber)).getText().toString());
        final ImageView avatar = details.findViewById(R.id.u_icon);
        // h02 is seeded as a plain #64B5F6 picture (shown as RGB_565); the stand-in gives it only to a signed-in session
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0), 0x64b5f6));
        details.findViewById(R.id.btn_SendMessage).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("U1002", chat.getData().getQueryParameter("targetId"));
    }

    // ---- shared steps ----

    private MainMessage messageTab(HomeActivity home) throws Exception {
        // Waits until HomeActivity has added MainMessage, clicks tab 2 to show it, then runs
        // queued work so its view exists.
        final FragmentManager fm = home.getSupportFragmentManager();
        waitFor(() -> frag(fm, MainMessage.class) != null);
        ((ViewGroup) home.findViewById(R.id.lin1)).getChildAt(2).performClick();
        idle();
        return frag(fm, MainMessage.class);
    }

    /** Whether each page of the message tab is hidden, message page first. */
    private static List<Boolean> hidden(MainMessage tab) {
        // Lists hidden flags in the order the child FragmentManager returns its fragments.
        List<Boolean> hidden = new java.util.ArrayList<>();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            hidden.add(f.isHidden());
        }
        return hidden;
    }

    private ListView contactsList(MainMessage tab) throws Exception {
        final ListView list = frag(tab.getChildFragmentManager(), Contacts.class).getView().findViewById(R.id.listView);
        // Ready only once the adapter has the seven seeded contacts.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        return list;
    }

    /**
     * The intent the tap starts is taken off the queue, so a later getNextStartedActivity sees
     * only later starts.
     */
    private void tapContact(HomeActivity home, ListView list, String name) {
        list.performItemClick(null, names(list).indexOf(name), 0);
        shadowOf(home).getNextStartedActivity();
    }

    static List<String> names(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The letter header each row shows, "" where it has none. */
    static List<String> headers(ListView list) {
        List<String> headers = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView header = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_catalog);
            headers.add(header.getVisibility() == View.VISIBLE ? header.getText().toString() : "");
        }
        return headers;
    }

    /**
     * Returns the first fragment of the given type, or null if there is none yet; callers wait on
     * that null.
     */
    static <T> T frag(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search: the view itself, then each child in turn; null if none
     * matches.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Exact 480x800 measure and layout of the decor view, so getHeight and getFirstVisiblePosition
     * have real values in tests.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8, 16) and ignores alpha. For example,
     * 0xff60b4f0 against 0x64b5f6 differs by 4, 1 and 6, all within 8, so it is near.
     */
    private static boolean near(int color, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((color >> shift & 0xff) - (rgb >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * A single-pointer event whose down time equals its event time, with no meta keys.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
