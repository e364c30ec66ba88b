/*
 * Shows the user's profile rows in a RecyclerView and handles edits started from them. Tapping row
 * 0 runs a chain: photo picker, then the system crop activity writing a 100×100 JPEG to a new
 * local file, then an upload through the presenter under a fresh UUID. After that the head-image
 * setting is changed to that UUID and the local user record is updated. Rows 4 and 5 open
 * ModifyUserData for mobile or email and refresh the list on return. CROP_ImgUri and fileUUId
 * carry state between these callbacks, so each step depends on the one before it having run.
 */
package com.dorsalix.powerm3.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.presenter.PersonalCenter_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.IPersonalCenterView;
import com.dorsalix.powerm3.view.adapter.PersonalInformationAdapter;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import vn.tungdx.mediapicker.MediaItem;

public class PersonalInformation extends SwipeBackActivity implements View.OnClickListener
        , PersonalInformationAdapter.OnItemClickListener, IPersonalCenterView {
    private static final String TAG = "PersonalInformation";
    private RelativeLayout back;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private PersonalInformationAdapter adapter;
    private Speed_of_progress jd;
    private PersonalCenter_Presenter presenter;
    private String fileUUId;

    /**
     * Distinct request codes let onActivityResult tell the picker, crop and edit-screen results
     * apart.
     */
    private static final int REQUEST_MEDIA = 1111;
    private static final int REQUEST_CROP = 5936;
    private static final int REQUEST_REDATA = 5937;
    /**
     * Path the crop activity writes to. It is set when a photo is picked, read after cropping and
     * upload, and the file is deleted after the upload attempt.
     */
    private String CROP_ImgUri;
    private View v1;
    private List<MediaItem> mMediaSelectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information);
        iniView();
        back.setOnClickListener(this);
    }

    private void iniView() {
        // On API levels above KitKat the status bar is made translucent, and the v1 spacer is
        // sized to the status bar height so content starts below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        v1=findViewById(R.id.v1);
        ViewGroup.LayoutParams linearParams = v1.getLayoutParams();
        linearParams.height = HomeActivity.getStatusHeight();
        v1.setLayoutParams(linearParams);
        jd = new Speed_of_progress(this);
        presenter = new PersonalCenter_Presenter(this);
        back = (RelativeLayout) findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new PersonalInformationAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onViewClick(int position) {
        // Only positions 0, 4 and 5 react; taps on any other row do nothing.
        if (position == 0) {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            // Limited to one photo, so only the first returned path is ever used.
            intent.setPhotoCount(1);
            intent.setShowCamera(true);
            startActivityForResult(intent, REQUEST_MEDIA);
        } else if (position == 4) {
            Intent in = new Intent(this, ModifyUserData.class);
            Bundle b = new Bundle();
            b.putString("type", "Mobile");
            in.putExtras(b);
            // The type extra tells ModifyUserData which field to edit; both edits share
            // REQUEST_REDATA since the reply handling is the same.
            startActivityForResult(in, REQUEST_REDATA);
        } else if (position == 5) {
            Intent in = new Intent(this, ModifyUserData.class);
            Bundle b = new Bundle();
            b.putString("type", "Email");
            in.putExtras(b);
            startActivityForResult(in, REQUEST_REDATA);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MEDIA:
                    List<String> img_paths=data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String pathUrl=img_paths.get(0);
                    // Each crop gets a time-based file name under PublicUtil.LocalPath, so a new
                    // crop does not overwrite an earlier file.
                    CROP_ImgUri = PublicUtil.LocalPath + "/picture" + PublicUtil.getTime() + ".jpg";
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(new File(pathUrl)), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    // 1:1 aspect with a 100×100 output; return-data false means the image is
                    // written to the output file instead of coming back in the intent.
                    intent.putExtra("outputX", 100);
                    intent.putExtra("outputY", 100);
                    intent.putExtra("output", Uri.fromFile(new File(CROP_ImgUri)));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    // The cropped image is read from the file, not the result intent; a null path
                    // or a missing file stops the upload with a message.
                    if (CROP_ImgUri != null) {
                        File mFile = new File(CROP_ImgUri);
                        if (mFile.exists()) {
                            // A new UUID per upload, kept in fileUUId so FileUpLoadIsOk and
                            // SettingIsOk can store the same id.
                            fileUUId = PublicUtil.getUUid();
                            jd.show();
                            presenter.UpLoadFile(mFile.getPath(), fileUUId);
                        } else {
                            Toast.makeText(MainApplication.getContext(), "相册发生错误,照片不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showText("裁剪图片失败");
                    }

                    break;
                case REQUEST_REDATA:
                    ReSetView();
                    break;
            }
        }
    }

    /**
     * Presenter callback after the upload. On success the progress dialog stays up until
     * SettingIsOk. Either way the cropped file is deleted afterwards.
     */
    @Override
    public void FileUpLoadIsOk(boolean IsOk) {
        if (IsOk) {
            presenter.ModifyData(fileUUId, "HeadSmall");
        } else {
            showText("图片上传失败");
            jd.dismiss();
        }
        File mFile = new File(CROP_ImgUri);
        if (mFile.exists()) {
            MyLog.d(TAG, CROP_ImgUri.toString());
            mFile.delete();
        }
    }

    /**
     * Final step of the avatar chain. On success the new UUID is saved into the local user row (id
     * 1) before the list is reloaded.
     */
    @Override
    public void SettingIsOk(boolean IsOk) {
        jd.dismiss();
        if (IsOk) {
            UserBean userBean = dbHelper.searchOne(UserBean.class, 1);
            if (userBean != null) {
                userBean.setApp_smallheadid(fileUUId);
                dbHelper.update(userBean);
            }
            ReSetView();
        }

    }

    /**
     * Reloads the adapter's data and redraws every row; used after both avatar and mobile/email
     * changes.
     */
    private void ReSetView() {
        adapter.ReData();
        adapter.notifyDataSetChanged();
    }

}
