/*
 * Opens a photo picker for the given activity once write access to external storage is granted,
 * and asks for that permission otherwise. startPhotoSelect runs albumTask. If the permission is
 * held, albumTask launches the picker with the configured photo count and camera flag, and the
 * result comes back under Code. If not, albumTask asks EasyPermissions for the permission. When
 * the permission is granted, onPermissionsGranted runs albumTask again, but only if permission
 * results are passed into onRequestPermissionsResult.
 */
package com.dorsalix.powerm3.tool;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import pub.devrel.easypermissions.EasyPermissions;

public class OpenAlbum implements EasyPermissions.PermissionCallbacks {
    /**
     * EasyPermissions returns this request code to the callbacks, which tells them the result
     * belongs to the storage permission request.
     */
    private final static int RC_STORAGE_PERM = 0x5555;
    private Activity activity;
    private boolean hasPermission = false;
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Upper limit on how many photos can be chosen; passed to setPhotoCount.
     */
    private int Count;
    /**
     * Request code under which the activity receives the picker's result.
     */
    private int Code;
    private boolean isCamera;

    public OpenAlbum(Activity activity, int Count, int Code) {
        this.activity = activity;
        this.Count = Count;
        this.Code = Code;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public void startPhotoSelect() {
        albumTask();
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The activity sees the result first, then EasyPermissions routes it to
        // onPermissionsGranted or onPermissionsDenied on this object.
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs albumTask again; now that the permission is held, it takes the branch that opens
        // the picker.
        albumTask();
        hasPermission = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    private void albumTask() {
        if (EasyPermissions.hasPermissions(activity, perms)) {
            hasPermission = true;
            PhotoPickerIntent intent = new PhotoPickerIntent(activity);
            intent.setPhotoCount(Count);
            // The camera flag is read at launch, so setCamera must be called before
            // startPhotoSelect to take effect.
            intent.setShowCamera(isCamera);
            activity.startActivityForResult(intent, Code);

        } else {
            hasPermission = false;
            EasyPermissions.requestPermissions(activity, "访问图片文件需要您授予权限……",
                    RC_STORAGE_PERM, perms);
        }
    }


}
