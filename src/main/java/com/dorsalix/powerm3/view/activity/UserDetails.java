/*
 * Shows one contact's profile passed in through the launching intent and lets the user open a chat
 * with them. onCreate first runs iniView, which binds the views, sizes the status-bar spacer,
 * reads the site address and session id from the stored rows with id 1, and takes the
 * DBUserListBean from the extra "data". Only when that bean is present does onCreate fill the
 * name, id and account texts, attach the button listeners and load the avatar. Clicks go to
 * onClick, and SendOutIsOk is the IMessageView callback for the presenter built here.
 */
package com.dorsalix.powerm3.view.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.presenter.SendMessage_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IMessageView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imkit.RongIM;

public class UserDetails extends SwipeBackActivity implements View.OnClickListener, IMessageView {
    private static final String TAG ="UserDetails";
    private TextView btn_Friends,btn_SendMessage;
    /**
     * Contact shown by this screen. It stays null when the intent has no extras, and onCreate then
     * leaves the texts empty and the buttons without listeners.
     */
    private DBUserListBean UserData;
    private ImageView u_icon;
    private TextView tv_name,tv_id,tv_AccountNumber;
    private RelativeLayout back;
    private SendMessage_Presenter presenter;
    private Speed_of_progress jd;
    private CodeSiteUrl codeSiteUrl;
    private UserBean userBean;
    /**
     * Url is the site base address from the stored CodeSiteUrl row and sessionid is the stored
     * login session; each stays null if its row is missing.
     */
    private String Url,sessionid;
    private View v1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android throws when
        // window features are requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detils);
        // iniView must run first, since it assigns back, the text views and UserData, which are
        // all used just below.
        iniView();
        back.setOnClickListener(this);
        if (UserData!=null){
            tv_name.setText(UserData.getNAME());
            tv_id.setText(UserData.getUserID());
            tv_AccountNumber.setText(UserData.getACCOUNT());
            btn_SendMessage.setOnClickListener(this);
            btn_Friends.setOnClickListener(this);

            MyLog.e(TAG, "sessionid " + (sessionid != null ? "set" : "null"));
            // The session id is handed to the image downloader as its extra object. An empty or
            // bad URI and any load or decode failure both fall back to the launcher icon.
            DisplayImageOptions options = new DisplayImageOptions.Builder().extraForDownloader(sessionid).showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_launcher)// 设置图片加载或解码过程中发生错误显示的图片
                    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
                    .build();// 构建完成
            // The avatar address is the site base plus the GetHumanHead endpoint, with the bean's
            // HEADSMALL value as id; for example, base B and HEADSMALL 42 give
            // B/APPAccount/GetHumanHead?id=42.
            ImageLoader.getInstance().displayImage(Url+"/APPAccount/GetHumanHead?id="+UserData.getHEADSMALL(),u_icon,options);
        }
    }

    private void iniView() {
        // The translucent status flag is applied only above API level 19 (KITKAT), while the
        // spacer below is sized on every version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        v1 = findViewById(R.id.v1);
        // Spacer v1 is given the status-bar height from HomeActivity, so the content starts below
        // the status bar.
        ViewGroup.LayoutParams linearParams = v1.getLayoutParams();//取控件当前的布局参数
        linearParams.height = HomeActivity.getStatusHeight();// 控件的高设成状态栏高度
        v1.setLayoutParams(linearParams);
        jd = new Speed_of_progress(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class,1);
        if (codeSiteUrl!=null){
            Url  = codeSiteUrl.getSiteUrl();
        }
        userBean = MainApplication.getDbHelper().searchOne(UserBean.class,1);
        if (userBean!=null){
            sessionid = userBean.getSessionid();
        }
        presenter = new SendMessage_Presenter(this);
        back = (RelativeLayout) findViewById(R.id.back);
        u_icon = (ImageView) findViewById(R.id.u_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id= (TextView) findViewById(R.id.tv_id);
        tv_AccountNumber = (TextView) findViewById(R.id.tv_AccountNumber);
        btn_SendMessage = (TextView) findViewById(R.id.btn_SendMessage);
        btn_Friends = (TextView) findViewById(R.id.btn_Friends);
        if (getIntent().getExtras()!=null){
            // The contact arrives as a Serializable under the key "data"; a missing key leaves
            // UserData null.
            UserData = (DBUserListBean) getIntent().getExtras().getSerializable("data");

        }

    }

    @Override
    public void onClick(View view) {
        // The send button only has a listener when UserData is set, so UserData is non-null in
        // that case. A click on btn_Friends matches no case and does nothing.
        switch (view.getId()){
            case R.id.btn_SendMessage:
                // Opens a RongIM private conversation, using the contact's user id as the target
                // and their name as the title.
                RongIM.getInstance().startPrivateChat(this, UserData.getUserID(),UserData.getNAME());//发送
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void SendOutIsOk(boolean IsOk) {
        showText("完成");
    }
}
