/*
 * Drives the site-address screen (MainActivity) and the sign-in screen (UserSign) under
 * Robolectric against the inherited `server`, checking toasts, the next started activity and the
 * rows DbHelper keeps. Sign-in answers arrive asynchronously, so tests poll with waitFor before
 * asserting. Tests lean on database state left by earlier steps: a stored sign-in sends a bare
 * MainActivity straight to Home, and the upgrade test rewrites the database and drops DbHelper's
 * static instance before restarting the application.
 */
package com.dorsalix.powerm3;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.LoginInfoBen;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.SiteUrlbean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.UserSign;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The site screen and sign-in, through MainActivity and UserSign against the stand-in. */
public class SignInTest extends AppTest {

    /**
     * Runs MainActivity through create, start and resume; with a null intent Robolectric supplies
     * its default one, so the screen sees no extras. Anything started during setup is read
     * afterwards from the shadow.
     */
    private MainActivity site(Intent in) {
        return Robolectric.buildActivity(MainActivity.class, in).setup().get();
    }

    /**
     * Opens UserSign directly, with the address under the "SiteUrl" key, the same key MainActivity
     * puts on the intent it starts.
     */
    private UserSign signScreen(String siteUrl) {
        Intent in = new Intent(MainApplication.getContext(), UserSign.class).putExtra("SiteUrl", siteUrl);
        return Robolectric.buildActivity(UserSign.class, in).setup().get();
    }

    /**
     * The click, not the typed text, starts validation and the sign-in request, so results show up
     * as a toast or a started activity.
     */
    private static void type(UserSign sign, String name, String password) {
        ((EditText) sign.findViewById(R.id.edit_uName)).setText(name);
        ((EditText) sign.findViewById(R.id.edit_PassWord)).setText(password);
        sign.findViewById(R.id.login).performClick();
    }

    /**
     * Peeks so the intent stays queued for later asserts; null until something is started, which
     * is what waitFor polls on.
     */
    private static String startedName(android.app.Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** An empty address is refused and the screen stays; a typed one opens its sign-in. */
    @Test
    public void siteScreenOpensSignInForTypedAddress() {
        MainActivity main = site(null);
        main.findViewById(R.id.btn_siteOk).performClick();
        assertEquals("请输入站点地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(main.isFinishing());

        ((EditText) main.findViewById(R.id.edit_siteUrl)).setText(" " + server.url() + "/ ");
        main.findViewById(R.id.btn_siteOk).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSign.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url(), next.getStringExtra("SiteUrl"));
    }

    /** siteUrl extras go to sign-in (signing in by themselves with both credentials); a stored sign-in opens Home. */
    @Test
    public void extrasAndStoredSignInSkipSiteScreen() throws Exception {
        // The extra key is "siteUrl" here but "SiteUrl" on the forwarded intent; setup alone
        // forwards to sign-in, and without credentials no name is passed on.
        MainActivity main = site(new Intent().putExtra("siteUrl", server.url()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(server.url(), next.getStringExtra("SiteUrl"));
        assertNull(next.getStringExtra("uName"));

        main = site(new Intent().putExtra("siteUrl", server.url()).putExtra("uName", "lina").putExtra("uPassWord", "lina2024"));
        // The intent MainActivity started is fed into a real UserSign, which signs in from its
        // extras without typing.
        final UserSign sign = Robolectric.buildActivity(UserSign.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> startedName(sign) != null);
        assertEquals(HomeActivity.class.getName(), startedName(sign));

        // No extras now, but the sign-in above is stored, so setup jumps to Home and finishes the
        // site screen.
        main = site(null);
        assertEquals(HomeActivity.class.getName(), startedName(main));
        assertTrue(main.isFinishing());
    }

    /** The site's title, subtitle and logo; a good sign-in stores site, user and sign-in and opens Home. */
    @Test
    public void signInStoresSiteUserAndOpensHome() throws Exception {
        final UserSign sign = signScreen(server.url());
        final ImageView logo = sign.findViewById(R.id.logo);
        // Ten-second wall-clock limit; each pass advances the emulated looper 100 ms and sleeps 10
        // ms of real time until the logo is a bitmap 16 pixels wide.
        long end = System.currentTimeMillis() + 10000;
        while (!(logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 16)) {
            // Picasso hands its result over after a delay on the emulated clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            assertFalse("logo not loaded", System.currentTimeMillis() > end);
        }
        assertEquals("工程项目管理平台", ((TextView) sign.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("移动办公 随时随地", ((TextView) sign.findViewById(R.id.tv_Name)).getText().toString());

        type(sign, "zhangwei", "123456");
        waitFor(() -> startedName(sign) != null);
        assertEquals(HomeActivity.class.getName(), startedName(sign));
        DbHelper db = MainApplication.getDbHelper();
        // The first key of server.sessions is taken as this sign-in's session, so the check
        // expects no other session ahead of it.
        assertEquals(server.url(), db.searchOne(CodeSiteUrl.class, 1).getSiteUrl());
        assertEquals(server.url(), db.search(SiteUrlbean.class).get(0).getSiteUrl());
        UserBean user = db.searchOne(UserBean.class, 1);
        assertEquals("3f2a9c1e-5b7d-4e21-9a0c-6d8e1f2b3c4d", user.getHumanid());
        assertEquals(server.sessions.keySet().iterator().next(), user.getSessionid());
        SignInMessageBean signIn = db.search(SignInMessageBean.class).get(0);
        // Name and password are stored encoded and read back through toDecodeRc4 before comparing.
        assertEquals("zhangwei", MainApplication.toDecodeRc4(signIn.getuName()));
        assertEquals("123456", MainApplication.toDecodeRc4(signIn.getuPassWord()));
    }

    /** An empty name and a wrong password are refused and the screen stays. */
    @Test
    public void refusedSignInStays() throws Exception {
        UserSign sign = signScreen(server.url());
        type(sign, "", "123456");
        // The empty name is refused locally, so its toast is already there; the wrong password is
        // judged by the server, hence the wait.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(sign, "zhangwei", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sign).peekNextStartedActivity());
        assertFalse(sign.isFinishing());
        // With no SignInMessageBean rows, search returns null rather than an empty list.
        assertNull(MainApplication.getDbHelper().search(SignInMessageBean.class));
    }

    /** With remember-password the next visit to the same site fills the form. */
    @Test
    public void rememberedPasswordFillsFormNextVisit() throws Exception {
        final UserSign sign = signScreen(server.url());
        sign.findViewById(R.id.Remember_password).performClick();
        type(sign, "lina", "lina2024");
        waitFor(() -> startedName(sign) != null);
        // kept in the sign-in record's encoded form, not as typed
        assertEquals("lina2024", MainApplication.toDecodeRc4(MainApplication.getDbHelper().search(LoginInfoBen.class).get(0).getPassword()));
        assertEquals("lina2024", MainApplication.toDecodeRc4(MainApplication.getDbHelper().searchOne(UserBean.class, 1).getuPassWord()));

        // A fresh UserSign for the same address fills both fields during setup, the password
        // decoded back to what was typed.
        UserSign again = signScreen(server.url());
        assertEquals("lina", ((EditText) again.findViewById(R.id.edit_uName)).getText().toString());
        assertEquals("lina2024", ((EditText) again.findViewById(R.id.edit_PassWord)).getText().toString());
    }

    /** Sign-in on an install made at database version 1: the upgrade adds every later column, so the next sign-in is stored. */
    @Test
    public void signInAfterUpgradeFromFirstVersion() throws Exception {
        final UserSign first = signScreen(server.url());
        type(first, "zhangwei", "123456");
        waitFor(() -> startedName(first) != null);
        shadowOf(first).getNextStartedActivity();
        // Removes one later column from each of two tables and marks the file version 1, so the
        // restarted app must bring it up to date; table names are bean class names with dots
        // replaced by underscores.
        SQLiteDatabase old = MainApplication.getContext().openOrCreateDatabase("DBPowerOn", Context.MODE_PRIVATE, null);
        old.execSQL("alter table com_dorsalix_powerm3_bean_SignInMessageBean drop column siteUrl");
        old.execSQL("alter table com_dorsalix_powerm3_bean_UserBean drop column app_humanname");
        old.setVersion(1);
        old.close();
        // Nulling the private static dbHelper field keeps the restarted application from reusing
        // the helper opened before the schema change.
        Field f = DbHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
        MainApplication.getInstance().onCreate(); // the app starts again on that database

        final UserSign sign = signScreen(server.url());
        type(sign, "zhangwei", "123456");
        waitFor(() -> startedName(sign) != null);
        // Both dropped columns are written again by this sign-in: app_humanname in UserBean and
        // siteUrl in the first row searchDesc returns.
        assertEquals("张伟", MainApplication.getDbHelper().searchOne(UserBean.class, 1).getApp_humanname());
        assertEquals(server.url(), MainApplication.getDbHelper().searchDesc(SignInMessageBean.class).get(0).getSiteUrl());
    }
}
