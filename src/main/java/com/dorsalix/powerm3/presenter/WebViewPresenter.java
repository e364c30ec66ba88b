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
            userBean= (UserBean) dbHelper.searchOne(UserBean.class,1);
        }

        codeSiteUrl= (CodeSiteUrl) dbHelper.searchOne(CodeSiteUrl.class,1);
        if (codeSiteUrl!=null){
            this.Url=codeSiteUrl.getSiteUrl();//取得网站Url地址
        }

    }

    //上传文件
    public void UpLoadFile(String KeyWord,String KeyValue,String _filename,String _fileid){
        modle.UpLoadFile(Url,KeyWord,KeyValue,_filename,_fileid);
    }

    //下载文件
    public void DownLoadFile(String fileUrl, String destFileDir){
        modle.DownLoadFile(fileUrl, destFileDir);
    }

    @Override
    public void onReData(Object s, String IsSign) {
        if (IsSign.equals("UpLoadFile")){ //上传文件
            MyLog.e(TAG,String.valueOf(s));
            if (s==null){
                view.FileUpLoadIsOk(false);
            }else {
                try{
                    Analysis text= JSON.parseObject(s.toString(), Analysis.class);
                    view.FileUpLoadIsOk(text.isSuccess());
                }catch (Exception e){
                    view.FileUpLoadIsOk(false);
                }
            }
        }else if (IsSign.equals("DownLoadFile")){ //下载文件
            if (s==null){
                view.FileDownLoadIsOk(false,"");
            }else {
                view.FileDownLoadIsOk(true,s.toString());
            }
        }

    }
}
