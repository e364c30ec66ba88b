/*
 * Hosts one web page in a WebView fragment and connects it to native features on the device.
 * onCreateView reads the page URL, title and flags from the arguments. lazyLoad then builds the
 * view, writes the session cookie for the page's host, and loads the page on the main thread
 * through a Handler. The page calls the m3app bridge, whose AppCall acts on an order string: it
 * opens other views, opens or downloads attachments, or starts a capture or picker activity.
 * Picked files come back in onActivityResult and are uploaded through WebViewPresenter, which
 * reports to FileUpLoadIsOk and FileDownLoadIsOk. The fields order, parameter, function, Type,
 * pathUrl and uploadParameterData carry each request's state to its result callback, and every new
 * AppCall overwrites them.
 */
package com.dorsalix.powerm3.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.andview.refreshview.XRefreshView;
import com.ess.filepicker.FilePicker;
import com.ess.filepicker.model.EssFile;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.OpenViewBean;
import com.dorsalix.powerm3.bean.PlayVideosBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.AnalysisUpload;
import com.dorsalix.powerm3.presenter.WebViewPresenter;
import com.dorsalix.powerm3.tool.OnViewSwitchListener;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.utils.FileUtil;
import com.dorsalix.powerm3.utils.MD5Builder;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.IWebViewView;
import com.dorsalix.powerm3.view.activity.Recording;
import com.dorsalix.powerm3.view.raindrop.CustomerFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import pub.devrel.easypermissions.EasyPermissions;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * Fragment that needs a host-supplied OnViewSwitchListener for view changes. It implements
 * IWebViewView so WebViewPresenter can report upload and download results, and the EasyPermissions
 * callbacks so cameraTask can resume once permissions are granted.
 */
public class MainWebView extends BaseFragment implements View.OnClickListener,EasyPermissions.PermissionCallbacks, IWebViewView {
    private final static String TAG = "MAIN_WEBVIEW";
    /**
     * Root view inflated in onCreateView; iniView finds every child view through it, so it must be
     * set before lazyLoad runs.
     */
    private View v; // 缓存Fragment view
    private WebView webView;
    private RelativeLayout back, menu;
    private TextView tv_title;
    private ProgressBar pb;
    private WebViewPresenter presenter;
    /**
     * url is the page to load and also the reference host for deciding which links leave the
     * WebView; implementFunction is handed to the listener's onClose when back is tapped.
     */
    private String url, stTitle, implementFunction;
    /**
     * When both are supplied, the page counts as a navigation view and receives them after loading
     * through FirstLoad(where, btnid).
     */
    private String btnid, where;//触发函数的BUTTON，和列表左侧菜单ID
    //视图切换接口
    private OnViewSwitchListener onViewSwitchListener;
    /**
     * Both come from the arguments; iniView shows or hides the menu and back buttons from them.
     */
    private boolean isShowMenu = false;
    private boolean isShowBack = false;
    private XRefreshView outView;
    /**
     * These mirror the string arguments pullUp and pullDown. Only the exact text true enables each
     * gesture on the refresh view.
     */
    private boolean pullUp = true, pullDown = true;
    /**
     * Created in iniView; its only job is to load url when sendHandle posts to it.
     */
    private Handler mHandler = null;  //子线程与主线程交互
    /**
     * Session id taken from the last UserBean row. When it is null, no cookie is written and the
     * page loads without one.
     */
    private String sessionid;
    /**
     * Upload settings parsed from the latest AppCall parameter; the result handlers and
     * FileUpLoadIsOk read the upload server keyword and value from it.
     */
    private AnalysisUpload uploadParameterData;

    public String getImplementFunction() {
        return implementFunction;
    }

    public void setImplementFunction(String implementFunction) {
        this.implementFunction = implementFunction;
    }

    public OnViewSwitchListener getOnOpenNewWebViewListener() {
        return onViewSwitchListener;
    }

    /**
     * Must be set before the page sends view orders or the back and menu buttons are used; most
     * callers skip the call when it is null.
     */
    public void setOnOpenNewWebViewListener(OnViewSwitchListener onOpenNewWebViewListener) {
        this.onViewSwitchListener = onOpenNewWebViewListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, because every field below is read from it without a
        // check.
        v = inflater.inflate(R.layout.webview, container, false);
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        implementFunction = bundle.getString("implementFunction");
        stTitle = bundle.getString("stTitle");
        btnid = bundle.getString("btnid");
        where = bundle.getString("where");
        // PageCode 1 marks a navigation view; onPageFinished calls FirstLoad only for such pages.
        if (where != null && btnid != null) {
            PageCode = 1;
        }
        isShowMenu = bundle.getBoolean("isShowMenu");
        isShowBack = bundle.getBoolean("isShowBack");
        // A missing pullUp argument, or any value other than true, disables pull-up loading.
        // pullDown below follows the same rule for pull-to-refresh.
        if (bundle.getString("pullUp") != null && bundle.getString("pullUp").equals("true")) {
            pullUp = true;
        } else {
            pullUp = false;
        }
        if (bundle.getString("pullDown") != null && bundle.getString("pullDown").equals("true")) {
            pullDown = true;
        } else {
            pullDown = false;
        }
        // lazyLoad must come after the argument reads, because iniView uses url, stTitle and the
        // pull flags. iniTextDialog builds the confirmation dialog that DownLoadFile shows later.
        lazyLoad();
        iniTextDialog();
        return v;
    }

    /**
     * Posts what code 1 to mHandler, whose handleMessage loads url whatever the code is. Nothing
     * happens if iniView has not created the handler yet.
     */
    private void sendHandle() {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, 1);
            mHandler.sendMessage(message);
        }
    }
    /**
     * Confirmation dialog shown before any attachment download. Its btn_Jump button starts the
     * download stored in fileUrl and destFileDir.
     */
    private Dialog Confirm_Dialog;
    private TextView TextDialog_tv_text, TextDialog_btn_no, TextDialog_btn_ok;

    /**
     * The dialog is built only on the first call, so later calls reuse the same views. The click
     * listeners are attached again on each call and route to onClick.
     */
    private void iniTextDialog() {
        if (Confirm_Dialog == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.confirm_dialog, null);
            TextDialog_tv_text = (TextView) view.findViewById(R.id.tv_text);
            TextDialog_tv_text.setText("查阅该附件需要您进行下载操作");
            TextDialog_btn_no = (TextView) view.findViewById(R.id.btn_no);
            TextDialog_btn_ok = (TextView) view.findViewById(R.id.btn_Jump);
            Confirm_Dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
            Confirm_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Confirm_Dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Taps outside do not close the dialog, so the user must choose one of its two
            // buttons.
            Confirm_Dialog.setCanceledOnTouchOutside(false);
        }
        TextDialog_btn_no.setOnClickListener(this);
        TextDialog_btn_ok.setOnClickListener(this);
    }
    /**
     * Row 1 of the CodeSiteUrl table. Its site URL is the base of every download and video address
     * that AppCall builds.
     */
    private CodeSiteUrl codeSiteUrl;
    /**
     * Finds the views, sets up the refresh control and both WebView clients, installs the m3app
     * bridge and writes the session cookie. The page itself is loaded later through mHandler.
     */
    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    void iniView() {
        // Bound to the looper of the thread that runs iniView, so loadUrl in handleMessage runs
        // there even though sendHandle is called from a worker thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MyLog.d(TAG, "正在加载的url==" + url);
                webView.loadUrl(url);
            }
        };
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        // The last element of the list supplies the session id. A null or empty list leaves
        // sessionid null and skips the cookie step at the end of iniView.
        List<UserBean> userBean = dbHelper.searchDesc(UserBean.class);
        if (userBean != null && userBean.size() > 0) {
            sessionid = userBean.get(userBean.size() - 1).getSessionid();
        }
        webView = (WebView) v.findViewById(R.id.webView);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        pb.setMax(100);
        tv_title = (TextView) v.findViewById(R.id.title);
        back = (RelativeLayout) v.findViewById(R.id.back);
        menu = (RelativeLayout) v.findViewById(R.id.menu);
        presenter = new WebViewPresenter(this);
        // Progress dialog shown while an upload or download runs, and dismissed in FileUpLoadIsOk
        // and FileDownLoadIsOk.
        jd = new Speed_of_progress(getActivity());
        back.setOnClickListener(this);
        menu.setOnClickListener(this);
        tv_title.setText(stTitle);
        if (isShowBack) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        if (isShowMenu) {
            menu.setVisibility(View.VISIBLE);
        } else {
            menu.setVisibility(View.GONE);
        }

        outView = (XRefreshView) v.findViewById(R.id.custom_view);
        outView.setMoveHeadWhenDisablePullRefresh(false); //是否在下拉Header的时候继续移动
        outView.setMoveFootWhenDisablePullLoadMore(false);//是否在上拉FOOTER的时候继续移动
        outView.setPullLoadEnable(pullUp);//是否可以上拉 true-可以上拉，false-不可以上拉
        outView.setPullRefreshEnable(pullDown); //是否可以下拉 true-可以下拉，false-不可以下拉
        // Keeps the refresh header pinned for 1000 ms after a refresh completes.
        outView.setPinnedTime(1000);
        outView.setCustomFooterView(new CustomerFooter(getActivity()));
        // Pulling down reloads the page. Pulling up waits one second, asks the page for more
        // content by calling AndroidLoadPage, and then ends the load-more state without waiting
        // for the page to finish.
        outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                onReload();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:AndroidLoadPage()");
                        outView.stopLoadMore();
                    }
                }, 1000);
            }
        });
        // 设置上次刷新的时间
        outView.restoreLastRefreshTime(lastRefreshTime);


        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //取消滚动条 白边
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the m3app bridge and for the javascript: calls made here, such
        // as FirstLoad, AndroidLoadPage and the result callbacks.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDisplayZoomControls(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);  //设置适应Html5的一些方法
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(false);   //不可缩放

        webSettings.supportMultipleWindows();

        // Decides which links stay in this WebView, and runs the navigation-view start-up call
        // once each page finishes loading.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    try {
                        MyLog.d(TAG, "url===" + url);
                        if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("mailto:") || url.startsWith("tel:")
                                || !String.valueOf(Uri.parse(url).getAuthority()).equals(Uri.parse(MainWebView.this.url).getAuthority())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    view.loadUrl(url);
                }
                return false;
            }

            //页面完成函数
            @Override
            public void onPageFinished(WebView view, String url) {
                //拿到cookie管理器
                CookieManager cookieManager = CookieManager.getInstance();
                //通过指定的url获取cookie
                cookieManager.getCookie(url);
                // Ends the pull-to-refresh animation started by onRefresh. The refresh time is
                // saved in the static field so the header of a later instance can show it.
                outView.stopRefresh();
                lastRefreshTime = outView.getLastRefreshTime();
                // FirstLoad runs once per page load on navigation views: onPageStarted clears
                // isLoadOk, and the first finish after that sets it again.
                if (PageCode == 1 && where != null && btnid != null) {
                    if (!isLoadOk) {
                        isLoadOk = true;
                        System.out.println("javascript:FirstLoad('" + where + "','" + btnid + "')");
                        webView.loadUrl("javascript:FirstLoad('" + where + "','" + btnid + "')");
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                MyLog.d(TAG, "开始加载");
                // Clearing the flag here lets FirstLoad run again after a reload or a navigation.
                isLoadOk = false;
                super.onPageStarted(webView, s, bitmap);
            }

            @Override//按比例缩放网页
            public void onScaleChanged(WebView webView, float old, float news) {
                super.onScaleChanged(webView, old, news);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar's maximum was set to 100 to match WebView progress. At 100 the bar is
                // hidden, and nothing in this class shows it again.
                pb.setProgress(newProgress);
                if (newProgress == 100)
                    pb.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });
        // Pages reach the native side as m3app.AppCall(...), using the object built by
        // getHtmlObject.
        webView.addJavascriptInterface(getHtmlObject(), "m3app");
        if (sessionid != null) {
            if (url != null && url.length() > 0) {
                int start = 0;
                int end = url.length();
                String urlParts[] = url.split("\\/");
                if (urlParts.length > 2) {
                    end = (urlParts[0] + "//" + urlParts[1] + "/" + urlParts[2]).length();
                    System.out.println("end==" + end);
                }
                String DomainName = url.substring(start, end);
                MyLog.e(TAG, DomainName);
                synCookies(getActivity(), DomainName);
            }
        }
    }

    /**
     * 把定制好的cookie写进webview
     */
    public void synCookies(Context context, String url) {
        // Writes one cookie for the given address: its name comes from
        // MainApplication.getCookieName() and its value is sessionid. It then syncs the cookie
        // store. iniView calls it only when sessionid is non-null. The old and new cookies are
        // only logged.
        if (url != null) {
            // The CookieSyncManager instance must exist before the getInstance().sync() call
            // below, which needs one.
            CookieSyncManager.createInstance(context);
            //拿到主节点-给系统写入-cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("Nat: webView.syncCookieOutter.oldCookie", oldCookie);
            }
            //把定制好的cookie写进webview
            String newValue = MainApplication.getCookieName() + "=" + sessionid;
            cookieManager.setCookie(url, newValue);
            MyLog.d(TAG, "设置的Cookie为：\n" + MainApplication.getCookieName() + "=" + sessionid);
            CookieSyncManager.getInstance().sync();
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d("Nat: webView.syncCookie.newCookie", newCookie);
            }
        }
    }

    /**
     * Builds the view right away. A worker thread then calls sendHandle, so the page load is
     * queued as a message to mHandler instead of running inside onCreateView.
     */
    protected void lazyLoad() {
        iniView();
        //子线程
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(0);
                    sendHandle();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();// 注意启动！！！
    }

    /**
     * These hold the values of the latest AppCall. function names the page's JavaScript callback
     * that the result handlers call; for example, FileUpLoadIsOk calls function() after the last
     * upload.
     */
    private String order;//指令
    private String parameter;//参数
    private String function;//前端回调的函数
    private int PageCode = 0; //页面类别 0 为视图权限视图 1为导航视图  默认为0
    /**
     * Cleared in onPageStarted and set when FirstLoad is sent, so FirstLoad goes out once per
     * load.
     */
    private boolean isLoadOk = false;

    /**
     * JS调用APP接口
     */
    private Object getHtmlObject() {
        // Anonymous bridge object exposed as m3app; the page can call only its
        // @JavascriptInterface methods. WebView calls them on a background thread, so each one
        // passes its work to the UI thread before touching views or fields.
        return new Object() {
            // The four-argument form acts only on appOpenNewWebView and passes more through to
            // onOpen. For any other order it only records order, parameter and function.
            @JavascriptInterface
            public void AppCall(String order, String parameter, String function, String more) {
                Log.e("---->", "AppCall: " + order + " -- " + parameter + " -- " + function);
                MyLog.e(TAG, "isAppCall+More");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.e(TAG, "order=" + order);
                        MainWebView.this.order = order;
                        MyLog.e(TAG, "parameter=" + parameter);
                        MainWebView.this.parameter = parameter;
                        MyLog.e(TAG, "function=" + function);
                        MyLog.e(TAG, "more=" + more);
                        MainWebView.this.function = function;
                        //打开新WebView
                        if (order.equals("appOpenNewWebView")) {
                            if (onViewSwitchListener != null) {
                                onViewSwitchListener.onOpen(parameter, function, more);
                            }
                        }
                    }
                });
            }

            // Acts on order. parameter is a JSON string parsed into whichever bean the order
            // needs, and function is the page callback to run when the native step finishes.
            @JavascriptInterface
            public void AppCall(String order, String parameter, String function) {
                Log.e("22---->", "AppCall: " + order + " -- " + parameter + " -- " + function);
                MyLog.e(TAG, "isAppCall");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.e(TAG, "order=" + order);
                        MainWebView.this.order = order;
                        MyLog.e(TAG, "parameter=" + parameter);
                        MainWebView.this.parameter = parameter;
                        MyLog.e(TAG, "function=" + function);
                        MainWebView.this.function = function;

                        //打开新WebView
                        if (order.equals("appOpenNewWebView")) {
                            // The parsed parameter selects one of three cases. Action openfile
                            // with an extension that PublicUtil.isDownloadFile accepts opens a
                            // cached copy or offers a download. Action downloadfile does the same
                            // for any extension. Anything else opens a new view through the
                            // listener and calls function() at once.
                            OpenViewBean openViewBean = JSON.parseObject(parameter, OpenViewBean.class);
                            if (openViewBean.getAction() != null && openViewBean.getFileext() != null && "openfile".equals(openViewBean.getAction()) && PublicUtil.isDownloadFile(openViewBean.getFileext())) {
                                String Suffix = openViewBean.getFileext();
                                // Cache directory. mkdir creates only the last level, so
                                // PublicUtil.LocalPath must already exist.
                                final File file = new File(PublicUtil.LocalPath + "/" + "DownLoadFile"); //缓存目录
                                if (!file.exists() && !file.isDirectory()) { //如判断缓存目录不存在,则创建
                                    file.mkdir();
                                }
                                String DownloadUrl = codeSiteUrl.getSiteUrl() + openViewBean.getUrl();
                                if (DownloadUrl != null && DownloadUrl.length() > 4) {
                                    String prefix = DownloadUrl.substring(0, 4);
                                    if (!prefix.equals("http")) {
                                        DownloadUrl = "http://" + DownloadUrl;
                                    }
                                    String fileid = "";
                                    try {
                                        // lastIndexOf returns -1 when fileid= is absent, which
                                        // gives 6, so a value above 6 means the key was found. For
                                        // ...Download?fileid=42, fileid becomes 42; without the
                                        // key, fileid stays empty.
                                        int fileidStart = DownloadUrl.lastIndexOf("fileid=") + 7;
                                        if (fileidStart > 6) {
                                            fileid = DownloadUrl.substring(fileidStart, DownloadUrl.length());
                                        }
                                    } catch (Exception e1) {

                                    }
                                    DownloadUrl = (prefix.equals("http") ? "" : "http://") + codeSiteUrl.getSiteUrl() + "/File/Download/default/" + fileid;

                                    // A cached file matches when its name, minus the last
                                    // extension, equals the MD5 of the download address; for
                                    // example, hash.pdf becomes hash. The first match is opened
                                    // and no download is offered. When listFiles returns null, the
                                    // download is offered directly.
                                    File[] tempList = file.listFiles();
                                    if (tempList != null) {
                                        boolean ifDownLoad = true;
                                        for (int i = 0; i < tempList.length; i++) {
                                            if (tempList[i].isFile()) {
                                                String fileName = tempList[i].getName().replaceAll("[.][^.]+$", "");
                                                if (fileName.equals(MD5Builder.build(DownloadUrl))) {
                                                    ifDownLoad = false;
                                                    PublicUtil.openFile(getActivity(),tempList[i]);
                                                    break;
                                                }
                                            }
                                        }
                                        if (ifDownLoad) {
                                            // The local name is the MD5 of the address with
                                            // fileext appended directly, which is how the lookup
                                            // above recognises the file next time.
                                            DownLoadFile(DownloadUrl, PublicUtil.LocalPath + "/" + "DownLoadFile" + "/" + MD5Builder.build(DownloadUrl)+Suffix);
                                        }
                                    } else {
                                        DownLoadFile(DownloadUrl, PublicUtil.LocalPath + "/" + "DownLoadFile" + "/" + MD5Builder.build(DownloadUrl)+Suffix);
                                    }
                                }
                                MyLog.d(TAG, "下载地址" + DownloadUrl);
                                MyLog.d(TAG, "本地地址" + PublicUtil.LocalPath + "/" + "DownLoadFile" + "/" + MD5Builder.build(DownloadUrl) + ".pdf");
                            } else if (openViewBean.getAction() != null && openViewBean.getFileext() != null && "downloadfile".equals(openViewBean.getAction())) {
                                String Suffix = openViewBean.getFileext();
                                final File file = new File(PublicUtil.LocalPath + "/" + "DownLoadFile"); //缓存目录
                                if (!file.exists() && !file.isDirectory()) { //如判断缓存目录不存在,则创建
                                    file.mkdir();
                                }
                                String DownloadUrl = codeSiteUrl.getSiteUrl() + openViewBean.getUrl();
                                File[] tempList = file.listFiles();
                                if (tempList != null) {
                                    boolean ifDownLoad = true;
                                    for (int i = 0; i < tempList.length; i++) {
                                        if (tempList[i].isFile()) {
                                            String fileName = tempList[i].getName().replaceAll("[.][^.]+$", "");
                                            if (fileName.equals(MD5Builder.build(DownloadUrl))) {
                                                ifDownLoad = false;
                                                PublicUtil.openFile(getActivity(),tempList[i]);
                                                break;
                                            }
                                        }
                                    }
                                    if (ifDownLoad) {
                                        DownLoadFile(DownloadUrl, PublicUtil.LocalPath + "/" + "DownLoadFile" + "/" + MD5Builder.build(DownloadUrl) + Suffix);
                                    }
                                } else {
                                    DownLoadFile(DownloadUrl, PublicUtil.LocalPath + "/" + "DownLoadFile" + "/" + MD5Builder.build(DownloadUrl) + Suffix);
                                }
                                MyLog.d(TAG, "下载地址" + DownloadUrl);
                                MyLog.d(TAG, "本地地址" + PublicUtil.LocalPath + "/" + "DownLoadFile" + "/" + MD5Builder.build(DownloadUrl) + ".pdf");
                            } else {
                                // Ordinary new view: the listener opens it with the raw parameter,
                                // and the page callback runs immediately rather than when the new
                                // view closes.
                                if (onViewSwitchListener != null) {
                                    onViewSwitchListener.onOpen(parameter, function, null);
                                }
                                webView.loadUrl("javascript:" + function + "()");
                            }
                        } else if (order.equals("appPlayVideos")) {
                            // Videos are cached under their own file name from the parameter, not
                            // a hash. A file whose full name equals getFilename is opened;
                            // otherwise the file with the given fileid is offered for download
                            // into the video directory.
                            PlayVideosBean playVideosBean = JSON.parseObject(parameter, PlayVideosBean.class);
                            final File file = new File(PublicUtil.LocalPath + "/" + "video"); //缓存目录
                            if (!file.exists() && !file.isDirectory()) { //如判断缓存目录不存在,则创建
                                file.mkdir();
                            }
                            // Nothing is opened or offered when the site URL is null or four
                            // characters or shorter.
                            String DownloadUrl = codeSiteUrl.getSiteUrl();
                            if (DownloadUrl != null && DownloadUrl.length() > 4) {
                                String prefix = DownloadUrl.substring(0, 4);
                                if (!prefix.equals("http")) {
                                    DownloadUrl = "http://" + DownloadUrl;
                                }
                                DownloadUrl = DownloadUrl + "/File/Download/default/" + playVideosBean.getFileid();

                                File[] tempList = file.listFiles();
                                if (tempList != null) {
                                    boolean ifDownLoad = true;
                                    for (int i = 0; i < tempList.length; i++) {
                                        if (tempList[i].isFile()) {
                                            String fileName = tempList[i].getName().replaceAll("[.][^.]+$", "");
                                            MyLog.e(TAG,"fileName===="+fileName);
                                            MyLog.e(TAG,"getFilename===="+playVideosBean.getFilename());
                                            if (tempList[i].getName().equals(playVideosBean.getFilename())) {
                                                ifDownLoad = false;
                                                PublicUtil.openFile(getActivity(),tempList[i]);
                                                break;
                                            }
                                        }
                                    }
                                    if (ifDownLoad) {
                                        DownLoadFile(DownloadUrl, PublicUtil.LocalPath + "/" + "video" + "/" + playVideosBean.getFilename());
                                    }
                                } else {
                                    DownLoadFile(DownloadUrl, PublicUtil.LocalPath + "/" + "video" + "/" + playVideosBean.getFilename());
                                }
                            }
                            MyLog.d(TAG, "下载地址" + DownloadUrl);
                            MyLog.d(TAG, "本地地址" + PublicUtil.LocalPath + "/" + "video" + playVideosBean.getFilename());
                        } else if (order.equals("appTakePhotos")) {
                            try {
                                uploadParameterData = JSON.parseObject(parameter, AnalysisUpload.class);
                                Type = CameraCode;
                                cameraTask();
                            } catch (Exception e) {
                                showText("打开相机发生数据解析错误");
                            }
                        } else if (order.equals("appTakeSelectFile")) {
                            try {
                                uploadParameterData = JSON.parseObject(parameter, AnalysisUpload.class);
                                openSelectFile();
                            } catch (Exception e) {
                                showText("打开文件选择器发生数据解析错误");
                            }
                        } else if (order.equals("appOpenImagesLibrary")) {
                            try {
                                uploadParameterData = JSON.parseObject(parameter, AnalysisUpload.class);
                                // getNumber caps how many photos the picker allows; cameraTask
                                // falls back to one when the number is not positive.
                                AllFileNumber = uploadParameterData.getNumber();
                                Type = PhotoPickerCode;
                                cameraTask();
                            } catch (Exception e) {
                                showText("打开相册发生数据解析错误");
                            }

                        } else if (order.equals("appOpenVideosLibrary")) {
                            // The video library opens directly, with no permission check, and
                            // allows a single video. Its result returns under SelectVideoCode.
                            try {
                                uploadParameterData = JSON.parseObject(parameter, AnalysisUpload.class);
                                Type = SelectVideoCode;
                                MediaOptions.Builder builder = new MediaOptions.Builder();
                                MediaOptions options = builder.selectVideo()
                                        .canSelectMultiVideo(false)
                                        .build();
                                MediaPickerActivity.open(MainWebView.this, SelectVideoCode, options);
                            } catch (Exception e) {
                                showText("打开视频库发生数据解析错误");
                            }

                        } else if (order.equals("appRecordVideos")) {
                            try {
                                uploadParameterData = JSON.parseObject(parameter, AnalysisUpload.class);
                                Type = RecordVideoCode;
                                cameraTask();
                            } catch (Exception e) {
                                showText("录像发生数据解析错误");
                            }

                        } else if (order.equals("appRecordAudio")) {
                            // Recording is started for a result under VoiceCode; its url extra
                            // names the recorded file.
                            try {
                                uploadParameterData = JSON.parseObject(parameter, AnalysisUpload.class);
                                Intent in = new Intent(getActivity(), Recording.class);
                                startActivityForResult(in, VoiceCode);
                            } catch (Exception e) {
                                showText("打开音频选择时发生数据解析错误");
                            }

                        } else if (order.equals("appCloseNewWebView")) {
                            try {
                                // Passes 1, the parameter and the callback name to the listener.
                                // If the listener is missing, the exception is caught and a
                                // message is shown.
                                onViewSwitchListener.onCloseWizardResultData(1, parameter, function);
                            } catch (Exception e) {
                                showText("appCloseNewWebView调用失败");
                            }
                        } else if (order.equals("appOpenWizard")) {
                            try {
                                if (onViewSwitchListener != null) {
                                    onViewSwitchListener.onOpen(parameter, function, null);
                                }
                            } catch (Exception e) {
                                showText("appOpenWizard调用失败");
                            }
                        } else if (order.equals("appOpenQRCode")) {
                            // Type is set outside the try, so a later permission grant can still
                            // resume the scan through cameraTask.
                            Type = ResultQrCode;
                            try {
                                cameraTask();
                            } catch (Exception e) {
                                showText("二维码扫描调用失败");
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * 下载文件
     * 路径 地址
     */
    private void DownLoadFile(String DownLoadUrl, String destFileDir) {
        // Only stores the address and target path, then shows the confirmation dialog. The
        // download starts in onClick once the user confirms. A second call made before confirming
        // replaces the stored pair.
        fileUrl = DownLoadUrl;
        this.destFileDir = destFileDir;
        Confirm_Dialog.show();
    }

    private String fileUrl;
    private String destFileDir;

    //EasyPermissions.PermissionCallbacks 用到的
    private static final int RC_CAMERA_PERM = 0x5555;
    /**
     * Every cameraTask action requires both camera and external storage access.
     */
    private String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the file picker in openSelectFile; its result is handled in the
     * REQUEST_CODE_CHOOSE case.
     */
    private static final int REQUEST_CODE_CHOOSE = 35;
    private boolean hasPermission = false;

    /**
     * Each code is both an activity request code and a value of Type, so cameraTask and
     * onActivityResult branch on the same constants.
     */
    private static final int CameraCode = 22309;  //照相
    private static final int PhotoPickerCode = 5234; //相册
    private static final int ResultQrCode = 200; //二维码扫描
    private static final int RecordVideoCode = 5237; //拍摄视频
    private static final int SelectVideoCode = 5235; //选择视频
    private static final int VoiceCode = 5238; //语音

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Each handled case sets AllFileNumber and
        // UpLoadFileNumber before the first upload, because FileUpLoadIsOk compares the two to
        // decide between uploading another file and calling the page back.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case RecordVideoCode: {  //拍摄视频结果
                    // cameraTask set pathUrl before the recorder started, so this checks the file
                    // the recorder should have written.
                    if (new File(pathUrl).exists()) {
                        jd.show();
                        AllFileNumber = 1;
                        UpLoadFileNumber = 1;
                        PublicUtil.updateMediaDataBase(getActivity(), PublicUtil.LocalPath + "/video");
                        presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(), uploadParameterData.getUploadServer().getKeyvalue(), pathUrl, PublicUtil.getUUid());
                    } else {
                        Toast.makeText(MainApplication.getContext(), "视频选择发生错误,视频不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case SelectVideoCode: {  //选择视频结果
                    // Only the first selected item is used, which matches the single-video picker
                    // options.
                    mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                    if (mMediaSelectedList != null && mMediaSelectedList.size() > 0) {
                        AllFileNumber = 1;
                        UpLoadFileNumber = 1;
                        pathUrl = mMediaSelectedList.get(0).getPathOrigin(getActivity());
                        if (new File(pathUrl).exists()) {
                            jd.show();
                            presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(), uploadParameterData.getUploadServer().getKeyvalue(), pathUrl, PublicUtil.getUUid());
                        } else {
                            Toast.makeText(MainApplication.getContext(), "视频选择发生错误,视频不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        MyLog.e(TAG, "Error to get media, NULL");//调用系统选择视频控件  为空
                    }
                    break;
                }

                case PhotoPickerCode: { //调用系统相册返回数据的处理
                    if (data != null) {
                        // Uploading starts with the first selected path, and FileUpLoadIsOk
                        // uploads the rest in list order. For three photos, AllFileNumber is 3 and
                        // uploading stops after the third success. No upload starts unless the
                        // server settings' upload value is the text true.
                        fileUrls = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        AllFileNumber = fileUrls.size();
                        pathUrl = fileUrls.get(0);
                        if (new File(pathUrl).exists()) {
                            if (uploadParameterData.getUploadServer().getUpload().equals("true")) {
                                jd.show();
                                AllFileNumber = fileUrls.size();
                                UpLoadFileNumber = 1;
                                presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(),
                                        uploadParameterData.getUploadServer().getKeyvalue(), pathUrl, PublicUtil.getUUid());
                            }
                        } else {
                            Toast.makeText(MainApplication.getContext(), "相册发生错误,照片不存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                case CameraCode: { //启动相机返回后的时间
                    if (new File(pathUrl).exists()) {
                        if (uploadParameterData.getUploadServer().getUpload().equals("true")) {
                            jd.show();
                            AllFileNumber = 1;
                            UpLoadFileNumber = 1;
                            presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(), uploadParameterData.getUploadServer().getKeyvalue(), pathUrl, PublicUtil.getUUid());
                        }
                    } else {
                        Toast.makeText(MainApplication.getContext(), "拍照发生错误,照片不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case ResultQrCode: {  //二维码扫描返回
                    // The scan text is serialised with single quotes so it can be passed as a
                    // JavaScript string literal. Each % becomes %25 so the javascript: URL does
                    // not read it as an escape.
                    String res = data.getStringExtra("RESULT");
                    webView.loadUrl("javascript:" + function + "(" + JSON.toJSONString(res, SerializerFeature.UseSingleQuotes).replace("%", "%25") + ")");
                    break;
                }
                case VoiceCode: {  //语音选择返回
                    // The recorder returns the recorded file's path in its url extra.
                    pathUrl = data.getStringExtra("url");
                    if (new File(pathUrl).exists()) {
                        jd.show();
                        AllFileNumber = 1;
                        UpLoadFileNumber = 1;
                        presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(), uploadParameterData.getUploadServer().getKeyvalue(), pathUrl, PublicUtil.getUUid());
                    } else {
                        Toast.makeText(MainApplication.getContext(), "音频选择发生错误,视频不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case REQUEST_CODE_CHOOSE: {  //文件选择返回数据
                    // Only the first chosen file is used; when the list is empty, pathUrl keeps
                    // its previous value.
                    ArrayList<EssFile> essFileList = data.getParcelableArrayListExtra("extra_result_selection");
                    if (essFileList.size() > 0) {
                        pathUrl = essFileList.get(0).getFile().getPath();
                    }
                    AllFileNumber = 1;
                    UpLoadFileNumber = 1;
                    MyLog.d(TAG, "选择的文件地址为" + pathUrl);
                    if (new File(pathUrl).exists()) {
                        if (uploadParameterData.getUploadServer().getUpload().equals("true")) {
                            jd.show();
                            presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(), uploadParameterData.getUploadServer().getKeyvalue(), pathUrl, PublicUtil.getUUid());
                        }
                    } else {
                        Toast.makeText(MainApplication.getContext(), "文件选择发生错误,文件不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Confirming the dialog starts presenter.DownLoadFile with the stored pair and shows
        // progress; the result comes back in FileDownLoadIsOk. Back passes implementFunction to
        // the listener's onClose, and menu asks the listener to open the side menu.
        switch (view.getId()) {
            case R.id.btn_Jump:
                Confirm_Dialog.dismiss();
                FileUtil.CreateFile();
                if (fileUrl != null && destFileDir != null) {
                    jd.show();
                    showText("正在为您下载文件请稍后");
                    presenter.DownLoadFile(fileUrl, destFileDir);
                }
                break;
            case R.id.btn_no:
                Confirm_Dialog.dismiss();
                break;
            case R.id.back://视图权限控制页面
                if (onViewSwitchListener != null) {
                    onViewSwitchListener.onClose(implementFunction);
                }
                break;
            case R.id.menu: //导航视图控制页面
                if (onViewSwitchListener != null) {
                    onViewSwitchListener.onLeftMenuClick();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result on to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果成为的EasyPermissions处理来进行申请的权限
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the action stored in Type, since cameraTask stopped to request permission.
        cameraTask();
        hasPermission = true;
    }

    /**
     * 用户权限处理,
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Opens this app's settings screen so the user can grant the permissions by hand. Before
        // GINGERBREAD, the older installed-app-details activity is used.
        showText("调用摄像头需要您授予权限");
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Single-file picker limited to the listed extensions; the result comes back under
     * REQUEST_CODE_CHOOSE.
     */
    private void openSelectFile() {  //选择文件
        FilePicker
                .from(this)
                .chooseForBrowser()
                .setMaxCount(1)
                .setFileTypes("png", "pdf", "xlsx", "doc", "apk", "mp3", "gif", "txt", "mp4", "zip")
                .requestCode(REQUEST_CODE_CHOOSE)
                .start();
    }

    /**
     * Selects which capture action cameraTask runs, and is kept so the action can run again after
     * permission is granted.
     */
    private int Type;
    /**
     * Path of the file to upload. It is static, so every instance of this fragment shares it.
     * cameraTask sets it before starting the camera or recorder, and onActivityResult sets it for
     * picked files.
     */
    public static String pathUrl = null;
    /**
     * UpLoadFileNumber counts the uploads started in the current batch, with 1 for the first, and
     * AllFileNumber is the batch size. -1 means no batch has started.
     */
    private int UpLoadFileNumber = -1;
    private int AllFileNumber = -1;
    /**
     * Photo paths from the picker. FileUpLoadIsOk uploads them in order, using UpLoadFileNumber as
     * the index of the next one.
     */
    private List<String> fileUrls = new ArrayList<>();
    private List<MediaItem> mMediaSelectedList;

    /**
     * 相机
     */
    public void cameraTask() {
        // Without both permissions, it only requests them and returns; onPermissionsGranted then
        // calls back in here. With them, Type selects the camera, the photo picker, the video
        // recorder or the QR scanner.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            hasPermission = true;
            if (Type == CameraCode) {
                // PublicUtil.OpenPhoto returns the output path that the CameraCode result case
                // checks.
                pathUrl = PublicUtil.OpenPhoto(this, CameraCode);
            } else if (Type == PhotoPickerCode) {

                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                if (AllFileNumber > 0) {
                    intent.setPhotoCount(AllFileNumber);
                } else {
                    intent.setPhotoCount(1);
                }
                intent.setShowCamera(true);
                startActivityForResult(intent, PhotoPickerCode);
            } else if (Type == RecordVideoCode) {
                // The recording path is chosen here and passed as EXTRA_OUTPUT, so
                // onActivityResult can find the file through pathUrl.
                pathUrl = PublicUtil.LocalPath + "/video/" + PublicUtil.getPhotoFileName() + ".mp4";
                final File dir = new File(PublicUtil.LocalPath + "/video"); //缓存目录
                if (!dir.exists()) { //判断缓存目录不存在,则创建
                    dir.mkdirs();
                }
                Intent it = new Intent("android.media.action.VIDEO_CAPTURE");
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pathUrl)));
                // A quality value of 1 asks the recorder for high quality.
                it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(it, RecordVideoCode);

            } else if (Type == ResultQrCode) {
                MainApplication.ScanningQrCode(null, this, this, RC_CAMERA_PERM, ResultQrCode);
            }

        } else {
            hasPermission = false;
            EasyPermissions.requestPermissions(this, "调用摄像头需要您授予权限……", RC_CAMERA_PERM, perms);

        }
    }

    private Speed_of_progress jd;

    @Override
    public void FileUpLoadIsOk(boolean IsOk) {
        // On failure, the batch ends with a toast. On success, if UpLoadFileNumber equals
        // AllFileNumber, every file is done and function() is called; otherwise
        // fileUrls.get(UpLoadFileNumber) is uploaded next. With three photos, the first success
        // finds 1 ≠ 3 and sends index 1, and the counter becomes 2. The next success sends index 2
        // and the counter becomes 3, so the third success matches and calls the page.
        if (!IsOk) {
            jd.dismiss();
            Toast.makeText(MainApplication.getContext(), "文件上传失败", Toast.LENGTH_SHORT).show();
        } else if (UpLoadFileNumber == AllFileNumber) {
            jd.dismiss();
            webView.loadUrl("javascript:" + function + "()");
        } else {
            presenter.UpLoadFile(uploadParameterData.getUploadServer().getKeyword(),
                    uploadParameterData.getUploadServer().getKeyvalue(), fileUrls.get(UpLoadFileNumber), PublicUtil.getUUid());
        }
        // The counter advances on every callback, failures included.
        UpLoadFileNumber++;
    }

    @Override
    public void FileDownLoadIsOk(boolean IsOk, String FilePath) {
        // On success, the saved file is opened if it exists; a failure or a missing file only
        // shows a message.
        jd.dismiss();
        if (IsOk) {
            if (new File(FilePath).exists()) {
                PublicUtil.openFile(MainApplication.getContext(), new File(FilePath));
            } else {
                showText("没有找到该附件,打开附件失败。");
            }

        } else {
            Toast.makeText(MainApplication.getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so any instance's refresh header can show the time of the last completed load.
     * onPageFinished writes it and iniView restores it.
     */
    public static long lastRefreshTime;

    /**
     * WebView刷新
     */
    public void onReload() {
        // Reloads the current page, and also serves pull-to-refresh. Does nothing before
        // onCreateView has built the WebView.
        if (webView != null) {
            webView.reload();
            Log.e("---->", "onReload: " + webView.getUrl());
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null title leaves the current text in place. tv_title exists only after onCreateView.
        if (title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * 马上要执行的 触发方法（如：刷新页面）
     */
    public void Wizardfunction(String value, String wizardfunction, boolean isReload) {
        // Optionally reloads, then calls the named page function. value is passed as a
        // single-quoted string argument, or no argument is passed when value is null. For example,
        // ("x", "refresh", false) runs javascript:refresh('x'). With isReload set, the call is
        // sent right after the reload starts.
        if (isReload) {
            onReload();
        }
        if (value != null) {
            webView.loadUrl("javascript:" + wizardfunction + "('" + value + "')");
            System.out.println("javascript:" + wizardfunction + "('" + value + "')");
        } else {
            webView.loadUrl("javascript:" + wizardfunction + "()");
            System.out.println("javascript:" + wizardfunction + "()");
        }
    }
}
