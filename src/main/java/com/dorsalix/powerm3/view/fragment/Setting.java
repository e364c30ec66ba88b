/*
 * Shows the settings list and carries out the action for each tapped row. Rows 0 to 2 open other
 * screens, row 3 scans a QR code, row 4 clears the local cache and row 5 logs out. Rows 4 and 5
 * share one confirm dialog, whose text and OK listener are replaced on each use. Scanning first
 * checks camera and storage permissions through EasyPermissions. The scan result arrives in
 * onActivityResult, where a Base64 JSON code of type login goes to the presenter and anything else
 * opens in a browser.
 */
package com.dorsalix.powerm3.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.dorsalix.powerm3.MainActivity;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.AnalysisQrCode;
import com.dorsalix.powerm3.presenter.Setting_Presenter;
import com.dorsalix.powerm3.tool.FragmentBackPressed;
import com.dorsalix.powerm3.utils.FileUtil;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.ISettingView;
import com.dorsalix.powerm3.view.activity.ModifyPassword;
import com.dorsalix.powerm3.view.activity.PersonalInformation;
import com.dorsalix.powerm3.view.activity.SiteManagement;
import com.dorsalix.powerm3.view.adapter.HomeSettingAdapter;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description ：设置界面
 */

public class Setting extends BaseFragment implements FragmentBackPressed, HomeSettingAdapter.OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks, ISettingView{
    private static final String TAG = "Setting";
    /**
     * Request code under which the scan result comes back. It must differ from RC_SETTINGS_SCREEN,
     * because onActivityResult picks its branch by request code.
     */
    private int ResultQrCode=200;
    private boolean hasPermission=false;
    private static final int REQUEST_CODE_CHOOSE=23;
    private CodeSiteUrl codeSiteUrl;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private HomeSettingAdapter adapter;
    private XRefreshView outView;
    private View v;
    private Setting_Presenter presenter;

    private Dialog EndDialog;
    private TextView TextDialog_tv_text, TextDialog_btn_no, TextDialog_btn_ok;

    private static final int RC_CAMERA_PERM = 0x5555;
    private static final int RC_SETTINGS_SCREEN = 0x7D;
    /**
     * hasPermissions is true only when both are granted, so if either one is missing, both are
     * requested.
     */
    private String [] perms = { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.setting, container, false);
        iniView();
        iniTextDialog();
        return v;
    }


    private void iniView() {
        // Loaded once when the view is built; Exit later passes its site url on to the main
        // screen.
        codeSiteUrl =dbHelper.searchOne(CodeSiteUrl.class,1);
        recyclerView =(RecyclerView) v.findViewById(R.id.recycle);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HomeSettingAdapter(getActivity());
        adapter.setOnItemClickListener(Setting.this);
        recyclerView.setAdapter(adapter);
        presenter = new Setting_Presenter(Setting.this);

        outView = (XRefreshView) v.findViewById(R.id.custom_view);
        // With both pulls off, the refresh view only wraps the list.
        outView.setPullLoadEnable(false);
        outView.setPullRefreshEnable(false);
    }

    private void iniTextDialog() {
        // The dialog is built once; later calls only rebind its buttons.
        if (EndDialog == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.confirm_dialog, null);
            TextDialog_tv_text =(TextView) view.findViewById(R.id.tv_text);
            TextDialog_tv_text.setText("您确定退出登录吗?");
            TextDialog_btn_no = (TextView) view.findViewById(R.id.btn_no);
            TextDialog_btn_ok = (TextView) view.findViewById(R.id.btn_Jump);
            TextDialog_btn_ok.setText("确定");
            EndDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
            EndDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            EndDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside do not close it, so the user must pick a button.
            EndDialog.setCanceledOnTouchOutside(false);
        }
        TextDialog_btn_no.setOnClickListener(this);
        // onClick handles only the cancel button, so OK does nothing until row 4 or 5 replaces
        // this listener with its own action.
        TextDialog_btn_ok.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back from this page finishes the whole host activity.
        getActivity().finish();
    }

    @Override
    public void onViewClick(int position) {
        // Positions follow the adapter's row order; a position above 5 does nothing.
        if (position==0){
            Intent in=new Intent(getActivity(), SiteManagement.class);
            startActivity(in);
        }else if (position==1){
            Intent in=new Intent(getActivity(), PersonalInformation.class);
            startActivity(in);
        }else if (position==2){
            Intent in=new Intent(getActivity(), ModifyPassword.class);
            startActivity(in);
        }else if (position==3){
            ApplyCamera();
        }else if (position==4){
            // The text is reset on each use because rows 4 and 5 share the dialog.
            TextDialog_tv_text.setText("您确定需要清除缓存数据吗?");
            TextDialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EndDialog.dismiss();
                    ClearCache();
                }
            });
            EndDialog.show();
        }else if (position==5){
            TextDialog_tv_text.setText("您确定退出登录吗?");
            TextDialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EndDialog.dismiss();
                    Exit();
                }
            });
            EndDialog.show();
        }
    }

    public void ApplyCamera() {
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // With every permission granted, the scan starts at once. RC_CAMERA_PERM and
            // ResultQrCode are passed to the launcher, and onActivityResult looks for the scan
            // under ResultQrCode.
            hasPermission=true;
            //调起扫码
            MainApplication.ScanningQrCode(null,this,Setting.this,RC_CAMERA_PERM,ResultQrCode);
        }
        else{
            // The answer to this request comes back through onRequestPermissionsResult below.
            hasPermission=false;
            //尚未获得权限时申请权限
            EasyPermissions.requestPermissions(this, "调用摄像头需要您授予权限……",
                    RC_CAMERA_PERM, perms);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no:
                // Cancel only closes the dialog, for either use.
                EndDialog.dismiss();//取消
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, Setting.this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts the scan directly, without checking again here that both permissions were
        // granted.
        MainApplication.ScanningQrCode(null,this,Setting.this,RC_CAMERA_PERM,ResultQrCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanent denial shows the library's settings dialog. Any other denial opens this app's
        // details page in system settings with RC_SETTINGS_SCREEN, so the check runs again when that
        // page returns.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this,
                    getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }else{

            Toast.makeText(MainApplication.getContext(), "为了您的正常使用，本应用需要获得文件访问权限。", Toast.LENGTH_SHORT).show();
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // From GINGERBREAD on, the app details screen opens through the settings action with a
            // package URI. On FROYO and earlier, the older InstalledAppDetails activity is used
            // instead, with the package name passed as an extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
            }
            startActivityForResult(localIntent,  RC_SETTINGS_SCREEN);//跳转
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are handled only with RESULT_OK. Returning from app settings, whatever its
        // result, re-runs the camera check, so scanning starts if the permissions are now granted.
        if (resultCode== Activity.RESULT_OK || requestCode == RC_SETTINGS_SCREEN) {
            if (requestCode==ResultQrCode){//扫码
                // The scanner returns its text under the RESULT extra; nothing happens when it is
                // absent.
                String OText = data.getStringExtra("RESULT");
                if(OText!=null){
                    MyLog.e(TAG,"原字符串"+OText);
                    String BText= PublicUtil.getFromBase64(OText);
                    MyLog.e(TAG,"Base64解码后"+BText);
                    try  {
                        AnalysisQrCode qrCode= JSON.parseObject(BText,AnalysisQrCode.class);
                        // A code of type login hands its id and url to the presenter. Any other
                        // type, or any exception while parsing or reading the type, opens the raw
                        // scanned text, not the decoded one, in a browser.
                        if (qrCode.getType().equals("login")){//登录类型的二维码
                            presenter.PageLogin(qrCode.getId(), qrCode.getUrl());//触发登录解析;
                        }else {
                            OpenBrowser(OText);
                        }
                    }catch (Exception e){
                        OpenBrowser(OText);
                    }
                }
            }else if (requestCode == RC_SETTINGS_SCREEN) {//从设置页面返回
                // ApplyCamera checks again, so a user who granted access in settings goes straight
                // on to the scanner.
                ApplyCamera();
            }
        }
    }




    /**
     * 打开浏览器，直接转到指定的网页
     *
     * @param url
     */
    public void OpenBrowser(String url) {
        String MUrl=url;
        if (!MUrl.startsWith("http://") && !MUrl.startsWith("https://")) {
            MUrl="http://"+MUrl;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(MUrl);
        intent.setData(content_url);
        startActivity(intent);
    }
    /**
     * 扫码登录结果回调
     * @param isOk
     */
    @Override
    public void isPageLogin(boolean isOk) {

    }
    private void Exit() {
        // Logout goes ahead only if dropping the UserBean table reports success. The main screen
        // then opens, carrying the saved site url under siteUrl when one was loaded, and this
        // activity finishes; otherwise the failure text shows and the user stays here.
        if ( dbHelper.drop(UserBean.class)) {
            EndDialog.dismiss();
            Intent in = new Intent(getActivity(), MainActivity.class);
            if (codeSiteUrl!=null) {
                Bundle b = new Bundle();
                b.putString("siteUrl",codeSiteUrl.getSiteUrl());
                in.putExtras(b);
            }
            startActivity(in);
            getActivity().finish();
        }else {
            showText("很抱歉数据清除失败");
        }

    }


    private void ClearCache() {
        try{
            File file = new File(PublicUtil.LocalPath);
            // Deletes what lies under PublicUtil.LocalPath, then calls FileUtil.CreateFile. An
            // exception from either shows the failure text instead of the success text.
            PublicUtil.deleteFile(file);
            FileUtil.CreateFile();
            showText("清理完成");
        }catch (Exception e){
            showText("抱歉，清理出现异常。");

        }
    }
}
