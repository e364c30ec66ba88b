/*
 * Passes file uploads and downloads for a web-view screen to WebViewModel and reports the results
 * to the view through onReData. The site URL comes from the CodeSiteUrl record with id 1, read
 * once at construction, and is used as the upload target. Downloads take a full file URL instead.
 * Upload replies are JSON parsed into Analysis; a download reply's string is passed straight to
 * the view.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.Analysis;
import com.dorsalix.powerm3.impl.WebViewModel;
import com.dorsalix.powerm3.model.IWebViewModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IWebViewView;

/**
 * 文件上传和下载的管理
 */
public class WebViewPresenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "WebViewPresenter";
    private IWebViewView view;
    private IWebViewModel modle;
    private boolean isRememberPassWord = false;//是否记住密码
    private String uName,uPassWord,Url;
    private UserBean userBean;
    private CodeSiteUrl codeSiteUrl;

    public WebViewPresenter(IWebViewView view){
        this.view=view;
        modle = new WebViewModel();
        modle.setOnRefreshData(this);

        if ( dbHelper.searchOne(UserBean.class,1) !=null){
            userBean= dbHelper.searchOne(UserBean.class,1);
        }

        codeSiteUrl= dbHelper.searchOne(CodeSiteUrl.class,1);
        if (codeSiteUrl!=null){
            // If no site record exists, Url stays null and every later upload passes null to the
            // model.
            this.Url=codeSiteUrl.getSiteUrl();//取得网站Url地址
        }

    }

    //上传文件
    public void UpLoadFile(String KeyWord,String KeyValue,String _filePath,String _fileid){
        modle.UpLoadFile(Url,KeyWord,KeyValue,_filePath,_fileid);
    }

    //下载文件
    public void DownLoadFile(String fileUrl, String destFileDir){
        modle.DownLoadFile(fileUrl, destFileDir);
    }

    @Override
    public void onReData(Object object, String type) {
        // Types other than "UpLoadFile" and "DownLoadFile" are ignored.
        if (type.equals("UpLoadFile")){ //上传文件
            MyLog.e(TAG,String.valueOf(object));
            if (object==null){
                view.FileUpLoadIsOk(false);
            }else {
                try{
                    Analysis text= JSON.parseObject(object.toString(), Analysis.class);
                    view.FileUpLoadIsOk(text.isSuccess());
                }catch (Exception e){
                    view.FileUpLoadIsOk(false);
                }
            }
        }else if (type.equals("DownLoadFile")){ //下载文件
            if (object==null){
                view.FileDownLoadIsOk(false,"");
            }else {
                // A null reply becomes (false, ""). Otherwise the reply's string form is handed
                // over with true, with no further checking.
                view.FileDownLoadIsOk(true,object.toString());
            }
        }

    }
}
