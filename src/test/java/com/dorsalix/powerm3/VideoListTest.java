/*
 * Checks that VideoListActivity fills its grid from video files under Robolectric's external
 * storage, and that VideoUtils.getVideoFile picks files by extension at any depth. Both tests seed
 * a mix of video and other files with put and compare sorted name sets, so the order in which
 * files are found does not matter.
 */
package com.dorsalix.powerm3;

import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorsalix.powerm3.bean.VideoInfo;
import com.dorsalix.powerm3.utils.VideoUtils;
import com.dorsalix.powerm3.view.activity.VideoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/** The video list (VideoListActivity) over external storage. */
public class VideoListTest extends AppTest {

    private static File put(File root, String path) throws IOException {
        File f = new File(root, path);
        // Parent directories are made first; the four bytes are filler, as the tests look only at
        // names and paths.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        return f;
    }

    /** The videos on external storage, nested or not, fill the 3-column grid; other files do not. */
    @Test
    public void gridListsTheVideosOnExternalStorage() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        put(root, "DCIM/Camera/VID_0501.mp4");
        put(root, "Movies/site/day1/pour.3gp");
        put(root, "DCIM/Camera/IMG_0501.jpg");
        put(root, "Download/report.pdf");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycle);
        // Items may reach the adapter after setup, so the test waits until it holds any.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        TreeSet<String> names = new TreeSet<>();
        // Only laid-out children are read, and both videos fit. TreeSet orders by String
        // comparison, so "VID_0501.mp4" (upper case) sorts before "pour.3gp".
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        }
        assertEquals("[VID_0501.mp4, pour.3gp]", names.toString());
    }

    /** VideoUtils takes video files by type at any depth, whatever the case of the extension. */
    @Test
    public void videoUtilsTakesOnlyVideoFiles() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "scan");
        put(root, "a.MP4");
        put(root, "b.webm");
        // A directory named like a video is searched into and only the file inside is listed;
        // "mp4video" without a dot and the audio, image and text files are left out, while "a.MP4"
        // shows the extension match ignores case.
        put(root, "clips.mp4/c.mkv");
        put(root, "x/y/z/d.avi");
        put(root, "song.mp3");
        put(root, "photo.png");
        put(root, "notes.txt");
        put(root, "mp4video");
        List<VideoInfo> found = new ArrayList<>();
        VideoUtils.getVideoFile(found, root);
        TreeSet<String> names = new TreeSet<>();
        for (VideoInfo v : found) {
            // Cuts the root path off, leaving each entry with a leading slash.
            names.add(v.getFilePath().substring(root.getPath().length()));
        }
        assertEquals("[/a.MP4, /b.webm, /clips.mp4/c.mkv, /x/y/z/d.avi]", names.toString());
    }
}
