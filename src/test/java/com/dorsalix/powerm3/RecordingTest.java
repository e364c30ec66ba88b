/*
 * Drives the Recording screen under Robolectric. A microphone source that yields a sine tone feeds
 * the takes, the page's JavaScript bridge opens the screen for a result, and taps on the record
 * button ask for permissions, then start and stop takes. The tests check the voice folder's files,
 * the Song rows in the database, playback, the returned path and the upload to the test server.
 * The voice folder is emptied before taps so that file counts only see the takes made here.
 * Helpers at the end find list rows, search the view tree for a WebView and advance the main
 * looper.
 */
package com.dorsalix.powerm3;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.Song;
import com.dorsalix.powerm3.tool.AudioRecorder2Mp3Util;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.Recording;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import powerplat.PowerPlatServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording audio for a page (Recording, opened by the page's appRecordAudio). */
public class RecordingTest extends AppTest {

    /**
     * Asks for the permissions, drops a take stopped at once, records an MP3 from the microphone, lists, plays
     * and returns it for upload; a take running when the screen goes is kept.
     */
    @Test
    public void recordingForAPage() throws Exception {
        // A one-element array, so the anonymous source can advance the sample counter across
        // reads; a plain local long could not be changed from inside it.
        final long[] sample = {0};
        //the microphone (the host's part): a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                // Fills the buffer with 16-bit little-endian PCM, two bytes per sample; the i + 1
                // < size bound leaves a trailing odd byte unwritten.
                for (int i = 0; i + 1 < size; i += 2) {
                    // Sample n is 8000·sin(2π·440·n/16000), a 440 Hz tone at 16000 samples per
                    // second, well inside the short range; n = 0 gives 0 and n = 9 gives about
                    // 7999.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample[0]++ / 16000));
                    // The cast keeps the low 8 bits, and the shifted value below supplies the high
                    // byte.
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                // Every requested byte is reported as read, so the recorder never sees a short or
                // empty read.
                return size;
            }
        });
        HomeActivity home = signIn("zhangwei", "123456");
        // An older take stored ahead of time, so the list later shows it below the new one.
        MainApplication.getDbHelper().save(new Song("earlier.mp3", "新录音0", "00:00:03", "", "", "2024/05/01", "Recording", "", "/earlier.mp3"));
        // The bridge object exists only once the home screen's WebView is in its view tree.
        waitFor(() -> webView(home.getWindow().getDecorView()) != null);
        Object m3app = shadowOf(webView(home.getWindow().getDecorView())).getJavascriptInterface("m3app");
        // Found by reflection, because the bridge's class is not named here; setAccessible lets
        // the call through even when that class is not public.
        Method appCall = m3app.getClass().getMethod("AppCall", String.class, String.class, String.class);
        appCall.setAccessible(true);
        // The upload options carry keyword "voice", which is how the wait further down picks out
        // this upload among the server's files.
        appCall.invoke(m3app, "appRecordAudio", "{\"uploadServer\":{\"keyword\":\"voice\",\"keyvalue\":\"k1\",\"upload\":\"true\"}}", "voiceDone");
        frames();
        // Robolectric does not launch the started screen, so the test builds Recording from the
        // intent the bridge asked a result for.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        Recording rec = Robolectric.buildActivity(Recording.class, open).setup().get();

        final File voice = new File(PublicUtil.LocalPath, "voice");
        for (File old : voice.listFiles()) { //the app folder outlives a test: start from an empty voice folder
            old.delete();
        }
        // The first tap only asks for permissions; the empty folder checked below shows that
        // nothing was recorded yet.
        rec.findViewById(R.id.btn_recording).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(rec).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        assertEquals(0, voice.list().length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The answer is delivered by hand, with one grant for each of the two requested
        // permissions; granting starts a take at once.
        rec.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> voice.list().length == 1);
        // Stopping right away is refused as too short, and that take's file is removed.
        rec.findViewById(R.id.btn_recording).performClick();
        assertEquals("录音时间太短，请重新录制。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, voice.list().length);

        rec.findViewById(R.id.btn_recording).performClick();
        // 16000 bytes of raw PCM are 8000 samples, half a second at 16 kHz.
        waitFor(() -> {
            File[] raw = voice.listFiles((dir, name) -> name.endsWith(".raw"));
            return raw.length == 1 && raw[0].length() >= 16000;
        });
        // Moves the main-looper clock on by a second so the take counts as long enough to keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stop converts the take: only the MP3 is left, with the raw file gone.
        rec.findViewById(R.id.btn_recording).performClick();
        String[] files = voice.list();
        assertEquals(1, files.length);
        String take = new File(voice, files[0]).getPath();
        byte[] mp3 = Files.readAllBytes(new File(take).toPath());
        //MPEG-2 Layer III frames, as made for 16 kHz mono
        assertTrue(take.endsWith(".mp3") && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xFF) == 0xF3);
        // Lets the list pick up the new take; the newest take comes first, the older stored one
        // second.
        frames();
        RecyclerView list = rec.findViewById(R.id.recycle);
        assertEquals(files[0], name(list, 0));
        assertEquals("earlier.mp3", name(list, 1));

        // ShadowMediaPlayer needs media info for a data source before it can prepare it; here the
        // take is given 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(500, 0));
        row(list, 0).performClick();
        assertTrue(MainApplication.getMedia().isPlaying());
        // The row's confirm button returns the take's path as "url".
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        assertEquals(take, shadowOf(rec).getResultIntent().getStringExtra("url"));
        // Hands the result back to the home screen, which then uploads the file.
        shadowOf(home).receiveResult(open, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
        waitFor(() -> {
            for (PowerPlatServer.FileItem f : server.files.values()) {
                if ("voice".equals(f.keyWord)) {
                    // Asserting inside the wait makes a wrong upload fail at once instead of
                    // running into the timeout.
                    assertArrayEquals(mp3, f.data);
                    return true;
                }
            }
            return false;
        });

        // A second take is left running while the screen goes back and is destroyed; it must still
        // be stored.
        ActivityController<Recording> screen = Robolectric.buildActivity(Recording.class, open).setup();
        screen.get().findViewById(R.id.btn_recording).performClick();
        waitFor(() -> voice.list().length == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.get().findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();
        List<Song> takes = MainApplication.getDbHelper().searchDesc(Song.class);
        // Three rows: the earlier take, the uploaded one and the one kept on leaving; none of the
        // raw files is left.
        assertEquals(3, takes.size());
        assertTrue(new File(takes.get(0).getFileUrl()).length() > 0);
        assertEquals(0, voice.listFiles((dir, name) -> name.endsWith(".raw")).length);
    }

    /**
     * Denied, then asked again: a take that the answer to the re-asked request starts is stopped
     * and stored by the next tap.
     */
    @Test
    public void takeStartedByReaskedRequestStopsOnNextTap() throws Exception {
        // Built without the bridge's intent, so no upload options are given.
        Recording rec = Robolectric.buildActivity(Recording.class).setup().get();
        File voice = new File(PublicUtil.LocalPath, "voice");
        for (File old : voice.listFiles()) {
            old.delete();
        }
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;
        rec.findViewById(R.id.btn_recording).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(rec).getLastRequestedPermission();
        rec.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied});
        // After both permissions were denied, a second tap asks again.
        rec.findViewById(R.id.btn_recording).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With one permission still denied, no take starts.
        rec.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, granted});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Only the answer granting both starts the take, shown by the prompt toast.
        rec.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, granted});
        assertEquals("请说话", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time so the take is not refused as too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rec.findViewById(R.id.btn_recording).performClick();
        String[] files = voice.list();
        assertTrue(files.length == 1 && files[0].endsWith(".mp3"));
        // One Song row and one MP3 show the take was stopped and stored.
        assertEquals(1, MainApplication.getDbHelper().searchDesc(Song.class).size());
    }

    /** cleanFile: 1 the raw file, 2 the MP3, 3 both. */
    @Test
    public void cleanFileChoices() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File raw = new File(dir, "t.raw");
        File mp3 = new File(dir, "t.mp3");
        AudioRecorder2Mp3Util util = new AudioRecorder2Mp3Util(null, raw.getPath(), mp3.getPath());
        for (int flag = 1; flag <= 3; flag++) {
            // createNewFile answers false for a file that exists, so this also checks that the
            // last round's deletes went through.
            assertTrue(raw.createNewFile() && mp3.createNewFile());
            util.cleanFile(flag);
            // Traced for flag 2: only the MP3 is removed, so raw exists and mp3 does not.
            assertEquals(flag == 2, raw.exists());
            assertEquals(flag == 1, mp3.exists());
            raw.delete();
            mp3.delete();
        }
    }

    /** The stored takes are listed newest first, and choosing a row returns that row's take. */
    @Test
    public void listNewestFirst() throws Exception {
        // Saved in the order a, b, c, and listed newest first: c, b, a.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            MainApplication.getDbHelper().save(new Song(name, "", "00:00:01", "", "", "2024/05/01", "Recording", "", "/" + name));
        }
        Recording rec = Robolectric.buildActivity(Recording.class).setup().get();
        frames();
        RecyclerView list = rec.findViewById(R.id.recycle);
        assertEquals(Arrays.asList("c.mp3", "b.mp3", "a.mp3"), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));
        // Row 1 is b.mp3, so its stored path comes back.
        row(list, 1).findViewById(R.id.btn_ok).performClick();
        assertEquals("/b.mp3", shadowOf(rec).getResultIntent().getStringExtra("url"));
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition answers null for rows that are not laid out, so callers let the
        // looper run first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private static WebView webView(View v) {
        // Depth-first, children before the view itself; the loop condition skips views that are
        // not ViewGroups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    private static void frames() {
        // 100 ms of main-looper time lets posted layout and adapter work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
