/*
 * Launches the system camera so that it saves a photo into a JPEG under a PowerM3 folder on
 * external storage, named by a timestamp. startCamera first requires external storage to be
 * mounted. It then calls cameraTask, which either requests the camera permission or builds the
 * target file and starts the capture. The file path is stored both in pathUrl and in the static
 * MainWebView.pathUrl before the camera starts, and the result returns under Code. A granted
 * permission re-runs cameraTask through onPermissionsGranted.
 */
package com.dorsalix.powerm3.tool;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.view.fragment.MainWebView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class OpenCamera implements EasyPermissions.PermissionCallbacks {
    private final static int RC_CAMERA_PERM = 0x5555;
    private long st_Today;
    private String pathUrl = null;
    String[] perms = {Manifest.permission.CAMERA};
    private Activity activity;
    private boolean hasPermission = false;
    private int Code;

    public OpenCamera(Activity activity, int Code) {
        this.activity = activity;
        this.Code = Code;
    }

    public void startCamera() {
        // startActivityForResult throws ActivityNotFoundException when no installed app handles
        // the capture intent, and that exception is caught here to show a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                cameraTask();
            } catch (ActivityNotFoundException anf) {
                Toast toast = Toast.makeText(MainApplication.getContext(), "没有找到储存目录", Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(MainApplication.getContext(), "没有储存卡", Toast.LENGTH_LONG);

            toast.show();
        } // 判断SD卡是否存在或能否使用

    }

    /**
     * Builds the name from the current epoch milliseconds as a decimal string, for example
     * 1500000000000 becomes "1500000000000", and stores the same value in st_Today. Two calls
     * within the same millisecond give the same name.
     */
    public String getPhotoFileName() {
        Calendar cal = Calendar.getInstance();
        st_Today = cal.getTimeInMillis();
        return st_Today + "";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Runs cameraTask again; the permission check now passes, so the capture starts.
        cameraTask();
        hasPermission = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private void cameraTask() {
        if (EasyPermissions.hasPermissions(activity, perms)) {
            hasPermission = true;
            // The folder sits directly under the external storage root, and mkdirs also creates
            // any missing parent folders.
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/PowerM3");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(dir, getPhotoFileName() + ".jpg");
            // The path is recorded before the camera starts. The static MainWebView.pathUrl always
            // holds the path of the most recent capture.
            pathUrl = f.toString();
            MainWebView.pathUrl = pathUrl;
            Uri u = Uri.fromFile(f);
            // Asks the camera for an orientation of 0 degrees.
            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // With EXTRA_OUTPUT set, the camera app writes the full-size image to this Uri instead
            // of returning a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            activity.startActivityForResult(intent, Code);
        } else {
            hasPermission = false;
            EasyPermissions.requestPermissions(activity, "访问图片文件需要您授予权限……",
                    RC_CAMERA_PERM, perms);
        }
    }


}
