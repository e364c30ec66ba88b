// Stand-in for FilePicker's FilePicker: builds and starts the file picker screen for a Fragment.
package com.ess.filepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class FilePicker {
    private final Fragment fragment;
    private final Intent intent = new Intent();
    private int requestCode;

    private FilePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FilePicker from(Fragment fragment) {
        return new FilePicker(fragment);
    }

    /** 按目录浏览选择 */
    public FilePicker chooseForBrowser() {
        // The library returns a separate creator object here, but this stub keeps the chain on
        // FilePicker.
        intent.setClass(fragment.getActivity(), FileBrowserActivity.class);
        return this;
    }

    public FilePicker setMaxCount(int maxCount) {
        intent.putExtra(FileBrowserActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePicker setFileTypes(String... types) {
        intent.putExtra(FileBrowserActivity.EXTRA_FILE_TYPES, types);
        return this;
    }

    public FilePicker requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        fragment.startActivityForResult(intent, requestCode);
    }
}
