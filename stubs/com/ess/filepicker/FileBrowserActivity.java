// Stand-in for FilePicker's browse screen: walks the device's folders and returns the chosen files of the given types.
package com.ess.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ess.filepicker.model.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_FILE_TYPES = "file_types";
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final File root = Environment.getExternalStorageDirectory();
    private final List<File> entries = new ArrayList<>();
    private final ArrayList<EssFile> selected = new ArrayList<>();
    private final List<String> selectedPaths = new ArrayList<>();
    private List<String> types;
    private int maxCount;
    private File current;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        types = Arrays.asList(getIntent().getStringArrayExtra(EXTRA_FILE_TYPES));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    Toast.makeText(FileBrowserActivity.this, "请选择文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected));
                finish();
            }
        });
        layout.addView(done);
        pathView = new TextView(this);
        layout.addView(pathView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = entries.get(position);
                if (f.isDirectory()) {
                    show(f);
                } else {
                    toggle(f);
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        show(root);
    }

    /** 列出目录：上一级（不高于存储根目录）、子目录、再是符合类型的文件 */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getPath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.isHidden() && (f.isDirectory() || accepts(f))) {
                    entries.add(f);
                }
            }
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                        : a.getName().compareToIgnoreCase(b.getName());
            }
        });
        if (!dir.equals(root)) {
            entries.add(0, dir.getParentFile());
        }
        refresh();
    }

    private boolean accepts(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && types.contains(name.substring(dot + 1).toLowerCase());
    }

    private void toggle(File f) {
        int at = selectedPaths.indexOf(f.getPath());
        if (at >= 0) {
            selectedPaths.remove(at);
            selected.remove(at);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "个文件", Toast.LENGTH_SHORT).show();
        } else {
            selectedPaths.add(f.getPath());
            selected.add(new EssFile(f.getPath()));
        }
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (int i = 0; i < entries.size(); i++) {
            File f = entries.get(i);
            String name = i == 0 && !current.equals(root) ? ".." : f.getName();
            adapter.add(f.isDirectory() ? name + "/" : (selectedPaths.contains(f.getPath()) ? "✔ " : "") + name);
        }
    }
}
