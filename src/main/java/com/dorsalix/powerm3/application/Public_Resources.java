/*
 * Collects constants shared across the app: relative server endpoint paths, a key string, a
 * preference key, and the schema version that DbHelper opens the database with. All the paths
 * start with "/", and the ones ending in "?" expect query parameters appended right after them.
 */
package com.dorsalix.powerm3.application;

public class Public_Resources {


    public final static String Rc4key = "YOUR_RC4_KEY";  //rc4加密密匙
    public static final String getCookieName = "/APPAccount/GetSiteCode";//COOKIENAME登录文件找,登录找,刷新接口
    public static final String SignUrl = "/APPAccount/ValidUserResource";    //标签接口//获取标签接口
    public static final String getTabBar = "/APPAccount/ValidButoonResource";
    public final static String SelectProject = "/WebCenter/SwitchEpsProject"; //选择EPS项目
    public final static String MenuEpsJson = "/WebCenter/MenuEpsJson/epsactived/1";  //接受EPS项目文件
    public final static String APPGetUser = "/APPAccount/APPGetUser?"; //登录用户下联系人用户信息
    public final static String APPGetUserById = "/APPAccount/APPGetUserById?";//查询用户信息包含全部联系人
    public final static String getFile = "/PowerPlat/Control/File.ashx?action=browser&_type=ftp";
    public final static String getPdfFile = "/File/Download/ftp/";
    public final static String ReUserData = "/APPAccount/AppUpdateHumanInfo?"; //提交用户消息
    public final static String RePassWord = "/APPAccount/AppChangePass?"; //修改用户密码
    public final static String AppSiteInfo = "/APPAccount/AppSiteInfo";//站点主体色地址
    public final static String GetHumanHead = "/APPAccount/GetHumanHead?";
    public final static String FileUpLoadUrl = "/PowerPlat/Control/File.ashx";
    public final static String SendMessage = "/APPAccount/JGIOSAlias?";
    public final static String downloadPath = "/File/Download/default";//gif下载地址
    public final static String ResetSession = "/APPAccount/APPSessionIsValidate";//会话重置
    public final static String getToPdfFile = "/PowerPlat/Control/File.ashx?action=topdf";
    public final static String CreateGroup = "/APPAccount/CreateGroup?";
    public final static String getRongYunToken = "/APPAccount/RongYunGetToken";
    public final static String PageLogin = "/APPAccount/QrCodeLogin";
    public final static String SpKeyJPshAlias = "JPshAlias";//极光注册的key
    /**
     * DbHelper passes this value to DbUtils.create. Its onUpgrade has steps only for stored
     * versions 1 to 3, so raising this value needs a matching step there.
     */
    public final static int DATABASE_VERSION = 4;
}
