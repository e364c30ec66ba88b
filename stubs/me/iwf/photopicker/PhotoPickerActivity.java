// Stand-in for PhotoPicker's picker screen: the device's photos, newest first, up to MAX_COUNT chosen; optional camera.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int REQUEST_CAMERA = 1;

    private final List<File> photos = new ArrayList<>();
    private ListView listView;
    private int maxCount;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            root.addView(camera);
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < photos.size(); i++) {
                    if (checked.get(i)) {
                        paths.add(photos.get(i).getPath());
                    }
                }
                if (paths.isEmpty()) {
                    Toast.makeText(PhotoPickerActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    finishWith(paths);
                }
            }
        });
        root.addView(done);
        // Photos are found by walking external storage for image file extensions and skipping
        // hidden entries, whereas the PhotoPicker library reads them from the MediaStore. With no
        // readable storage, the list is empty.
        findPhotos(Environment.getExternalStorageDirectory());
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : photos) {
            names.add(f.getName());
        }
        // A checkable list of file names stands in for the library's thumbnail grid. Positions in
        // the list match the sorted photos, which the done button relies on.
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void findPhotos(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isHidden()) {
                continue;
            }
            if (f.isDirectory()) {
                findPhotos(f);
            } else if (f.getName().toLowerCase().matches(".+\\.(jpe?g|png|gif|bmp|webp)")) {
                photos.add(f);
            }
        }
    }

    /** 相机把照片写到 DCIM 下的新文件，拍好即作为选中的照片返回 */
    private void takePhoto() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile.exists()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraFile.getPath());
            finishWith(paths);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths));
        finish();
    }
}
