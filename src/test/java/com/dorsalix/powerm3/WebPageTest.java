/*
 * Signs in, waits for the first tab of HomeActivity (or a NewActivity) to load its MainWebView
 * page, then plays the page's script by calling the "m3app" interface's AppCall reflectively.
 * Tests then check what follows: child pages added to and popped from the tab's child
 * FragmentManager, tab bar visibility, javascript: callbacks loaded into the calling page,
 * downloads and viewer intents, uploads held by the server, and the QR scan result. The `home`
 * field is set by signInToFirstTab and read by tabPages, tabBar and the shadow calls, so those
 * need that sign-in first. Pickers and the scanner run as real activities whose results are fed
 * back through home's shadow.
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
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalix.powerm3.tool.division.PartitionBinary;
import com.dorsalix.powerm3.utils.MD5Builder;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.NewActivity;
import com.dorsalix.powerm3.view.fragment.MainWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import powerplat.PowerPlatServer;
import qrcamera.CaptureActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Web pages, and what their `m3app.AppCall` asks of the app. */
public class WebPageTest extends AppTest {

    /**
     * AppCall parameter for upload orders; %d fills Number, which tests set to 2 for the two-photo
     * album pick and 1 elsewhere, and "P-1" is the key assertHeld requires on every stored file.
     */
    private static final String UPLOAD = "{\"Number\":%d,\"uploadServer\":{\"keyword\":\"Project_GUID\","
            + "\"keyvalue\":\"P-1\",\"scale\":1,\"upload\":\"true\"}}";

    /**
     * Null until signInToFirstTab runs; the NewActivity test never sets it.
     */
    private HomeActivity home;

    /** The tab page loads with the session cookie, its links to another site open outside; child pages open and close with the tab bar as asked. */
    @Test
    public void webPageOpensAndClosesChildPages() throws Exception {
        MainWebView root = signInToFirstTab();
        String url = loaded(root);
        assertTrue(url, url.startsWith(server.url() + "/WebCenter/Page/home?epsprojid=a1b2"));
        String cookie = CookieManager.getInstance().getCookie(server.url());
        // The WebView's cookie for the site is exactly PlatCertificate set to the session id from
        // sign-in.
        assertEquals("PlatCertificate=" + server.sessions.keySet().iterator().next(), cookie);
        // The shadow WebView only records URLs, so the page is fetched separately with that cookie
        // to see it rendered for the signed-in user.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).header("Cookie", cookie).build())
                .execute().body().string();
        assertTrue(page, page.contains("张伟"));
        // A same-site link ends up loaded in the WebView itself, its return value unchecked; a
        // link to another host returns true and is handed to an activity through a VIEW intent
        // started from home.
        WebViewClient links = shadowOf(web(root)).getWebViewClient();
        links.shouldOverrideUrlLoading(web(root), server.url() + "/WebCenter/Page/docs");
        assertTrue(links.shouldOverrideUrlLoading(web(root), "https://www.example.com/help"));
        assertEquals(server.url() + "/WebCenter/Page/docs", loaded(root));
        assertEquals("https://www.example.com/help", shadowOf(home).getNextStartedActivity().getDataString());

        // Arguments are order, parameter JSON and the callback name; the new page is pushed with a
        // visible back button, the caller gets javascript:opened(), and showTabbar "false" hides
        // the tab bar.
        call(root, "appOpenNewWebView", "{\"url\":\"/WebCenter/Page/docs\",\"title\":\"项目文档\",\"showTabbar\":\"false\"}", "opened");
        MainWebView docs = nextPage(tabPages(), root);
        assertEquals(server.url() + "/WebCenter/Page/docs", loaded(docs));
        assertEquals("项目文档", ((TextView) docs.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, docs.getView().findViewById(R.id.back).getVisibility());
        assertEquals("javascript:opened()", loaded(root));
        assertEquals(View.GONE, tabBar());

        call(docs, "appOpenNewWebView", "{\"url\":\"/WebCenter/Page/home\",\"title\":\"详情\",\"showTabbar\":\"true\"}", "");
        nextPage(tabPages(), docs);
        assertEquals(View.VISIBLE, tabBar());
        // Each back press pops one page, and idle runs the posted fragment work; the tab bar
        // follows the setting of the page now on top, hidden under docs, shown again at the root.
        home.onBackPressed();
        idle();
        assertSame(docs, top(tabPages()));
        assertEquals(View.GONE, tabBar());
        home.onBackPressed();
        idle();
        assertSame(root, top(tabPages()));
        assertEquals(View.VISIBLE, tabBar());
    }

    /** appOpenWizard, appCloseNewWebView with reload, the back function, the menu button and a pull down. */
    @Test
    public void wizardCloseMenuAndPull() throws Exception {
        MainWebView root = signInToFirstTab();
        WebView rootView = web(root);
        call(root, "appOpenWizard", "{\"url\":\"/WebCenter/Page/docs\",\"title\":\"新建\",\"showTabbar\":\"false\"}", "created");
        MainWebView wizard = nextPage(tabPages(), root);
        assertEquals("新建", ((TextView) wizard.getView().findViewById(R.id.title)).getText().toString());
        // Closing with reload "true" pops back to the root, shows the tab bar, reloads the root
        // WebView once and passes the close parameter to the callback as a single-quoted string.
        call(wizard, "appCloseNewWebView", "{\"reload\":\"true\"}", "created");
        idle();
        assertSame(root, top(tabPages()));
        assertEquals(View.VISIBLE, tabBar());
        assertEquals(1, shadowOf(rootView).getReloadInvocations());
        assertEquals("javascript:created('{\"reload\":\"true\"}')", loaded(root));

        // A fourth argument names the function the page below gets when the child is left with
        // back.
        call(root, "appOpenNewWebView", "{\"url\":\"/WebCenter/Page/docs\",\"title\":\"文档\"}", "", "backAgain");
        nextPage(tabPages(), root);
        home.onBackPressed();
        idle();
        assertEquals("javascript:backAgain()", loaded(root));

        // The menu button opens the sliding menu; showContent closes it so the pull below reaches
        // the page.
        root.getView().findViewById(R.id.menu).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        home.getSlidingMenu().showContent();

        // Touches at x 100, 50 ms apart: DOWN at y 10, two MOVEs and UP at y 400, a 390-pixel drag
        // down on custom_view that makes the root reload a second time, the first having come from
        // the close above.
        View pull = root.getView().findViewById(R.id.custom_view);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, i == 0 ? 10 : 400, 0));
        }
        assertEquals(2, shadowOf(rootView).getReloadInvocations());
    }

    /** openfile asks, downloads into DownLoadFile under the MD5 of the download URL, opens it; asked again, opens at once. */
    @Test
    public void fileFromPageDownloadsOnceAndOpens() throws Exception {
        MainWebView root = signInToFirstTab();
        String id = seededFile();
        String open = "{\"action\":\"openfile\",\"fileext\":\".txt\",\"title\":\"施工日志.txt\","
                + "\"url\":\"/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid=" + id + "\"}";
        // The page gives a browse URL, but the saved name is the MD5 of the site's
        // /File/Download/default/<id> URL plus fileext, so the app rewrites the URL before hashing
        // and saving under DownLoadFile.
        File saved = new File(PublicUtil.LocalPath + "/DownLoadFile/"
                + MD5Builder.build(server.url() + "/File/Download/default/" + id) + ".txt");
        call(root, "appOpenNewWebView", open, "");
        confirmDownload();
        Intent viewer = waitForViewer();
        assertEquals(Uri.fromFile(saved), viewer.getData());
        assertEquals("text/plain", viewer.getType());
        // The viewer intent's type follows the extension, and the saved bytes match the server's
        // copy.
        assertArrayEquals(server.files.get(id).data, Files.readAllBytes(saved.toPath()));

        // Asked again, the file is already on disk: no prompt shows and the viewer starts at once,
        // without waiting.
        call(root, "appOpenNewWebView", open, "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Uri.fromFile(saved), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    /** downloadfile keeps the page's URL, appPlayVideos saves under video/ by its file name, cancel and failure. */
    @Test
    public void downloadVideoCancelAndFailure() throws Exception {
        MainWebView root = signInToFirstTab();
        String id = seededFile();
        // Here the page already gives the download path, which is joined to the site address and
        // hashed as given.
        call(root, "appOpenNewWebView", "{\"action\":\"downloadfile\",\"fileext\":\".txt\",\"url\":\"/File/Download/default/" + id + "\"}", "");
        confirmDownload();
        assertEquals(Uri.fromFile(new File(PublicUtil.LocalPath + "/DownLoadFile/"
                + MD5Builder.build(server.url() + "/File/Download/default/" + id) + ".txt")), waitForViewer().getData());

        // appPlayVideos saves under video/ by the given file name, not a hash; this name carries
        // the server's port.
        String clip = "巡检" + Uri.parse(server.url()).getPort() + ".mp4";
        call(root, "appPlayVideos", "{\"fileid\":\"" + id + "\",\"filename\":\"" + clip + "\"}", "");
        confirmDownload();
        Intent viewer = waitForViewer();
        assertEquals(Uri.fromFile(new File(PublicUtil.LocalPath + "/video/" + clip)), viewer.getData());
        assertEquals("video/mp4", viewer.getType());
        // A different file name from the same id is asked about and downloaded again, under its
        // own name.
        call(root, "appPlayVideos", "{\"fileid\":\"" + id + "\",\"filename\":\"复查" + clip + "\"}", "");
        confirmDownload();
        assertEquals(Uri.fromFile(new File(PublicUtil.LocalPath + "/video/复查" + clip)), waitForViewer().getData());

        String missing = "{\"action\":\"downloadfile\",\"fileext\":\".pdf\",\"url\":\"/File/Download/default/none\"}";
        call(root, "appOpenNewWebView", missing, "");
        // Declining with btn_no closes the prompt and downloads nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        call(root, "appOpenNewWebView", missing, "");
        confirmDownload();
        waitFor(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed download leaves no file at its hashed path.
        assertFalse(new File(PublicUtil.LocalPath + "/DownLoadFile/"
                + MD5Builder.build(server.url() + "/File/Download/default/none") + ".pdf").exists());
    }

    /** A photo taken after the camera permission is granted goes up in chunks; two album photos one after another. */
    @Test
    public void photosUploadInChunks() throws Exception {
        MainWebView root = signInToFirstTab();
        call(root, "appTakePhotos", String.format(UPLOAD, 1), "taken");
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to EXTRA_OUTPUT; the test writes that file itself before
        // answering RESULT_OK with no data.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Two and a half times PartitionBinary.MAX_BYTE, so the photo is larger than one MAX_BYTE
        // piece, yet the server must end up holding the same bytes.
        write(photo, 5 * PartitionBinary.MAX_BYTE / 2);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "javascript:taken()".equals(loaded(root)));
        assertHeld(photo);

        File a = write(new File(Environment.getExternalStorageDirectory(), "DCIM/site-a.jpg"), 3000);
        File b = write(new File(Environment.getExternalStorageDirectory(), "DCIM/site-b.jpg"), 4000);
        call(root, "appOpenImagesLibrary", String.format(UPLOAD, 2), "picked");
        Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
        // Both photos are chosen in one pick and answered together; the distinct sizes give them
        // distinct contents for assertHeld.
        shadowOf(home).receiveResult(album, Activity.RESULT_OK, pick(album, "site-a.jpg", "site-b.jpg"));
        waitFor(() -> "javascript:picked()".equals(loaded(root)));
        assertHeld(a);
        assertHeld(b);
    }

    /** File picker, video library, video recording and a recording's result each reach the stand-in. */
    @Test
    public void filesVideosAndAudioUpload() throws Exception {
        MainWebView root = signInToFirstTab();
        // Granting up front skips the permission request round seen with the camera photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File report = write(new File(Environment.getExternalStorageDirectory(), "report.pdf"), 2500);
        call(root, "appTakeSelectFile", String.format(UPLOAD, 1), "filed");
        Intent files = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(files, Activity.RESULT_OK, pick(files, "report.pdf"));
        waitFor(() -> "javascript:filed()".equals(loaded(root)));
        assertHeld(report);

        File walk = write(new File(Environment.getExternalStorageDirectory(), "Movies/walk.mp4"), 6000);
        call(root, "appOpenVideosLibrary", String.format(UPLOAD, 1), "chosen");
        Intent videos = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(videos, Activity.RESULT_OK, pick(videos, "walk.mp4"));
        waitFor(() -> "javascript:chosen()".equals(loaded(root)));
        assertHeld(walk);

        call(root, "appRecordVideos", String.format(UPLOAD, 1), "recorded");
        Intent recorder = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        File video = new File(((Uri) recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The recorder's output file lies under LocalPath/video.
        assertEquals(new File(PublicUtil.LocalPath, "video"), video.getParentFile());
        write(video, 7000);
        shadowOf(home).receiveResult(recorder, Activity.RESULT_OK, null);
        waitFor(() -> "javascript:recorded()".equals(loaded(root)));
        assertHeld(video);

        call(root, "appRecordAudio", String.format(UPLOAD, 1), "spoken");
        Intent recording = shadowOf(home).getNextStartedActivityForResult().intent;
        File take = write(new File(PublicUtil.LocalPath + "/voice/take.mp3"), 1500);
        // The audio screen's result carries the recording's path in the "url" extra; the test
        // writes that file first.
        shadowOf(home).receiveResult(recording, Activity.RESULT_OK, new Intent().putExtra("url", take.getPath()));
        waitFor(() -> "javascript:spoken()".equals(loaded(root)));
        assertHeld(take);

        server.sessions.clear(); //the session runs out: the upload fails and the page is not told it is done
        call(root, "appRecordAudio", String.format(UPLOAD, 1), "spokenAgain");
        recording = shadowOf(home).getNextStartedActivityForResult().intent;
        // The same file that uploaded just before, so only the cleared session differs.
        shadowOf(home).receiveResult(recording, Activity.RESULT_OK, new Intent().putExtra("url", take.getPath()));
        waitFor(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:spoken()", loaded(root));
    }

    /** appOpenQRCode opens the scanner; the text it reads, quotes and all, goes to the page's function. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeTextReachesPage() throws Exception {
        MainWebView root = signInToFirstTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call(root, "appOpenQRCode", "", "scanned");
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        // 240×240 QR matrix drawn pixel by pixel; native graphics make setPixel and compress real
        // for decoding.
        BitMatrix code = new QRCodeWriter().encode("EQ-2024-0815 'P-3'", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File png = new File(Environment.getExternalStorageDirectory(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // CaptureActivity gets the scanner intent with the PNG as its data; its result code and
        // intent are passed back to home.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan).setData(Uri.fromFile(png))).setup().get();
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Single quotes in the scanned text are escaped with a backslash inside the single-quoted
        // JavaScript argument.
        assertEquals("javascript:scanned('EQ-2024-0815 \\'P-3\\'')", loaded(root));
    }

    /** NewActivity shows the page from its extras and opens and closes child pages. */
    @Test
    public void newActivityShowsPageAndChildPages() throws Exception {
        signIn("lina", "lina2024");
        // The url extra has no leading slash and loads as server.url() + "/WebCenter/Page/docs";
        // stTitle becomes the page title.
        NewActivity screen = Robolectric.buildActivity(NewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewActivity.class).putExtra("url", "WebCenter/Page/docs").putExtra("stTitle", "项目文档")).setup().get();
        FragmentManager pages = screen.getSupportFragmentManager();
        waitFor(() -> top(pages) != null && loaded(top(pages)) != null);
        MainWebView root = top(pages);
        assertEquals(server.url() + "/WebCenter/Page/docs", loaded(root));
        assertEquals("项目文档", ((TextView) root.getView().findViewById(R.id.title)).getText().toString());

        call(root, "appOpenNewWebView", "{\"url\":\"/WebCenter/Page/home\",\"title\":\"首页\"}", "");
        MainWebView child = nextPage(pages, root);
        assertEquals(server.url() + "/WebCenter/Page/home", loaded(child));
        // The child's own back button pops it just as back does in Home.
        child.getView().findViewById(R.id.back).performClick();
        idle();
        assertSame(root, top(pages));

        call(root, "appOpenNewWebView", "{\"url\":\"/WebCenter/Page/home\",\"title\":\"首页\"}", "");
        call(nextPage(pages, root), "appCloseNewWebView", "{\"reload\":\"true\"}", "back");
        idle();
        assertSame(root, top(pages));
        assertEquals(1, shadowOf(web(root)).getReloadInvocations());
        assertEquals("javascript:back('{\"reload\":\"true\"}')", loaded(root));
        // Closing child pages leaves NewActivity itself running.
        assertFalse(screen.isFinishing());
    }

    private MainWebView signInToFirstTab() throws Exception {
        // Signs in with the first account, then waits for the first tab's child manager, a visible
        // page and its first load.
        home = signIn("zhangwei", "123456");
        waitFor(() -> tabPages() != null && top(tabPages()) != null && loaded(top(tabPages())) != null);
        return top(tabPages());
    }

    /** The child pages of the first tab (首页). */
    private FragmentManager tabPages() {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 0 is the first tab; null until that fragment is added.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPage + ":0");
        return tab == null ? null : tab.getChildFragmentManager();
    }

    private int tabBar() {
        return home.findViewById(R.id.lin1).getVisibility();
    }

    private static MainWebView top(FragmentManager pages) {
        // Walks the fragments in manager order and keeps the last MainWebView that is not hidden,
        // so a page counts as covered only when hidden; null if none.
        MainWebView top = null;
        for (Fragment f : pages.getFragments()) {
            if (f instanceof MainWebView && !f.isHidden()) {
                top = (MainWebView) f;
            }
        }
        return top;
    }

    private static MainWebView nextPage(FragmentManager pages, MainWebView below) throws Exception {
        // Polls until the top page differs from below and has loaded a URL.
        waitFor(() -> top(pages) != below && loaded(top(pages)) != null);
        assertNotSame(below, top(pages));
        return top(pages);
    }

    private static WebView web(MainWebView page) {
        return (WebView) page.getView().findViewById(R.id.webView);
    }

    private static String loaded(MainWebView page) {
        // Null before the fragment has a view; otherwise the shadow's last loaded URL, which
        // includes javascript: callbacks, the way the tests observe them.
        return page.getView() == null ? null : shadowOf(web(page)).getLastLoadedUrl();
    }

    /** Calls m3app.AppCall(order, parameter, function[, more]) as the page's script would. */
    private static void call(MainWebView page, String... args) throws Exception {
        // Looks up the object registered as "m3app" and the AppCall overload taking as many
        // Strings as given, three or four; setAccessible lets the call through even if the
        // object's class is not public.
        Object m3app = shadowOf(web(page)).getJavascriptInterface("m3app");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method appCall = m3app.getClass().getMethod("AppCall", types);
        appCall.setAccessible(true);
        appCall.invoke(m3app, (Object[]) args);
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment pops after onBackPressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String seededFile() {
        // Returns a file id the server holds whose name ends in ".txt"; with several, which one
        // depends on the map's iteration order, and none is an AssertionError.
        for (Map.Entry<String, PowerPlatServer.FileItem> e : server.files.entrySet()) {
            if (e.getValue().name.endsWith(".txt")) {
                return e.getKey();
            }
        }
        throw new AssertionError("no seeded file");
    }

    private static void confirmDownload() {
        // The latest dialog must be showing with the download prompt text; btn_Jump accepts it.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("查阅该附件需要您进行下载操作", ((TextView) ask.findViewById(R.id.tv_text)).getText().toString());
        ask.findViewById(R.id.btn_Jump).performClick();
    }

    private static Intent waitForViewer() throws Exception {
        // The viewer is started through the application, not home, so its shadow is polled; the
        // intent is then consumed and must be ACTION_VIEW.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        return viewer;
    }

    /** Runs the picker screen the intent starts, chooses the named entries and confirms; answers its result. */
    @SuppressWarnings("unchecked")
    private static Intent pick(Intent started, String... names) throws Exception {
        // The picker is the activity class the intent names, built with that same intent.
        Activity picker = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                started.getComponent().getClassName()), started).setup().get();
        // Expects the content's first child to hold a ListView and buttons; every button except
        // the one labelled 拍照 is a candidate, the last found being clicked as confirm.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = null;
        Button done = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            View v = screen.getChildAt(i);
            if (v instanceof ListView) {
                list = (ListView) v;
            } else if (v instanceof Button && !"拍照".equals(((Button) v).getText().toString())) {
                done = (Button) v;
            }
        }
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // List items are compared as plain strings equal to the file names, and each match
                // is clicked.
                if (name.equals(list.getItemAtPosition(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private static File write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        // Random bytes seeded by the size, so each size gives repeatable content and files of
        // different sizes differ.
        new Random(size).nextBytes(data);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** The stand-in holds a file of that name, byte for byte, under the page's key. */
    private void assertHeld(File file) throws Exception {
        // The first item matching both name and bytes decides: under another key it fails at once,
        // and with no match at all the test fails.
        byte[] data = Files.readAllBytes(file.toPath());
        for (PowerPlatServer.FileItem item : server.files.values()) {
            if (item.name.equals(file.getName()) && Arrays.equals(item.data, data)) {
                assertEquals("P-1", item.keyValue);
                return;
            }
        }
        fail("the stand-in does not hold " + file.getName());
    }
}
