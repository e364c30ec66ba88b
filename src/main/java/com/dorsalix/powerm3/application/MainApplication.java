package com.dorsalix.powerm3.application;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.tool.ImageLoaderWithCookie;
import com.dorsalix.powerm3.utils.FileUtil;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import pub.devrel.easypermissions.EasyPermissions;
import qrcamera.CaptureActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：启动时打开数据库、建好存储目录，初始化图片加载（带会话 cookie）、融云和极光推送
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private static Context context;
    private static DbHelper dbHelper;
    private static String cookieName;   //站点会话 cookie 的名称（GetSiteCode）
    private static MediaPlayer media;   //录音播放共用
    private final List<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        dbHelper = DbHelper.getInstance(this);
        FileUtil.CreateFile();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new ImageLoaderWithCookie(this)).build());
        RongIM.init(this);
        JPushInterface.init(this);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static DbHelper getDbHelper() {
        return dbHelper;
    }

    public static String getCookieName() {
        return cookieName;
    }

    public static void setCookieName(String name) {
        cookieName = name;
    }

    public static MediaPlayer getMedia() {
        if (media == null) {
            media = new MediaPlayer();
        }
        return media;
    }

    /**
     * 登记 Activity，exit 时一起关闭
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 扫描二维码（调用方都从 fragment 发起，activity 为 null）：有相机权限时打开扫码页，结果（extra
     * "RESULT"）回到 fragment 的 onActivityResult(requestCode)；没有权限时以 permCode 申请，授权结果回到
     * fragment 的 onRequestPermissionsResult。
     */
    public static void ScanningQrCode(Activity activity, Fragment fragment, EasyPermissions.PermissionCallbacks callbacks,
                                      int permCode, int requestCode) {
        if (!EasyPermissions.hasPermissions(fragment.getActivity(), Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(fragment, "调用摄像头需要您授予权限……", permCode, Manifest.permission.CAMERA);
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CaptureActivity.class), requestCode);
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 本机号码，无权限或无 SIM 卡时为 null
     */
    public static String getPhoneNum(Context ctx) {
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 持有本机 IPv4 地址的网卡的 MAC 地址（如 "02:00:00:aa:bb:cc"），没有时为 null
     */
    public static String getLocalMacAddressFromIp(Context ctx) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /**
     * 本地保存用的加密：RC4（Public_Resources.Rc4key）后按 UTF-8 取字节再 Base64
     */
    public static String toRc4encode(String text) {
        return Base64.encodeToString(PublicUtil.RC4(text, Public_Resources.Rc4key).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * toRc4encode 的还原
     */
    public static String toDecodeRc4(String text) {
        return PublicUtil.getRc4String(text);
    }
}
