/*
 * Robolectric tests of HomeActivity after a sign-in against `server`. They cover the tab bar built
 * from the server's reply, the pages the ViewPager's adapter creates for it, the first start's
 * contacts, IM and push setup, a restart through MainActivity, the sign-in-timeout dialog and the
 * retry dialog. The helper `tabs` waits until lin1 has children and joins their text1 labels with
 * commas, so each test uses it both as a barrier and as a check on the labels. Between activity
 * launches the tests change `server.sessions` and `server.users` to drive the refusal paths, so
 * the order of those changes relative to `buildActivity` is what each test depends on.
 */
package com.dorsalix.powerm3;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.UserSign;
import com.dorsalix.powerm3.view.fragment.MainFragment;
import com.dorsalix.powerm3.view.fragment.MainMessage;
import com.dorsalix.powerm3.view.fragment.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;
import powerplat.PowerPlatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen after sign-in, against the stand-in. */
public class HomeTest extends AppTest {

    /**
     * ID of the signed-in user on the server. The documents URL, RongIMClient's current user and
     * the new session are compared with it, and the push alias is this value with its dashes
     * removed.
     */
    private static final String HUMANID = "3f2a9c1e-5b7d-4e21-9a0c-6d8e1f2b3c4d";

    /** Waits for the tab bar from the server and answers its labels. */
    private static String tabs(HomeActivity home) throws Exception {
        final LinearLayout bar = home.findViewById(R.id.lin1);
        // The bar is only filled once the server answers, so reading labels before any child
        // exists would give an empty string.
        waitFor(() -> bar.getChildCount() > 0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Puts a comma only between labels, so four tabs give "首页,文档,消息,设置" with no leading or
            // trailing comma.
            b.append(b.length() > 0 ? "," : "").append(label(bar, i).getText());
        }
        return b.toString();
    }

    /**
     * Each tab child keeps its caption in R.id.text1; returning the TextView lets callers read its
     * text or its current colour.
     */
    private static TextView label(LinearLayout bar, int i) {
        return bar.getChildAt(i).findViewById(R.id.text1);
    }

    /** The server's tab bar with its pages; a tap switches page and tab colours. */
    @Test
    public void homeShowsServerTabsAndSwitches() throws Exception {
        HomeActivity home = signIn("zhangwei", "123456");
        assertEquals("首页,文档,消息,设置", tabs(home));
        ViewPager pager = home.findViewById(R.id.viewPage);
        // Expected page class per tab index. Indexes 0 and 1 are both MainFragment and differ only
        // by the "url" argument checked below.
        Class<?>[] pages = {MainFragment.class, MainFragment.class, MainMessage.class, Setting.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], pager.getAdapter().instantiateItem(pager, i).getClass());
        }
        // With a single signed-in user there is one session, and its project is the one the
        // documents page must carry.
        String project = server.sessions.values().iterator().next().project;
        // The second page's URL is the server URL plus the docs path, with epsprojid and humanid
        // as query parameters.
        assertEquals(server.url() + "/WebCenter/Page/docs?epsprojid=" + project + "&humanid=" + HUMANID,
                ((MainFragment) pager.getAdapter().instantiateItem(pager, 1)).getArguments().getString("url"));
        LinearLayout bar = home.findViewById(R.id.lin1);
        int on = home.getResources().getColor(R.color.tab_text_on);
        int off = home.getResources().getColor(R.color.text_color);
        // Tab 0 starts out selected, so it carries the tab_text_on colour before any click.
        assertEquals(on, label(bar, 0).getCurrentTextColor());
        // A click on child 2 must move the pager to item 2, colour that tab on and turn tab 0 back
        // to text_color.
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(on, label(bar, 2).getCurrentTextColor());
        assertEquals(off, label(bar, 0).getCurrentTextColor());
    }

    /** The first home fills the contacts table, connects the IM kit and sets the push alias; a later one does not fetch contacts again. */
    @Test
    public void firstHomeFetchesContactsImAndPush() throws Exception {
        // The push alias is cleared and IM is disconnected first, so the waits below pass only if
        // this HomeActivity start sets them again.
        JPushInterface.deleteAlias(null, 0);
        RongIMClient.getInstance().disconnect();
        final DbHelper db = MainApplication.getDbHelper();
        HomeActivity home = signIn("zhangwei", "123456");
        // The contacts table is filled asynchronously; search may return null or an empty list
        // until then, so both are excluded.
        waitFor(() -> db.search(DBUserListBean.class) != null && !db.search(DBUserListBean.class).isEmpty());
        // One stored row per server user.
        assertEquals(server.users.size(), db.search(DBUserListBean.class).size());
        tabs(home);
        // RongIMClient keeps the connected user in the private field currentUserId, which is read
        // here by reflection.
        Field user = RongIMClient.class.getDeclaredField("currentUserId");
        user.setAccessible(true);
        waitFor(() -> HUMANID.equals(user.get(RongIMClient.getInstance())));
        assertEquals(HUMANID.replace("-", ""), JPushInterface.getAlias());

        // A user is removed before a second HomeActivity starts. Because the table keeps its old
        // size (server count + 1), the later start did not fetch contacts again.
        server.users.remove("lina");
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tabs(later);
        assertEquals(server.users.size() + 1, db.search(DBUserListBean.class).size());
    }

    /** A later start resets the stored session and shows the same tabs; a refused one shows 登录超时 and OK leads back to the site screen. */
    @Test
    public void laterStartResetsSession() throws Exception {
        tabs(signIn("zhangwei", "123456"));
        // Clearing every session makes the stored session unknown to the server, so the next start
        // has to sign in again.
        server.sessions.clear();
        // On a later launch MainActivity forwards to HomeActivity instead of showing the site
        // screen; the forwarded intent is then run as is.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("首页,文档,消息,设置", tabs(Robolectric.buildActivity(HomeActivity.class, next).setup().get()));
        // Starting the forwarded home creates one new session, and it belongs to HUMANID.
        assertEquals(HUMANID, server.sessions.values().iterator().next().user.getString("ID"));

        // A changed password makes the stored credentials fail, so the next HomeActivity receives
        // a refusal.
        server.users.get("zhangwei").put("PASSWORD", "changed");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The timeout dialog appears only after the failed request returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_text)).getText().toString().startsWith("登录超时"));
        // Pressing OK goes back to MainActivity and removes the stored user and the sign-in
        // record, so both searches return null.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(MainApplication.getDbHelper().search(UserBean.class));
        assertNull(MainApplication.getDbHelper().search(SignInMessageBean.class));
    }

    /** A refused tab bar offers a retry that loads it; a start whose stored user is gone still comes up. */
    @Test
    public void failedTabBarRetriesAndLostUserStarts() throws Exception {
        // UserSign is driven directly with the site and credentials as extras, so no HomeActivity
        // is built yet. The wait ends once UserSign has started its next screen, which means the
        // sign-in succeeded.
        final UserSign sign = Robolectric.buildActivity(UserSign.class, new Intent(MainApplication.getContext(), UserSign.class)
                .putExtra("SiteUrl", server.url()).putExtra("uName", "zhangwei").putExtra("uPassWord", "123456")).setup().get();
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        // Sessions are copied so they can be put back after the home's first requests have failed.
        Map<String, PowerPlatServer.Session> sessions = new HashMap<>(server.sessions);
        server.sessions.clear(); // the home's requests find the session gone
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Isok_Dialog is the retry dialog the home shows when its tab bar request is refused.
        waitFor(() -> home.Isok_Dialog.isShowing());
        // Sessions are restored before the retry click, so the retry's request succeeds and the
        // four tabs load.
        server.sessions.putAll(sessions);
        home.IsokDialog_btn_Jump.performClick();
        assertEquals("首页,文档,消息,设置", tabs(home));
        assertFalse(home.Isok_Dialog.isShowing());

        // With the UserBean table dropped, a new HomeActivity must still load its tabs; `tabs`
        // would not return if the bar stayed empty.
        MainApplication.getDbHelper().drop(UserBean.class);
        tabs(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }
}
