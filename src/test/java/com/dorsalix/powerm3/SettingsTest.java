/*
 * Drives the home screen's settings tab and the screens it opens. Each test signs in through
 * AppTest, waits for the Setting fragment, then taps rows of its RecyclerView by index: 0 sites, 1
 * personal information, 2 password, 3 scan, 4 clear cache, 5 logout. Robolectric does not launch
 * started activities, so the tests take each started intent from the shadow, build the next screen
 * from it and hand results back with receiveResult. Dialogs and toasts are read through the
 * shadows, and waitFor polls until the test server or the database shows the effect of background
 * requests.
 */
package com.dorsalix.powerm3;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.ModifyPassword;
import com.dorsalix.powerm3.view.activity.ModifyUserData;
import com.dorsalix.powerm3.view.activity.PersonalInformation;
import com.dorsalix.powerm3.view.activity.SiteManagement;
import com.dorsalix.powerm3.view.activity.UserSign;
import com.dorsalix.powerm3.view.fragment.Setting;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;
import me.iwf.photopicker.PhotoPickerActivity;
import powerplat.PowerPlatServer;
import qrcamera.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab and the screens it opens. */
public class SettingsTest extends AppTest {

    /** The six rows; clear cache and logout each ask first. */
    @Test
    public void settingsRows() throws Exception {
        // Returns only once the Setting fragment is attached, so its rows can be tapped.
        HomeActivity home = home("zhangwei", "123456");
        Class<?>[] opened = {SiteManagement.class, PersonalInformation.class, ModifyPassword.class};
        // Rows 0 to 2 each start one screen, in the order of the opened array.
        for (int i = 0; i < 3; i++) {
            assertEquals(opened[i].getName(), tap(home, i).getComponent().getClassName());
        }
        // Granted before row 3 is tapped, so that tap yields the CaptureActivity intent checked
        // next.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(CaptureActivity.class.getName(), tap(home, 3).getComponent().getClassName());

        // An empty file under the picture folder, used to see whether clearing takes effect.
        File junk = new File(PublicUtil.LocalPath, "picture/old.jpg");
        junk.getParentFile().mkdirs();
        new FileOutputStream(junk).close();
        tap(home, 4);
        // The tap only asks; nothing is deleted before the question is confirmed.
        assertTrue(junk.exists());
        confirm("您确定需要清除缓存数据吗?");
        assertFalse(junk.exists());
        // Clearing removes the files but keeps the folder.
        assertTrue(junk.getParentFile().isDirectory());

        // The wait makes the null check below show that logout cleared the alias, not that it was
        // never set.
        waitFor(() -> JPushInterface.getAlias() != null); //set from humanid by the home screen
        tap(home, 5);
        // The stored user row 1 exists before the confirm and is gone after it.
        assertNotNull(MainApplication.getDbHelper().searchOne(UserBean.class, 1));
        confirm("您确定退出登录吗?");
        assertNull(MainApplication.getDbHelper().searchOne(UserBean.class, 1));
        assertNull(JPushInterface.getAlias());
        assertTrue(home.isFinishing());
        // The finishing home screen starts MainActivity, which, built from that intent, sends the
        // user to UserSign with the current site URL.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSign.class.getName(), sign.getComponent().getClassName());
        assertEquals(server.url(), sign.getStringExtra("SiteUrl"));
    }

    /** Two stored sites; the current one is marked and stays, the other signs in with its saved account. */
    @Test
    public void siteManagement() throws Exception {
        // The first server is kept while the test signs out of it and starts a second one on a
        // free port (0), so two sites are stored.
        PowerPlatServer first = server;
        HomeActivity before = home("zhangwei", "123456");
        tap(before, 5);
        confirm("您确定退出登录吗?");
        shadowOf(before).getNextStartedActivity();
        server = PowerPlatServer.start(0);
        try {
            // home() signs in at server, which now refers to the second server.
            HomeActivity home = home("lina", "lina2024");
            SiteManagement sites = Robolectric.buildActivity(SiteManagement.class, tap(home, 0)).setup().get();
            RecyclerView list = (RecyclerView) sites.findViewById(R.id.recycleView);
            assertEquals(2, list.getChildCount());
            // The first site sits in row 0 unmarked, and the current site in row 1 is marked.
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.Selected).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.Selected).getVisibility());
            // Tapping the current site only shows a toast and starts nothing.
            list.getChildAt(1).performClick();
            assertEquals("当前正在使用该站点，不需要进行切换。", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(sites).getNextStartedActivity());

            // Tapping the other site carries its URL as "siteUrl" and finishes both screens.
            list.getChildAt(0).performClick();
            Intent in = shadowOf(sites).getNextStartedActivity();
            assertEquals(first.url(), in.getStringExtra("siteUrl"));
            assertTrue(sites.isFinishing() && home.isFinishing());
            Activity main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
            // The sign-in screen signs in on its own with the account saved for that site, then
            // opens the home screen.
            final UserSign sign = Robolectric.buildActivity(UserSign.class, shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
            // Two sessions on the first server: the earlier sign-in and this automatic one.
            assertEquals(2, first.sessions.size());
            assertEquals("zhangwei", MainApplication.getDbHelper().searchOne(UserBean.class, 1).getuName());
        } finally {
            // The first server is stopped here because server no longer refers to it.
            first.stop();
        }
    }

    /** The personal information rows; mobile and email checked, then changed on the server; the avatar picked, cropped and uploaded. */
    @Test
    public void personalInfo() throws Exception {
        HomeActivity home = home("zhangwei", "123456");
        PersonalInformation info = Robolectric.buildActivity(PersonalInformation.class, tap(home, 1)).setup().get();
        RecyclerView rows = (RecyclerView) info.findViewById(R.id.recycle);
        String[] shown = {"工程项目管理平台", "移动办公 随时随地", "zhangwei", "13800000001", "zhangwei@example.com"};
        // Rows 1 to 5 are compared with shown[i - 1]; row 0 is the avatar row tapped further down.
        for (int i = 1; i < 6; i++) {
            assertEquals(shown[i - 1], text(rows, i));
        }
        // Ten digits are refused as a mobile number and a domain with no dot as an email; each
        // good value is then sent to the server.
        modify(info, 4, "1380000000", "手机格式不正确", "13912345678");
        modify(info, 5, "zhangwei@example", "邮箱格式不正确", "zw@test.cn");
        assertEquals("13912345678", server.users.get("zhangwei").getString("MOBILE"));
        assertEquals("zw@test.cn", server.users.get("zhangwei").getString("EMAIL"));
        // The list shows the new value once the result has been handed back.
        assertEquals("13912345678", text(rows, 4));
        assertEquals("zw@test.cn", MainApplication.getDbHelper().searchOne(UserBean.class, 1).getApp_email());

        // A 200x200 picture in DCIM for the picker to list.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        photo.getParentFile().mkdirs();
        writeImage(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), photo);
        rows.getChildAt(0).performClick();
        // Row 0 opens the photo picker for a result.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ListView photos = (ListView) child(picker, ListView.class, null);
        // Selects the first photo, then the button labelled 完成 returns the choice.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        child(picker, Button.class, "完成").performClick();
        // With the picked photo handed back, the screen next starts a crop request.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The crop is the host's part: write the 100x100 result where the request asks for it.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request's "output" Uri is where the cropped 100x100 image has to be written.
        writeImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The stored small head id changes from h01 once the uploaded avatar is saved.
        waitFor(() -> !"h01".equals(MainApplication.getDbHelper().searchOne(UserBean.class, 1).getApp_smallheadid()));
        String head = MainApplication.getDbHelper().searchOne(UserBean.class, 1).getApp_smallheadid();
        assertEquals(head, server.users.get("zhangwei").getString("HEADSMALL"));
        // The new head id names a file the server stored under keyword "Human".
        assertEquals("Human", server.files.get(head).keyWord);
    }

    /** Refusals, the server's check of the old password, and the stored sign-in still working after a change. */
    @Test
    public void changePassword() throws Exception {
        HomeActivity home = home("zhangwei", "123456");
        // The stored user row's password is set below so that both the decode check and the
        // restart sign-in use it.
        UserBean user = MainApplication.getDbHelper().searchOne(UserBean.class, 1);
        user.setuPassWord(MainApplication.toRc4encode("123456")); // as a remembered sign-in keeps it
        MainApplication.getDbHelper().update(user);
        ModifyPassword screen = Robolectric.buildActivity(ModifyPassword.class, tap(home, 2)).setup().get();
        // A mismatched confirmation and a 5-character password are refused; the server rejects a
        // wrong old password.
        assertEquals("新密码输入不一致,请您核验。", password(screen, "123456", "abcdefg", "abcdefh"));
        assertEquals("新密码至少需要6位字符", password(screen, "123456", "abc12", "abc12"));
        assertEquals("原密码错误", password(screen, "654321", "newpass1", "newpass1"));
        // A null answer means the screen closed, so the change went through.
        assertNull(password(screen, "123456", "newpass1", "newpass1"));
        assertEquals("newpass1", server.users.get("zhangwei").getString("PASSWORD"));
        // The stored password was re-encoded with the new value.
        assertEquals("newpass1", MainApplication.toDecodeRc4(MainApplication.getDbHelper().searchOne(UserBean.class, 1).getuPassWord()));

        // The next start resets the session with the stored sign-in.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's next intent opens the home screen, which resets the session with the
        // stored sign-in.
        final HomeActivity again = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waiting for either outcome ends the wait on a failure dialog instead of running into the
        // timeout; the assert then asks for the settings tab.
        waitFor(() -> setting(again) != null || message() != null);
        assertNotNull(setting(again));
    }

    /** A scanned login code (a QR image read by the capture screen) signs that page in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrPageLogin() throws Exception {
        // Native graphics mode, set on the method, gives real pixel data, so the PNG below holds
        // the actual QR code.
        HomeActivity home = home("zhangwei", "123456");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent scan = tap(home, 3);
        // The code is Base64 of a login JSON with a page id and this server's URL.
        String code = base64("{\"type\":\"login\",\"id\":\"page-42\",\"url\":\"" + server.url() + "\"}");
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[300 * 300];
        for (int i = 0; i < px.length; i++) {
            // Pixel i lies at x = i % 300, y = i / 300, row by row; for example i = 301 is (1, 1).
            px[i] = m.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture screen reads the code from the image given as the intent's data.
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan).setData(Uri.fromFile(frame))).setup().get();
        // The capture result is handed back to the home screen, which signs the page in; the
        // server maps page-42 to the user's ID.
        shadowOf(home).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitFor(() -> server.qrLogins.containsKey("page-42"));
        assertEquals(server.users.get("zhangwei").getString("ID"), server.qrLogins.get("page-42"));
    }

    /** The QR branch: a login code without url goes to the stored site; anything else opens a browser. */
    @Test
    public void qrBranches() throws Exception {
        HomeActivity home = home("zhangwei", "123456");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A login code without a URL is sent to the stored site, and no screen is started.
        scanned(home, base64("{\"type\":\"login\",\"id\":\"page-7\"}"));
        waitFor(() -> server.qrLogins.containsKey("page-7"));
        assertNull(shadowOf(home).getNextStartedActivity());

        String other = base64("{\"type\":\"share\",\"id\":\"x\"}");
        scanned(home, other);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + other, browser.getDataString());
        // Text that already is a URL is opened unchanged.
        scanned(home, "https://example.com/a?b=1");
        assertEquals("https://example.com/a?b=1", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Checks PublicUtil's validators directly, without any screen.
     */
    @Test
    public void mobileEmailAndBase64Checks() {
        // An 11-digit number starting 13 passes; a second digit of 2, 10 or 12 digits, or a letter
        // are refused.
        assertTrue(PublicUtil.isMobileNO("13912345678"));
        assertFalse(PublicUtil.isMobileNO("12912345678"));
        assertFalse(PublicUtil.isMobileNO("1391234567"));
        assertFalse(PublicUtil.isMobileNO("139123456789"));
        assertFalse(PublicUtil.isMobileNO("1391234567a"));
        // A plus sign and subdomains are allowed; a domain with no dot, a missing @ or a space are
        // refused.
        assertTrue(PublicUtil.isEmailNO("zhang.wei+1@mail.example.cn"));
        assertFalse(PublicUtil.isEmailNO("zhangwei@example"));
        assertFalse(PublicUtil.isEmailNO("zhangwei.example.cn"));
        assertFalse(PublicUtil.isEmailNO("zhang wei@example.cn"));
        // Round-trips UTF-8 Chinese text through Base64; input that is not Base64 gives null.
        assertEquals("扫码登录 ok", PublicUtil.getFromBase64(base64("扫码登录 ok")));
        assertNull(PublicUtil.getFromBase64("not base64!"));
    }

    private HomeActivity home(String account, String password) throws Exception {
        final HomeActivity home = signIn(account, password);
        // tap needs the Setting fragment's view, which exists only once the fragment is attached.
        waitFor(() -> setting(home) != null);
        return home;
    }

    private static Setting setting(HomeActivity home) {
        // Answers null until the fragment has been added.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Setting) {
                return (Setting) f;
            }
        }
        return null;
    }

    /** Taps a settings row; answers the activity it started, if any. */
    private static Intent tap(HomeActivity home, int row) {
        ((RecyclerView) setting(home).getView().findViewById(R.id.recycle)).getChildAt(row).performClick();
        // getNextStartedActivity consumes the intent; rows that only open a dialog give null.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void confirm(String question) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the question shown, then presses btn_Jump, the button that goes ahead.
        assertEquals(question, ((TextView) d.findViewById(R.id.tv_text)).getText().toString());
        d.findViewById(R.id.btn_Jump).performClick();
    }

    /** The scan result handed back as the system would. */
    private static void scanned(HomeActivity home, String text) {
        // tap consumes the scan request's intent, and the scanned text comes back under "RESULT"
        // as a successful result.
        shadowOf(home).receiveResult(tap(home, 3), Activity.RESULT_OK, new Intent().putExtra("RESULT", text));
    }

    private static String text(RecyclerView rows, int i) {
        // i is a child index, that is, the order on screen.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_text)).getText().toString();
    }

    /** Opens ModifyUserData from a row: the bad value is refused with its message, the good one returns to the list. */
    private static void modify(PersonalInformation info, int row, String bad, String message, String good) throws Exception {
        RecyclerView rows = (RecyclerView) info.findViewById(R.id.recycle);
        rows.getChildAt(row).performClick();
        Intent in = shadowOf(info).getNextStartedActivityForResult().intent;
        final ModifyUserData m = Robolectric.buildActivity(ModifyUserData.class, in).setup().get();
        ((EditText) m.findViewById(R.id.editText)).setText(bad);
        // The bad value is refused with a toast and the screen stays open.
        m.findViewById(R.id.btn_ok).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        ((EditText) m.findViewById(R.id.editText)).setText(good);
        m.findViewById(R.id.btn_ok).performClick();
        // The good value closes the screen only after the server has answered.
        waitFor(m::isFinishing);
        shadowOf(info).receiveResult(in, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // The looper runs after the result is handed back, so the list shows the new value.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Submits the password form; answers the dialog's text, or null when the screen closed. */
    private static String password(final ModifyPassword screen, String old, String fresh, String confirm) throws Exception {
        ((EditText) screen.findViewById(R.id.editOriginalPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.editNewPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.editConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.btn_ok).performClick();
        // Waits for the screen to close or for a message dialog to show.
        waitFor(() -> screen.isFinishing() || message() != null);
        if (screen.isFinishing()) {
            return null;
        }
        String text = message().getText().toString();
        // The dialog is dismissed so the next call's message() does not read this one.
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** The text of the message dialog on screen (not the progress dialog), if any. */
    private static TextView message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The isShowing check keeps a dismissed dialog from being read.
        return d != null && d.isShowing() ? (TextView) d.findViewById(R.id.tv_text) : null;
    }

    /** A view of a screen built in code (the stand-in pickers), by type and text. */
    private static View child(Activity a, Class<?> type, String text) {
        // Searches only the direct children of the content root's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // The text is compared only when one is given; a Button is a TextView, so the cast
            // holds for it too.
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return v;
            }
        }
        return null;
    }

    private static String base64(String s) {
        // NO_WRAP keeps the encoding on one line, with no line breaks inserted.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static void writeImage(Bitmap b, File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Written as a JPEG at quality 90.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
