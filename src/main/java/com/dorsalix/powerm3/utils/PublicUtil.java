/*
 * Static helpers used across the app: a storage root, URL and contact-format checks, a string
 * stream cipher and the Base64 step that reverses stored values, recursive deletion, and intents
 * that take photos and open files. mimeType is the shared extension lookup behind isDownloadFile
 * and openFile, and VideoUtils uses it too. Apart from the two constants, nothing here holds
 * state.
 */
package com.dorsalix.powerm3.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dorsalix.powerm3.application.Public_Resources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 公共方法
 */
public class PublicUtil {

    /**
     * 图片、视频、音频、下载文件的存储根目录
     */
    public static final String LocalPath = Environment.getExternalStorageDirectory().getPath() + "/M3";

    /**
     * 网络地址（http、https、ftp 开头）
     */
    public static final Pattern pattern = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * RC4 逐字符加解密：每个字符与 key 生成的密钥流字节异或，同一 key 再做一次即还原。
     * 结果含任意字符，作请求参数时先 URL 编码（UTF-8）。
     */
    public static String RC4(String data, String key) {
        // Key scheduling: start from the identity permutation 0..255, then swap entries based on
        // the key's chars, repeating the key as needed. An empty key throws ArithmeticException
        // from i % 0.
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The & 0xff keeps j in 0..255 however large the key chars are.
            j = (j + s[i] + key.charAt(i % key.length())) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        // Output has one char per input char. Each char is XORed with a keystream value in 0..255,
        // so only its low 8 bits change.
        char[] out = new char[data.length()];
        for (int k = 0, i = 0, j = 0; k < out.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            // XOR with the same keystream cancels out, so RC4(RC4(x, k), k) returns x.
            out[k] = (char) (data.charAt(k) ^ s[(s[i] + s[j]) & 0xff]);
        }
        return new String(out);
    }

    /**
     * 还原本地保存的加密串（MainApplication.toRc4encode 的结果：RC4 后 UTF-8 再 Base64）
     */
    public static String getRc4String(String data) {
        // Undoes the stored form: Base64-decode to UTF-8 text, then apply RC4 with the app key.
        // Input that is not Base64 gives null instead of an exception.
        String text = getFromBase64(data);
        return text == null ? null : RC4(text, Public_Resources.Rc4key);
    }

    /**
     * Base64 解码为 UTF-8 文字，不是 Base64 时返回 null
     */
    public static String getFromBase64(String str) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input, and the catch below maps
            // that to null.
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 删除文件，目录连同其中内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles returns null for plain files and unreadable paths, which ends the recursion
        // there. Children are deleted first because a non-empty directory cannot be deleted. The
        // results of delete are not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 11dp at density 1.5 is 16.5, plus 0.5
        // gives 17 instead of 16.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 以当前时间命名的文件名（不含扩展名）
     */
    public static String getPhotoFileName() {
        // The quoted 'IMG' is literal, followed by date and time down to the second. Two calls in
        // the same second give the same name.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * 当前时间毫秒数
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getUUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 该扩展名（带或不带点）的文件能否下载后用本机应用打开
     */
    public static boolean isDownloadFile(String fileext) {
        // True when Android's MIME map knows the extension. "doc" and ".doc" both work, since
        // mimeType keeps only the text after the last dot.
        return mimeType(fileext) != null;
    }

    public static boolean isEmailNO(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isMobileNO(String mobile) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. "13800000000" passes
        // and "12800000000" fails.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isZh() {
        // Compares only the language part of the default locale, so zh-CN and zh-TW both count.
        return Locale.getDefault().getLanguage().equals("zh");
    }

    /**
     * 拍照：照片存到 picture 目录，返回照片路径，结果回到 fragment 的 onActivityResult
     */
    public static String OpenPhoto(Fragment fragment, int requestCode) {
        // Makes sure the image folder exists before the camera writes into it. The returned path
        // is where the photo will be once the camera finishes.
        FileUtil.LocalPathImage.mkdirs();
        File photo = new File(FileUtil.LocalPathImage, getPhotoFileName() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        fragment.startActivityForResult(intent, requestCode);
        return photo.getPath();
    }

    /**
     * 按文件的 MIME 类型选择本机应用打开
     */
    public static void openFile(Context context, File file) {
        String mime = mimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        // NEW_TASK lets the activity start from a non-Activity context, such as the one an adapter
        // holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app handles the type, a short toast is shown instead of letting the exception
            // escape.
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 去掉滚动到边缘时的拉伸效果
     */
    public static void setOverScrollMode(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 通知媒体库扫描文件（目录则扫描其中的文件）
     */
    public static void updateMediaDataBase(Context context, String path) {
        // A plain file gives null from listFiles, so the path itself is scanned. For a directory
        // only its direct entries are passed, not the contents of its subfolders.
        File[] files = new File(path).listFiles();
        String[] paths;
        if (files == null) {
            paths = new String[]{path};
        } else {
            paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getPath();
            }
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * 文件名或扩展名对应的 MIME 类型，未知时为 null
     */
    static String mimeType(String name) {
        // lastIndexOf returns -1 when there is no dot, so the whole name is used: "pdf" gives
        // "pdf" and "a.b.JPG" gives "jpg".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
