/*
 * Runs sign-in and site-info requests for a sign-in view and turns the model's replies into view
 * callbacks and a stored user record. UserSign keeps the remember-password flag and the
 * credentials, then asks SignModel to sign in. setLogo asks the model for site info. Both replies
 * come back through onReData, tagged "Sign" or "setLogoInfo", where fastjson parses them. On a
 * successful sign-in, the UserBean with id 1 that the constructor loaded is updated, or a new one
 * is saved; the password is kept only when remembering is on. onReData reads the credentials
 * stored by UserSign, so UserSign must run before its reply arrives.
 */
package com.dorsalix.powerm3.presenter;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.AnalysisSign;
import com.dorsalix.powerm3.data_analysis.AnalysisSiteInfo;
import com.dorsalix.powerm3.impl.SignModel;
import com.dorsalix.powerm3.model.ISignModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.view.ISignView;

public class UserSign_Presenter extends BasePresenter implements OnRefreshData {
    private ISignView view;
    private ISignModel modle;
    private boolean isRememberPassWord = false;//是否记住密码
    private String uName,uPassWord;
    private UserBean userBean;


    public UserSign_Presenter(ISignView view){
        this.view=view;
        modle = new SignModel();
        // Registering here, before any request is made, is what routes every model reply into
        // onReData.
        modle.setOnRefreshData(this);

        // If no record with id 1 exists, userBean stays null, and the first successful sign-in
        // creates one instead of updating.
        if ( dbHelper.searchOne(UserBean.class,1) !=null){
            userBean= dbHelper.searchOne(UserBean.class,1);
        }

    }

    /**
     * The flag and credentials are only held in fields here; they are used later, when the "Sign"
     * reply reaches onReData.
     */
    public void UserSign(boolean isRememberPassWord,String Url,String UName,String PassWord){
        this.isRememberPassWord=isRememberPassWord;

        this.uName=UName;
        this.uPassWord=PassWord;
        modle.Sign(Url,UName,PassWord);
    }

    public void setLogo(String Url){
        modle.setLogoInfo(Url);
    }



    @Override
    public void onReData(Object object, String type) {
        // A null object means the request produced no reply. A "Sign" failure goes to
        // SignIsOk(false); any other type goes to setSiteInfo(null).
        if (object==null){
            if (type.equals("Sign")){
                view.SignIsOk(false);
            }else {
                view.setSiteInfo(null);
            }
        }else {

            // With a non-null object, type strings other than "Sign" and "setLogoInfo" fall
            // through and the view gets no callback.
            if (type.equals("Sign")){
                try{
                    // Malformed JSON, or a reply whose data part is missing, throws inside this
                    // try and ends in SignIsOk(false) at the catch.
                    AnalysisSign text= JSON.parseObject(object.toString(), AnalysisSign.class);
                    if (text.isSuccess()){
                        if (isRememberPassWord) {
                            //记住密码
                            if (userBean!=null){
                                userBean.setHumanid(text.getData().getHumanid());
                                userBean.setApp_smallheadid(text.getData().getApp_smallheadid());
                                userBean.setApp_email(text.getData().getApp_email());
                                userBean.setApp_autoOpenUrl(text.getData().getApp_autoOpenUrl());
                                userBean.setSessionid(text.getData().getSessionid());
                                userBean.setApp_humanname(text.getData().getApp_humanname());
                                userBean.setApp_mobile(text.getData().getApp_mobile());
                                userBean.setApp_downloadCookie(text.getData().getApp_downloadCookie());
                                userBean.setuName(uName);
                                // The password is stored only in the form returned by
                                // MainApplication.toRc4encode, never as typed.
                                userBean.setuPassWord(MainApplication.toRc4encode(uPassWord));
                                dbHelper.update(userBean);
                            }else {
                                userBean=new UserBean();
                                userBean.setHumanid(text.getData().getHumanid());
                                userBean.setApp_smallheadid(text.getData().getApp_smallheadid());
                                userBean.setApp_email(text.getData().getApp_email());
                                userBean.setApp_autoOpenUrl(text.getData().getApp_autoOpenUrl());
                                userBean.setSessionid(text.getData().getSessionid());
                                userBean.setApp_humanname(text.getData().getApp_humanname());
                                userBean.setApp_mobile(text.getData().getApp_mobile());
                                userBean.setApp_downloadCookie(text.getData().getApp_downloadCookie());
                                userBean.setuName(uName);
                                userBean.setuPassWord(MainApplication.toRc4encode(uPassWord));
                                // save returns false when the row could not be written, and the
                                // user only sees a short toast; sign-in still reports success
                                // below.
                                if (!dbHelper.save(userBean)){
                                    Toast.makeText(MainApplication.getContext(), "数据库创建错误", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }else {
                            if (userBean!=null){
                                userBean.setHumanid(text.getData().getHumanid());
                                userBean.setApp_smallheadid(text.getData().getApp_smallheadid());
                                userBean.setApp_email(text.getData().getApp_email());
                                userBean.setApp_autoOpenUrl(text.getData().getApp_autoOpenUrl());
                                userBean.setApp_humanname(text.getData().getApp_humanname());
                                userBean.setSessionid(text.getData().getSessionid());
                                userBean.setApp_mobile(text.getData().getApp_mobile());
                                userBean.setApp_downloadCookie(text.getData().getApp_downloadCookie());
                                userBean.setuName(uName);
                                // Without remember-password, the username is still kept but any
                                // previously stored password is cleared.
                                userBean.setuPassWord(null);
                                dbHelper.update(userBean);
                            }else {
                                userBean=new UserBean();
                                // Setting id 1 lets the constructor's searchOne(UserBean.class,1)
                                // find this record on the next launch.
                                userBean.setId(1);
                                userBean.setHumanid(text.getData().getHumanid());
                                userBean.setApp_smallheadid(text.getData().getApp_smallheadid());
                                userBean.setApp_email(text.getData().getApp_email());
                                userBean.setApp_autoOpenUrl(text.getData().getApp_autoOpenUrl());
                                userBean.setApp_humanname(text.getData().getApp_humanname());
                                userBean.setSessionid(text.getData().getSessionid());
                                userBean.setApp_mobile(text.getData().getApp_mobile());
                                userBean.setApp_downloadCookie(text.getData().getApp_downloadCookie());
                                userBean.setuName(uName);
                                userBean.setuPassWord(null);
                                if (!dbHelper.save(userBean)){
                                    Toast.makeText(MainApplication.getContext(), "数据库创建错误", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                    }else {
                        // A server-side refusal shows the server's own message text to the user.
                        Toast.makeText(MainApplication.getContext(), text.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // The view hears the server's success flag whatever happened in the database
                    // steps above.
                    view.SignIsOk(text.isSuccess());
                }catch (Exception e){
                    view.SignIsOk(false);
                }

            }else if (type.equals("setLogoInfo")){
                try{
                    // Any parse error, or a reply whose success flag is false, hands the view
                    // null, so the view can treat every failure the same way.
                    AnalysisSiteInfo text= JSON.parseObject(object.toString(), AnalysisSiteInfo.class);
                    if (text.isSuccess()){
                        view.setSiteInfo(text);
                    }else {
                        view.setSiteInfo(null);
                    }
                }catch (Exception e){
                    view.setSiteInfo(null);
                }
            }



        }
    }
}
