// Stand-in for MediaPicker's MediaPickerActivity: lists the device's videos (or photos), newest first, and returns the chosen ones.
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {
    private static final String EXTRA_OPTIONS = "media_options";
    private static final String EXTRA_SELECTED = "media_selected";

    private final List<File> media = new ArrayList<>();
    private ListView listView;

    public static void open(Fragment fragment, int requestCode, MediaOptions options) {
        Intent intent = new Intent(fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        fragment.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        return (ArrayList<MediaItem>) data.getSerializableExtra(EXTRA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaOptions options = (MediaOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        // This stub finds media by walking external storage recursively for names with the listed
        // extensions, skipping hidden folders, rather than querying the device's media store as
        // MediaPicker does, so files elsewhere or with other extensions are not offered.
        find(Environment.getExternalStorageDirectory(), options.isVideo()
                ? ".+\\.(mp4|3gp|mkv|avi|mov|webm)" : ".+\\.(jpe?g|png|gif|bmp|webp)");
        Collections.sort(media, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : media) {
            names.add(f.getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaItem> items = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < media.size(); i++) {
                    if (checked.get(i)) {
                        items.add(new MediaItem(media.get(i).getPath()));
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED, items));
                finish();
            }
        });
        root.addView(done);
        listView = new ListView(this);
        listView.setChoiceMode(options.isMultiple() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, options.isMultiple()
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void find(File dir, String pattern) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory() && !f.isHidden()) {
                find(f, pattern);
            } else if (f.getName().toLowerCase().matches(pattern)) {
                media.add(f);
            }
        }
    }
}
