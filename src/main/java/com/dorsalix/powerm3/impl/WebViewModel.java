/*
 * Uploads a local file to the server's File.ashx handler in chunks, one after another, and
 * downloads files by URL, reporting each outcome to one OnRefreshData listener tagged with the
 * caller type. UpLoadFile normalizes the base URL, splits the file with PartitionBinary and sends
 * chunk 0. Each later chunk is sent from the previous chunk's success callback, which reads the
 * fields UpLoadFile set and the identification counter. Every request carries a cookie made of the
 * application's cookie name and the session id read at construction. The listener receives null
 * when a request or the split fails.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IWebViewModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.tool.division.PartitionBinary;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;

import io.rong.imageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WebViewModel implements IWebViewModel {
    private OnRefreshData onRefreshData;
    private static final String TAG = "WebViewModel";
    private String url;
    private String KeyWord;
    private String KeyValue;
    private long _start;
    private long _end;
    private long _total;
    private String action;
    private String name;
    private String _fileid;
    private String _filename;
    private String fileName;
    private String[] FileNames;
    private int PartitionFileNum;
    /**
     * Counts finished chunk requests, successful or failed; it also serves as the index of the
     * next chunk to send and is compared with PartitionFileNum to detect the last one.
     */
    private int identification = 0;//分批上传一共请求几次
    /**
     * Looked up through the application's database helper when the instance is created; the
     * constructor copies its session id, which stays null if the lookup returns null.
     */
    private UserBean userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);
    private String sessionid;
    private PartitionBinary partitionBinary;
    private String languag;
    private String uName;

    public WebViewModel() {
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
        partitionBinary = new PartitionBinary();
    }

    public OnRefreshData getOnRefreshData() {
        return onRefreshData;
    }

    @Override
    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    public void UpLoadFile(String url, String KeyWord, String KeyValue, String _filePath, String _fileid) {
        this.url = url;
        // The callback chain reads this counter and the fields set below, so a new upload on the
        // same instance restarts the count and replaces the state of any upload still running.
        identification = 0;
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            this.url = "http://" + url;
        }
        this.url += "/PowerPlat/Control/File.ashx";
        File file = new File(_filePath);
        this.KeyWord = KeyWord;
        this.KeyValue = KeyValue;
        this._fileid = _fileid;
        _total = partitionBinary.getFileLength(file);
        this.action = "upload";
        // Strips the last extension, e.g. "report.v2.pdf" gives "report.v2"; a name without a dot
        // is unchanged, and ".bashrc" gives an empty string.
        this.name = file.getName().replaceAll("[.][^.]+$", "");
        _filename = file.getName();
        fileName = file.getName();
        PartitionFileNum = partitionBinary.getPartitionFileNum(file);
        MyLog.d(TAG, "需要拆分为" + PartitionFileNum + "份\n");
        try {
            // FileNames[i] is the local path of chunk i, and the callback indexes it with the
            // counter.
            FileNames = partitionBinary.partitionFile(file, PartitionFileNum);
            _start = 0;
            // A file of one chunk ends at its length.
            _end = Math.min(partitionBinary.MAX_BYTE, _total);
            MyLog.d(TAG, "拆分出的文件0地址为：" + FileNames[0]);
            // Only chunk 0 is sent here; every later chunk is sent from requestSuccess.
            HttpUploadRequest("UpLoadFile", MainApplication.getCookieName() + "=" + sessionid, KeyWord, KeyValue, FileNames[0], _fileid, _filename, name, _start, _end, _total);
        } catch (IOException e) {
            e.printStackTrace();
            if (onRefreshData != null) {
                onRefreshData.onReData(null, "UpLoadFile");
            }
        }
    }

    @Override
    public void DownLoadFile(String fileUrl, String destFileDir) {
        url = fileUrl;
        // A URL of four characters or fewer starts no request and triggers no callback.
        if (url.length() > 4) {
            if (url.substring(0, 4).equals("http")) {
                HttpDownLoad("DownLoadFile", MainApplication.getCookieName() + "=" + sessionid, destFileDir);
            } else {
                url = "http://" + url;
                HttpDownLoad("DownLoadFile", MainApplication.getCookieName() + "=" + sessionid, destFileDir);
            }
        }
    }

    /**
     * Posts one chunk file under the form key "FileData", with its byte range and the total length
     * as decimal strings, and then continues the chain from the response callback.
     */
    public void HttpUploadRequest(String type, String cookie, String KeyWord, String KeyValue, String _filePath, String _fileid, String fileName, String name, long _start, long _end, long _total) {
        //构造请求 可上传多个文件
        Map<String, String> map = new HashMap<>();
        map.put("KeyWord", KeyWord);
        map.put("KeyValue", KeyValue);
        map.put("_fileid", _fileid);
        map.put("_start", _start + "");
        map.put("_end", _end + "");
        map.put("_total", _total + "");
        map.put("action", "upload");
        map.put("name", this.name);
        map.put("_filename", _filename);
        map.put("fileName", _filename);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            L.d("KEY：" + entry.getKey() + "\tVALUE：" + entry.getValue().toString());
        }
        Map<String, File> Filemap = new HashMap<>();
        Filemap.put("FileData", new File(_filePath));
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        OKhttpManager.postAsyncFile(url, cookie, map, Filemap, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                // A failure still advances the counter but sends no further chunk, so the upload
                // stops there.
                identification++;
                Toast.makeText(MainApplication.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                identification++;
                // With three chunks: UpLoadFile sends chunk 0; success makes the counter 1 and
                // sends chunk 1; then 2 and chunk 2; then 3, which equals PartitionFileNum, so the
                // upload finishes here.
                if (identification == PartitionFileNum) {
                    if (onRefreshData != null) {
                        //删除拆分后的文件
                        for (int i = 0; i < FileNames.length; i++) {
                            MyLog.e(TAG, "删除文件" + i + FileNames[i]);
                            PublicUtil.deleteFile(new File(FileNames[i]));
                        }
                        onRefreshData.onReData(result, type);
                    }
                } else {
                    MyLog.d(TAG, "拆分出的文件" + identification + "地址为：" + FileNames[identification]);
                    // Casting before the multiply keeps the product in long. With chunk size M and
                    // three chunks, chunk 1 covers M to 2M.
                    long _start = (long) identification * PartitionBinary.MAX_BYTE;
                    long _end = (long) (identification + 1) * PartitionBinary.MAX_BYTE;
                    // The last chunk ends at the file length rather than at a multiple of
                    // MAX_BYTE.
                    if (identification == PartitionFileNum - 1) {
                        _end = WebViewModel.this._total;
                    }
                    HttpUploadRequest("UpLoadFile", MainApplication.getCookieName() + "=" + sessionid, WebViewModel.this.KeyWord, WebViewModel.this.KeyValue, FileNames[identification], WebViewModel.this._fileid, _filename, WebViewModel.this.name, _start, _end, WebViewModel.this._total);
                }
                MyLog.d(TAG, result);
            }
        });
    }

    public void HttpDownLoad(String type, String cookie, String destFileDir) {
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        OKhttpManager.postDownLoadFile(url, cookie, destFileDir, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                System.out.println(result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }

    public void HttpGetRequest(String type) {
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            url = "http://" + url;
        }
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        OKhttpManager.getAsync(url, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                Toast.makeText(MainApplication.getContext(), "请求失败请检查网络", Toast.LENGTH_SHORT).show();
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                System.out.println(result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }
}
